/*
 * Drives the ringback-tone actions of the music screens: setting a tone, presenting one as a gift,
 * collecting, and previewing audio. Each set or present call first runs the login and
 * tone-subscriber checks, and either one returning true ends the call. It then talks to the shared
 * crbtService through asynchronous INetComplete callbacks. Tone details come from getCrbtInfo,
 * which passes the caller either a complete record or a failure; on failure it also runs
 * recommendMusic, which opens similar tones or shows a toast. Each successful path ends by
 * starting an activity or dialog from inside a callback, with the tone and column id as extras.
 */
package cn.syrotor.imusic.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.syrotor.imusic.activity.myspace.SimilarRingActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.dialog.CrbtPresentDialog;
import cn.syrotor.imusic.dialog.MySendFriendRingDialog;
import cn.syrotor.imusic.model.ResponseVO;
import cn.syrotor.imusic.model.crbt.Cailing;
import cn.syrotor.imusic.model.crbt.Crbt;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.service.CrbtService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.service.MySpaceService;
import cn.syrotor.imusic.util.cailing.SetupDialogUIAndListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HotUtils {	
	/**
	 * Single service instance shared by every tone call here, including the nested callbacks.
	 */
	static CrbtService crbtService = CrbtService.getInstance();
	private static MySpaceService mySpaceService = MySpaceService.getInstance();
	/**
	 * The context must be an Activity because it is cast for the order check and the default-tone
	 * call. musicItem must be non-null because its name and singer feed the tone lookup.
	 */
	public static void setRing(final Context context, final String crbtRingId,final Music musicItem,final String columnId) {
		// 检测是否提示用户登录
		if (SetupDialogUIAndListener.setNotifyLoginUIandListener(context)) {
			return;
		}
		// 检测是否是彩铃用户
		if (SetupDialogUIAndListener.isCrbtUser(context)) {
			return;
		}
	  // Asks whether the current user's phone number already has this tone ordered; the answer
	  // arrives later in complete, so nothing after this call waits for it.
	  crbtService.isOrderCrbt((Activity) context,IMusicApplication.sUser.getPhoneNum(),crbtRingId,new INetComplete() {
	        @Override  
	        public void complete(boolean isSuc, Object obj) {
	        	// Any failure here, not only a missing order, is treated as not ordered and leads
	        	// to the lookup and order screen.
	        	if(isSuc){//订购了
	        		 //设置为默认彩铃
	        		crbtService.setDefaultring((Activity) context, crbtRingId,null);

	        	}else{ 
	        		//没有订购
	        		System.out.println("沒有订购彩铃");	 		
	        		getCrbtInfo(context,crbtRingId, columnId, musicItem.getMusicName(), musicItem.getSingerName(), new INetComplete() {
	            		@Override
	            		public void complete(boolean isSuc, Object obj) {
	            			// getCrbtInfo reports success only with a record whose name, price,
	            			// validity and ring id are all non-empty, so the cast below gets a
	            			// usable tone.
	            			if(isSuc&&obj!=null){
	            				//定购彩铃 
	        					Cailing crbt = (Cailing) obj;		        							      
								Intent intent = new Intent(
										"cn.syrotor.imusic.CRBT_ORDER");
								// Single-top keeps an order screen already on top from being
								// stacked again.
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.putExtra("crbt", crbt);
								intent.putExtra("music_item", musicItem);
								intent.putExtra("ColumnId", columnId);
								context.startActivity(intent);
	        				}	
	            		}
	            	});
	        	}	
	        }
	  });
	}
	/**
	 * Same flow for a tone already held as a Cailing with no Music item; unlike the other
	 * overload, the context is not cast, and only one failure code starts the lookup.
	 */
	public static void setRing(final Context context, final Cailing music,final String columnId) {
		// 检测是否提示用户登录
		if (SetupDialogUIAndListener.setNotifyLoginUIandListener(context)) {
			return;
		}
		// 检测是否是彩铃用户
		if (SetupDialogUIAndListener.isCrbtUser(context)) {
			return;
		}
	  crbtService.isOrderCrbt(context,IMusicApplication.sUser.getPhoneNum(),music.getCrbtRingId(),new INetComplete() {
	        @Override  
	        public void complete(boolean isSuc, Object obj) {
	        	if(isSuc){//订购了
	        		 //设置为默认彩铃
	        		crbtService.setDefaultring(context, music.getCrbtRingId(),null);
	        	}else{ 
	        		// On failure the result object is read as a ResponseVO; only code 503 means
	        		// not ordered, so any other code ends the flow with nothing shown.
	        		ResponseVO responseVO = (ResponseVO) obj;
	        		if (responseVO.getCode().equals("503")) {
	        			//没有订购
		        		System.out.println("沒有订购彩铃");	 		
		        		getCrbtInfo(context,music.getCrbtRingId(), columnId, music.getRingName(), music.getAuthor(), new INetComplete() {
		            		@Override
		            		public void complete(boolean isSuc, Object obj) {
		            			if(isSuc){
		            				//定购彩铃 
		        					final Cailing crbt = (Cailing) obj;		        							      
									Intent intent = new Intent(
											"cn.syrotor.imusic.CRBT_ORDER");
									intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									intent.putExtra("crbt", crbt);
									//没有music item
									intent.putExtra("music_item", (Music) null);
									intent.putExtra("ColumnId", columnId);
									context.startActivity(intent);
		        				}	
		            		}
		            	});
					}
	        	}	
	        }
	  });
	}
	/**
	 * 收藏彩铃
	 * @param context
	 * @param contentIds
	 * @param iNetComplete
	 */
	public static void collectMusic(Context context,String contentIds,INetComplete iNetComplete) {
		mySpaceService.collectMusic(context, contentIds, iNetComplete);
	}
	public static void delCollectMusic(Context context,String contentIds,INetComplete iNetComplete) {
		mySpaceService.delCollect(context, contentIds, iNetComplete);
	}
	/**
	 * 获取彩铃信息
	 * @param context
	 * @param crbtRingId
	 * @param columnId
	 * @param name
	 * @param songer
	 * @param iNetComplete
	 */
	static void getCrbtInfo(final Context context,final String crbtRingId,final String columnId,
			final String name,final String songer,final INetComplete iNetComplete) {
		// The caller's callback runs at most once, and only from inside this response.
		crbtService.getCrbtInfo(context, crbtRingId, new INetComplete() {
			@Override
			public void complete(boolean isSuc, Object obj) {
				if(isSuc){
					Cailing crbt = (Cailing) obj;		
					// A null record or any empty required field counts as no tone: the toast is
					// shown and the return skips the caller's callback entirely.
					if(crbt==null||StringUtils.isEmpty(crbt.getRingName())
							||StringUtils.isEmpty(crbt.getPrice())
							||StringUtils.isEmpty(crbt.getValidate())
							||StringUtils.isEmpty(crbt.getCrbtRingId())
							){
						CommonUtils.showToast(context,
									"抱歉！该歌曲暂无彩铃。");
						return;
					}
				}else{
					//没找到彩铃，去找相似彩铃
					recommendMusic(context, name, songer, columnId);
				}
				// Reached on success with a complete record, or on failure after the similar-tone
				// search has started; the failure still reaches the caller, whose callbacks here
				// act only on success.
				iNetComplete.complete(isSuc, obj);
			}
		});
	}
	/**
	 * 获取相似彩铃
	 * @param context
	 * @param name
	 * @param songer
	 */
	private static void recommendMusic(final Context context,
			final String name, final String songer, final String columnId) {
		// Searches by song name and singer. A non-empty hit list opens SimilarRingActivity with
		// the column id, an empty list means the song has been withdrawn, and a failed or null
		// result means there is no such tone.
		crbtService.searcheCrbt(context, name, songer, new INetComplete() {
			@Override
			public void complete(boolean isSuc, Object obj) {
				 if(isSuc && obj != null){
					 Crbt crbt = (Crbt) obj;
						List<Cailing> cailings = crbt.getResponse();
						if(!cailings.isEmpty() && cailings.size()>0) {
							 Intent intent = new Intent();
							 intent.setClass(context, SimilarRingActivity.class);
							 // The cast lets the list go in through the Serializable overload of
							 // putExtra.
							 intent.putExtra("music", (ArrayList)cailings);
							 intent.putExtra("columnId", columnId);
							 context.startActivity(intent);
						} else {
							CommonUtils.showToast(context, "抱歉，该歌曲已经下架");
						}
				 }else{
					 CommonUtils.showToast(context, "抱歉，暂无该彩铃");
				 }
			}
		});
	}
	
	/**
	 * 获取彩铃 ------赠送
	 * @param context
	 * @param crbtRingId
	 * @param musicName
	 * @param songer
	 * @param columnId
	 * @param contentId
	 */
	public static void presentRing(final Context context,final String crbtRingId,String musicName,String songer,
			final String columnId,String contentId) {
		// Gift with no recipient: name and caller are passed as null, so the present dialog starts
		// without a name extra.
		presentRing(context, crbtRingId, musicName, songer, columnId, contentId, null, null);
	}
	private static void presentRing(final Context context,final String crbtRingId,String musicName,String songer,
			final String columnId,String contentId,final String name,final String caller) {
		// 检测是否提示用户登录
		if (SetupDialogUIAndListener.setNotifyLoginUIandListener(context)) {
			return;
		}
		// 检测是否是彩铃用户
		if (SetupDialogUIAndListener.isCrbtUser(context)) {
			return;
		}
		// On success the present dialog opens with the tone; failures are already handled inside
		// getCrbtInfo.
		getCrbtInfo(context,crbtRingId, columnId, musicName, songer, new INetComplete() {
			@Override
			public void complete(boolean isSuc, Object obj) {
				if(isSuc){
					//赠送彩铃
					Cailing crbt = (Cailing) obj;		        							      
					Intent intent = new Intent(context,
							CrbtPresentDialog.class);
					intent.putExtra("crbt", crbt);
					intent.putExtra("ColumnId", columnId);
					if(name!=null)
						intent.putExtra("name", name);
					if(caller!=null)
						intent.putExtra("caller", caller);
					intent.putExtra("caller", caller);
					context.startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * 好友彩铃赠送
	 * @param context
	 * @param crbtRingId
	 * @param musicName
	 * @param songer
	 * @param columnId
	 * @param name
	 * @param caller
	 */
	public static void presentRingToFriend(final Context context,final String crbtRingId,String musicName,String songer,
			final String columnId,final String name,final String caller) {
		// 检测是否提示用户登录
		if (SetupDialogUIAndListener.setNotifyLoginUIandListener(context)) {
			return;
		}
		// 检测是否是彩铃用户
		if (SetupDialogUIAndListener.isCrbtUser(context)) {
			return;
		}
		// Same gift flow as presentRing, but it opens the friend dialog, which receives name and
		// caller when they are given.
		getCrbtInfo(context,crbtRingId, columnId, musicName, songer, new INetComplete() {
			@Override
			public void complete(boolean isSuc, Object obj) {
				if(isSuc){
					//赠送彩铃
					Cailing crbt = (Cailing) obj;		        							      
					Intent intent = new Intent(context,
							MySendFriendRingDialog.class);
					intent.putExtra("crbt", crbt);
					intent.putExtra("ColumnId", columnId);
					if(name!=null)
						intent.putExtra("name", name);
					if(caller!=null)
						intent.putExtra("caller", caller);
					intent.putExtra("caller", caller);
					context.startActivity(intent);
				}
			}
		});
	}

	/**
	 * 试听音乐
	 * @param c
	 * @param addr
	 * @param id
	 * @param name
	 */
	public static void audio(Context c,String addr,String id,String name) {
		// Builds a throwaway track from the address, ring id and name; name is stored as the
		// singer name and is also sent as musicName.
		Music mCurTrack = new Music();		
		mCurTrack.setRingtoneAddr(addr);
		mCurTrack.setCrbtRingId(id);
		mCurTrack.setSingerName(name);
		// 设置试听
		if (!StringUtils.isEmpty(mCurTrack.getRingtoneAddr())) {
			// Nothing starts when the address is empty; otherwise the address is passed unchanged
			// as the intent's URI.
			Intent intent = new Intent(
					"cn.syrotor.imusic.VIEW");
			//标示彩铃试听
			intent.putExtra("musicName", name);
			intent.putExtra("order", true);//是否可以订购
			intent.putExtra("track", mCurTrack);
			intent.setDataAndType(
					Uri.parse(mCurTrack.getRingtoneAddr()),
					"audio/*");
			c.startActivity(intent);
		}
	}
	
	/**
	 * 试听音乐，支持网络地址和本地文件
	 * @param addr
	 * @param id
	 * @param name
	 * @param context
	 */
	public static void audio(String addr,String id,String name,Context context) {
		// Variant that also accepts a local file path and opens the player single-top.
		Music mCurTrack = new Music();		
		mCurTrack.setRingtoneAddr(addr);
		mCurTrack.setCrbtRingId(id);
		mCurTrack.setSingerName(name);
		// 设置试听
		if (!StringUtils.isEmpty(mCurTrack.getRingtoneAddr())) {
			Intent intent = new Intent(
					"cn.syrotor.imusic.VIEW");
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			//标示彩铃试听
			intent.putExtra("musicName", name);
			intent.putExtra("order", true);//是否可以订购
			intent.putExtra("track", mCurTrack);
			// Any address containing http is parsed as a URI; anything else is treated as a file
			// path, so a path such as /sdcard/a.mp3 becomes a file URI.
			if(mCurTrack.getRingtoneAddr().contains("http"))
				intent.setDataAndType(
						Uri.parse(mCurTrack.getRingtoneAddr()),
						"audio/*");
			else
				intent.setDataAndType(
						Uri.fromFile(new File(mCurTrack.getRingtoneAddr())),
						"audio/*");
			context.startActivity(intent);
		}
	}
}
