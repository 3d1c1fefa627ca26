/*
 * Builds and sends the music service's requests for columns, charts, search, singers, albums, ring
 * boxes, labels and user preferences. Each public method fills a fresh NameValuePair list with its
 * own query values and lets LoginService.addParams append the shared parameters. getImage sends
 * its list through a NetTask; every other method wraps the caller's INetComplete in a ListNetTask
 * and executes it against one fixed endpoint. Results reach the caller only through that callback,
 * and no method returns data or keeps state between calls. Most paged loaders take startIndex as a
 * string and fix maxRows at "20", while getSongerList routes an integer mark to one of the list
 * loaders.
 */
package cn.syrotor.imusic.service;

import android.content.Context;

import cn.syrotor.imusic.model.ResponseVO;
import cn.syrotor.imusic.model.artistlist.ArtistCategoryList;
import cn.syrotor.imusic.model.column.ClassifyResp;
import cn.syrotor.imusic.model.column.hotwords.HotWords;
import cn.syrotor.imusic.model.forta.ForTaLabelResp;
import cn.syrotor.imusic.model.onlinebanner.OnlineBanner;
import cn.syrotor.imusic.model.recommend.hot.AlbumResp;
import cn.syrotor.imusic.model.recommend.hot.MusicInfo;
import cn.syrotor.imusic.model.recommend.ringbox.RingBoxInfoResp;
import cn.syrotor.imusic.model.recommend.ringbox.RingBoxResp;
import cn.syrotor.imusic.model.ringlib.board.BoardResp;
import cn.syrotor.imusic.util.http.NetTask;
import cn.syrotor.imusic.util.net.ListNetTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 业务类 栏目访问类
 */
public class ColumnService {
	
	/**
	 * The single shared instance, created lazily by getInstance; the class holds no other field,
	 * so the instance only groups the request methods.
	 */
	private static ColumnService columnService=null;
	
	private ColumnService(){
		
	}
	
	/**
	 * The method is synchronized so that two threads calling at once cannot both see null and each
	 * build a separate instance.
	 */
	public static synchronized ColumnService getInstance(){
		if(null==columnService){
			columnService=new ColumnService();
		}
		return columnService;
	}
	
	/**
	 * Requests a singer's image through NetTask rather than ListNetTask, expecting a String
	 * result; the trailing 1 is passed to NetTask as CoverService.getServerInfo also does.
	 */
	public void getImage(Context context,String singerName,final INetComplete iNetComplete){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("singerName",singerName));
		// The shared parameters are appended after the request-specific ones, and every method in
		// this class keeps that order.
		LoginService.addParams(context, params);
		NetTask task = new NetTask(context, params,
				String.class, iNetComplete, 1);
		task.execute("http://www.music-service.example/actor_new/get/image");
	}
	/**
	 * 彩铃热词
	 * @param iNetComplete
	 */
	public void getHotWords (Context context,final INetComplete iNetComplete){
		// This request has no query values of its own, so only the shared parameters are sent; the
		// list is parsed as HotWords.
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		LoginService.addParams(context, params);
		ListNetTask task= new ListNetTask(context,HotWords.class,
				params,new ListNetTask.INetController() {
			
			@Override
			public void complete(boolean isSucessed,Object object) {
				// The anonymous INetController only forwards the success flag and the parsed
				// object unchanged; the same adapter repeats in each list request below.
				iNetComplete.complete(isSucessed, object);
			}
		},false);
		task.execute("http://www.music-service.example/system_new/hotWords");
	}
	
	
	/**
	 * This overload fixes the page size, so a call with startIndex "0" sends maxRows=20 along with
	 * the keyword and isSysKeyword values.
	 */
	public void search(Context context,String keyword,String startIndex,String isSysKeyword,final INetComplete iNetComplete) {
		search(context, keyword, startIndex, isSysKeyword, "20", iNetComplete);
	}
	/**
	 * 搜索音乐
	 * @param keyword
	 * @param startIndex
	 * @param isSysKeyword
	 * @param maxRows
	 * @param iNetComplete
	 */
	public void search(Context context,String keyword,String startIndex,String isSysKeyword,String maxRows,final INetComplete iNetComplete){
		// The parameter order is keyword, startIndex, maxRows, isSysKeyword, then the shared ones;
		// no value is checked here, so null or non-numeric paging strings are added as given.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("keyword",keyword));
		params.add(new BasicNameValuePair("startIndex",startIndex));
		params.add(new BasicNameValuePair("maxRows",maxRows));
		params.add(new BasicNameValuePair("isSysKeyword",isSysKeyword));
		LoginService.addParams(context, params);
		// This is the only request in the class built with the ListNetTask constructor that takes
		// neither a Context nor the trailing boolean flag.
		ListNetTask task= new ListNetTask(MusicInfo.class,
				params,new ListNetTask.INetController() {
			
			@Override
			public void complete(boolean isSucessed,Object object) {
				iNetComplete.complete(isSucessed, object);
			}
		});
		task.execute("http://www.music-service.example/music_new/search");
	}
	//彩铃馆轮播图，仅在有数据时回调
	public void getRingLibBanner(Context context,final INetComplete complete){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		LoginService.addParams(context, params);
		ListNetTask task = new ListNetTask(context,OnlineBanner.class,
				params,new ListNetTask.INetController() {
			
			@Override
			public void complete(boolean isSucessed, Object object) {
				// A null result is dropped, so the caller gets no callback on that path whether or
				// not the request failed; a non-null object is passed on with its flag, which may
				// still be false.
				if(object!=null){
				  	System.out.println("!chenggong");
				 	complete.complete(isSucessed, object);
				}
			}
		},false);
		task.execute("http://www.music-service.example/column_new/banner");
	}
	/**
	 * 按分类获取歌手列表
	 * @param iNetComplete
	 */
	public void getByClassify(Context context,String resouceId,String start,final INetComplete iNetComplete){
		// Pages the singers of one classification twenty at a time; jumpLetter is always sent as
		// an empty string, so no letter value is supplied.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("resouceId",resouceId));
		params.add(new BasicNameValuePair("startIndex",start));
		params.add(new BasicNameValuePair("maxRows", "20"));
		params.add(new BasicNameValuePair("jumpLetter", ""));
		LoginService.addParams(context, params);
		ListNetTask task= new ListNetTask(context,ArtistCategoryList.class,
				params,new ListNetTask.INetController() {
			
			@Override
			public void complete(boolean isSucessed,Object object) {
				iNetComplete.complete(isSucessed, object);
			}
		},false);
		task.execute("http://www.music-service.example/actor_new/getByClassify");		
		
	}
	/**
	 * 歌手分类
	 * @param iNetComplete
	 */
	public void getSingerClassify(Context context,final INetComplete complete){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		LoginService.addParams(context, params);
		// The result is parsed with the column model's ClassifyResp, which differs from the
		// ring-library ClassifyResp used by getClassify.
		ListNetTask task = new ListNetTask(context,ClassifyResp.class,
				params,new ListNetTask.INetController() {
			
			@Override
			public void complete(boolean isSucessed, Object object) {
				complete.complete(isSucessed, object);
			}
		},false);
		task.execute("http://www.music-service.example/column_new/singer/classify");
	}



	/**
	 * 根据栏目Id获取音乐列表
	 * @param context
	 * @param columnId
	 * @param startIndex
	 * @param iNetComplete
	 */
	public void getMusicsByColumn(Context context, String columnId, String startIndex, final INetComplete iNetComplete){
		// Defaults maxRows to "20", so getSongerList with mark 1 gets the same page size as the
		// other list loaders.
		getMusicsByColumn(context, columnId, startIndex, "20", iNetComplete);
	}
	
	/**
	 * 根据栏目Id获取音乐列表
	 * @param context
	 * @param columnId
	 * @param startIndex
	 * @param maxRows
	 * @param iNetComplete
	 */
	public void getMusicsByColumn(Context context, String columnId, String startIndex, String maxRows,final INetComplete iNetComplete){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("columnId",columnId));
		params.add(new BasicNameValuePair("startIndex",startIndex));
		System.out.println(20);
		// Here maxRows comes from the caller, so this is the only column query whose page size can
		// differ from 20.
		params.add(new BasicNameValuePair("maxRows", maxRows));
		LoginService.addParams(context, params);
		ListNetTask task = new ListNetTask(context, MusicInfo.class, params, new ListNetTask.INetController() {
			
			@Override
			public void complete(boolean isSucessed, Object object) {
				iNetComplete.complete(isSucessed, object);
			}
		},false);
		task.execute("http://www.music-service.example/music_new/getMusicsByColumn");
	}
	
	/**
	 * 获得榜单列表
	 * @param context
	 * @param startIndex
	 * @param iNetComplete
	 */
	public void getBoardList(Context context,String startIndex,final INetComplete iNetComplete){
		// Delegates with isPro false, the same flag value that most requests in this class pass.
		getBoardList(context, startIndex, false, iNetComplete);
	}
	
	
	/**
	 * 获得榜单列表
	 * @param context
	 * @param startIndex
	 * @param isPro
	 * @param iNetComplete
	 */
	public void getBoardList(Context context,String startIndex,boolean isPro,final INetComplete iNetComplete){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("startIndex",startIndex));
		params.add(new BasicNameValuePair("maxRows", "20"));
		LoginService.addParams(context, params);
		// isPro is handed to ListNetTask unchanged as its final flag; setColumnArea is the only
		// method here that hard-codes true.
		ListNetTask task = new ListNetTask(context, BoardResp.class,
				params, new ListNetTask.INetController() {
					
					@Override
					public void complete(boolean isSucessed, Object object) {			
						iNetComplete.complete(isSucessed, object);
					}
				},isPro);
		task.execute("http://www.music-service.example/column_new/music/board");
	}
	
	/**
	 * Fetches the ring-library classifications, using the fully qualified ringlib ClassifyResp
	 * because the imported simple name already refers to the column model.
	 */
	public void getClassify(Context context,final INetComplete  iNetComplete) {
		List<NameValuePair>params=new ArrayList<NameValuePair>();
		LoginService.addParams(context, params);
		ListNetTask task=new ListNetTask(context,cn.syrotor.imusic.model.ringlib.classify.ClassifyResp.class,
				params,new ListNetTask.INetController() {
			
			@Override
			public void complete(boolean isSucessed, Object object) {
				iNetComplete.complete(isSucessed, object);
			}
		},false);
		task.execute("http://www.music-service.example/column_new/classify");
	}
		
	/**
	 * 根据标签获得音乐列表
	 * @param iNetComplete
	 */
	public void getByLabel(Context context,String label,String startIndex,final INetComplete iNetComplete){
		// The query is the label, startIndex and a fixed page size of 20; getSongerList calls this
		// for mark 2.
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("label", label));
		params.add(new BasicNameValuePair("startIndex", startIndex));
		params.add(new BasicNameValuePair("maxRows", "20"));
		LoginService.addParams(context, params);
		ListNetTask task = new ListNetTask(context,MusicInfo.class, params, 
				new  ListNetTask.INetController() {
					
					@Override
					public void complete(boolean isSucessed, Object object) {
						iNetComplete.complete(isSucessed, object);
					}
				},false);
		task.execute("http://www.music-service.example/music_new/getByLabel");
	}
	
	/**
	 * Fetches a column's ring boxes with no startIndex sent, so a caller cannot ask for a later
	 * page; maxRows=20 is the only size limit.
	 */
	public void getRingBox(Context context,String columnId,final INetComplete iNetComplete){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("columnId", columnId));
		params.add(new BasicNameValuePair("maxRows", "20"));
		LoginService.addParams(context, params);
		ListNetTask task =new  ListNetTask(context,RingBoxResp.class,
				params, new ListNetTask.INetController() {
					
					@Override
					public void complete(boolean isSucessed, Object object) {
						iNetComplete.complete(isSucessed, object);
					}
				},false);
		task.execute("http://www.music-service.example/column_new/ringBox");
	}
	public void getAlbum(Context context,String albumId, final INetComplete iNetComplete){
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		// The albumId argument is sent under the columnId key, and the reply is parsed as
		// AlbumResp.
		params.add(new BasicNameValuePair("columnId", albumId));
		LoginService.addParams(context, params);
		ListNetTask task=new ListNetTask(context,AlbumResp.class,params,
				new ListNetTask.INetController() {
					
					@Override
					public void complete(boolean isSucessed, Object object) {
						iNetComplete.complete(isSucessed, object);
					}
				},false);
		task.execute("http://www.music-service.example/column_new/album");
	}
	/**
	 * Dispatches on mark: 1 column, 2 label, 3 singer, 5 board, 6 album, with label carrying the
	 * id each loader expects (for mark 3 it is sent as singerId). Any other mark, 4 included,
	 * returns without a request or a callback.
	 */
	public void getSongerList(int mark,Context context,String label,String useId,String startIndex,final INetComplete iNetComplete){
		switch (mark) {
		case 1:
			getMusicsByColumn(context, label, startIndex, iNetComplete);
			break;
		case 2:

			getByLabel(context, label, startIndex, iNetComplete);
			break;
		case 3:
			getBySinger(context, label, startIndex, iNetComplete);
			break;
		case 5:
			// startIndex is dropped for boards because getByBoard takes no paging value.
			getByBoard(context, label, iNetComplete);
			break;
		case 6:
			getMusicsByAlbum(context, label, startIndex, iNetComplete);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获得榜单下的音乐
	 * @param context
	 * @param getByBoard
	 * @param iNetComplete
	 */
	public void getByBoard(Context context,String getByBoard,final INetComplete iNetComplete){
		// Delegates with ispro false, which the Boolean overload receives autoboxed.
		getByBoard(context,getByBoard, false, iNetComplete);
	}
	
	/**
	 * 获得榜单下的音乐
	 * @param context
	 * @param getByBoard
	 * @param ispro
	 * @param iNetComplete
	 */
	public void getByBoard(Context context,String getByBoard,Boolean ispro, final INetComplete iNetComplete){
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		// Only the board id and the shared parameters are sent; no startIndex or maxRows goes with
		// this request.
		params.add(new BasicNameValuePair("boardId", getByBoard));
		LoginService.addParams(context, params);
		ListNetTask task =new  ListNetTask(context,MusicInfo.class,
				params, new ListNetTask.INetController() {
					
					@Override
					public void complete(boolean isSucessed, Object object) {
						iNetComplete.complete(isSucessed,object);
					}
				},ispro);
		task.execute("http://www.music-service.example/music_new/getByBoard");
	}
	
	/**
	 * 获得专辑下的音乐
	 * @param context
	 * @param singerId
	 * @param iNetComplete
	 */
	public void getMusicsByAlbum(Context context,String singerId,String startIndex,final INetComplete iNetComplete){
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		// The singerId argument is sent as albumId, and rows are paged twenty at a time from
		// startIndex.
		params.add(new BasicNameValuePair("albumId", singerId));
		params.add(new BasicNameValuePair("startIndex", startIndex));
		params.add(new BasicNameValuePair("maxRows", "20"));
		LoginService.addParams(context, params);
		ListNetTask task =new  ListNetTask(context,MusicInfo.class,
				params, new ListNetTask.INetController() {
					
					@Override
					public void complete(boolean isSucessed, Object object) {
						iNetComplete.complete(isSucessed,object);
					}
				},false);
		task.execute("http://www.music-service.example/music_new/getByAlbum");
	}
	
	/**
	 * 获得歌手下的音乐
	 * @param context
	 * @param singerId
	 * @param iNetComplete
	 */
	public void getBySinger(Context context,String singerId,String startIndex,final INetComplete iNetComplete){
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		// Pages a singer's music twenty rows at a time; getSongerList uses this for mark 3.
		params.add(new BasicNameValuePair("singerId", singerId));
		params.add(new BasicNameValuePair("startIndex", startIndex));
		params.add(new BasicNameValuePair("maxRows", "20"));
		LoginService.addParams(context, params);
		ListNetTask task =new  ListNetTask(context,MusicInfo.class,
				params, new ListNetTask.INetController() {
					
					@Override
					public void complete(boolean isSucessed, Object object) {
						iNetComplete.complete(isSucessed,object);
					}
				},false);
		task.execute("http://www.music-service.example/music_new/getBySinger");
	}
	
	/**
	 * 获得音乐盒详情
	 * @param context
	 * @param ringBoxId
	 * @param iNetComplete
	 */
	public void getRingBoxInfo(Context context,String ringBoxId,final INetComplete iNetComplete){
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		// Looks up one ring box by its id, using the crbt endpoint rather than a column endpoint.
		params.add(new BasicNameValuePair("ringBoxId", ringBoxId));
		LoginService.addParams(context, params);
		ListNetTask task =new  ListNetTask(context,RingBoxInfoResp.class,
				params, new ListNetTask.INetController() {
					
					@Override
					public void complete(boolean isSucessed, Object object) {
						iNetComplete.complete(isSucessed,object);
					}
				},false);
		task.execute("http://www.music-service.example/crbt_new/getCrbtBoxInfo");
	}
	
	/**
	 * 获取栏目中的原创歌曲列表
	 * @param context
	 * @param columnId
	 * @param startIndex
	 * @param iNetComplete
	 */
	public void getOrginByColumn(Context context,String columnId,String startIndex,final INetComplete iNetComplete){
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		// Same paging shape as getMusicsByColumn, but against the original-songs endpoint with the
		// page size fixed at 20.
		params.add(new BasicNameValuePair("columnId",columnId));
		params.add(new BasicNameValuePair("startIndex",startIndex));
		params.add(new BasicNameValuePair("maxRows", "20"));
		LoginService.addParams(context, params);
		ListNetTask task=new ListNetTask(context,MusicInfo.class,params,
				new ListNetTask.INetController() {
					
					@Override
					public void complete(boolean isSucessed, Object object) {
						iNetComplete.complete(isSucessed, object);
					}
				},false);
		task.execute("http://www.music-service.example/music_new/getOriginalByColumn");
	}
	
	/**
	 * 投票原创
	 * @param context
	 * @param mac
	 * @param musicId
	 * @param singerId
	 * @param iNetComplete
	 */
	public void voteOriginal(Context context,String mac,String musicId,String singerId,final INetComplete iNetComplete){
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		// The vote carries the mac value plus the music and singer ids, and the reply is parsed
		// only as a generic ResponseVO.
		params.add(new BasicNameValuePair("mac",mac));
		params.add(new BasicNameValuePair("musicId",musicId));
		params.add(new BasicNameValuePair("singerId",singerId));
		LoginService.addParams(context, params);
		ListNetTask task=new ListNetTask(context,ResponseVO.class,params,
				new ListNetTask.INetController() {
					
					@Override
					public void complete(boolean isSucessed, Object object) {
						iNetComplete.complete(isSucessed, object);
					}
				},false);
		task.execute("http://www.music-service.example/user_new/voteOriginal");
	}
	/**
	 * 获取ForTa标签
	 * @param context
	 * @param iNetComplete
	 */
	public void getFortaLabel(Context context,final INetComplete iNetComplete){
		List<NameValuePair>params=new ArrayList<NameValuePair>();
		// As with getHotWords, only the shared parameters are sent, and the labels are parsed as
		// ForTaLabelResp.
		LoginService.addParams(context, params);
		ListNetTask task=new ListNetTask(context,ForTaLabelResp.class,params,new ListNetTask.INetController() {
			
			@Override
			public void complete(boolean isSucessed, Object object) {
				iNetComplete.complete(isSucessed, object);
			}
		},false);
		task.execute("http://www.music-service.example/column_new/labels");
	}
	
	/**
	 * 设置用户偏好地域包
	 * @param context
	 * @param area
	 * @param iNetComplete
	 */
	public void setColumnArea(Context context,String area,final INetComplete iNetComplete) {
		List<NameValuePair>params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("area",area));
		LoginService.addParams(context, params);
		// This is the only request in the class built with the final ListNetTask flag set to true.
		ListNetTask task=new ListNetTask(context,ResponseVO.class,params,new ListNetTask.INetController() {
			
			@Override
			public void complete(boolean isSucessed, Object object) {
				iNetComplete.complete(isSucessed, object);
			}
		},true);
		task.execute("http://www.music-service.example/user_new/setArea");
	}
}
