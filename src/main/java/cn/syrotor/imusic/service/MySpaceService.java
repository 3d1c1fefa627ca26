/*
 * Sends the signed-in user's personal-space requests: counts of collected and listened tracks, a
 * collection check, adding and removing collected tracks, and the collection and listening lists.
 * Every method fills a NameValuePair list and appends the shared login parameters through
 * LoginService.addParams. It then runs a NetTask with String as the result class, or a ListNetTask
 * with MusicInfo as the item class for lists. Outcomes come back through INetComplete callbacks,
 * and the collect methods also show toasts.
 */
package cn.syrotor.imusic.service;

import android.app.Activity;
import android.content.Context;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.recommend.hot.MusicInfo;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.http.NetTask;
import cn.syrotor.imusic.util.net.ListNetTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MySpaceService {
	private static MySpaceService mySpaceService = null;

	private MySpaceService() {
	}

	/**
	 * synchronized so that concurrent first calls still create only one instance.
	 */
	public synchronized static MySpaceService getInstance() {
		if (mySpaceService == null) {
			mySpaceService = new MySpaceService();
		}
		return mySpaceService;
	}

	

	/**
	 * The count is delivered only through the callback; the returned value is always 0 and carries
	 * no count.
	 */
	public int getCollectCount(Context context,final INetComplete iNetComplete) {
		String url = "http://www.tunes.example/user_new/collectCount";
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		LoginService.addParams(context, list);
		new NetTask(list, String.class, new INetComplete() {
			@Override
			public void complete(boolean isSuc, Object obj) {
				iNetComplete.complete(isSuc, obj);
			}
		},1).execute(url);
		return 0;   
	}

	/**
	 * Sends contentId to the collection-check URL and hands the raw String answer to the callback.
	 */
	public void isCollect(Context context,String contentId,final INetComplete iNetComplete){
		String url="http://www.tunes.example/user_new/iscollect";
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("contentId", contentId));
		LoginService.addParams(context, list);
		new NetTask(list, String.class, new INetComplete() {
			@Override
			public void complete(boolean isSuc, Object obj) {
				iNetComplete.complete(isSuc, obj);
			}
		},1).execute(url);
	}

	/**
	 * Same as getCollectCount but on the listen-count URL; the return value is likewise always 0.
	 */
	public int getListenCount(Context context,final INetComplete iNetComplete) {
		String url = "http://www.tunes.example/user_new/listenCount";
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		LoginService.addParams(context, list);
		new NetTask(list, String.class, new INetComplete() {
			@Override
			public void complete(boolean isSuc, Object obj) {
				iNetComplete.complete(isSuc, obj);
			}
		},1).execute(url);
		return 0;
	}

	public void collectMusic(final Context context,String contentIds,final INetComplete iNetComplete) {
		String url = "http://www.tunes.example/user_new/collectMusic";
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("contentIds", contentIds));
		// columnId is read from the shared IMusicApplication field at call time, not taken from
		// the caller.
		list.add(new BasicNameValuePair("columnId", IMusicApplication.columnId));
		LoginService.addParams(context, list);
		// context must be an Activity, or the cast throws ClassCastException; NetTask receives its
		// parent activity rather than the activity itself.
		new NetTask(((Activity) context).getParent(),list, String.class, new INetComplete() {
			@Override
			public void complete(boolean isSuc, Object obj) {
				// The callback is optional here, and a toast is shown either way.
				if(iNetComplete!= null){
					iNetComplete.complete(isSuc, obj);
				}
				if (isSuc) {
					CommonUtils.showToast(context, R.string.toast_fav_music_suc);
				} else {
					CommonUtils.showToast(context,
							R.string.toast_fav_music_failed);
				}
			}
		},1).execute(url);
	}

	public void collectHistoryMusic(final Context context,String contentIds,final INetComplete iNetComplete){
		String url = "http://www.tunes.example/user_new/collectMusic";
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("contentIds", contentIds));
		list.add(new BasicNameValuePair("columnId", IMusicApplication.columnId));
		LoginService.addParams(context, list);
		new NetTask(context,list, String.class, new INetComplete() {
			@Override
			public void complete(boolean isSuc, Object obj) {
				// Unlike collectMusic, a supplied callback replaces the toasts; they appear only
				// when iNetComplete is null.
				if(iNetComplete!= null){
					iNetComplete.complete(isSuc, obj);
				}else{
					if (isSuc) {
						CommonUtils.showToast(context, R.string.toast_fav_music_suc);
					} else {
						CommonUtils.showToast(context,
								R.string.toast_fav_music_failed);
					}
				}
			}
		},1).execute(url);
	}

	public void lastSatrt(Context context, final INetComplete iNetComplete) {
		String url = "http://www.tunes.example/user_new/get/last";
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		LoginService.addParams(context, list);
		new NetTask(list, String.class, iNetComplete, 1).execute(url);
	}

	public void collectList(Context context, String startIndex,int count,
			final INetComplete iNetComplete) {
		String url = "http://www.tunes.example/user_new/collect";
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// IMusicApplication.sUser must be set before this call, since its user id is read here.
		list.add(new BasicNameValuePair("userId", IMusicApplication.sUser
				.getUserId()
				+ ""));
		list.add(new BasicNameValuePair("startIndex", startIndex));
		// count is sent as text under maxRows; for example, 10 becomes "10", while startIndex is
		// passed as given.
		list.add(new BasicNameValuePair("maxRows", count + ""));
		LoginService.addParams(context, list);
		new ListNetTask(context, MusicInfo.class, list, new ListNetTask.INetController() {
			@Override
			public void complete(boolean isSuccess, Object obj) {
				iNetComplete.complete(isSuccess, obj);
			}
		}, true).execute(url);
	}

	public void delCollect(Context context, String contentIds,
			final INetComplete iNetComplete) {
		String url = "http://www.tunes.example/user_new/delCollect";
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// contentIds is passed unchanged as one parameter, as in collectMusic.
		list.add(new BasicNameValuePair("contentIds", contentIds));
		LoginService.addParams(context, list);
		new NetTask(list, String.class, iNetComplete, 1).execute(url);
	}

	public void listen(Context context, final INetComplete iNetComplete) {
		String url = "http://www.tunes.example/user_new/listen";
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		LoginService.addParams(context, list);
		new ListNetTask(context, MusicInfo.class, list, new ListNetTask.INetController() {
			@Override
			public void complete(boolean isSuccess, Object obj) {
				// A null callback is allowed here, and the list result is then dropped.
				if (iNetComplete != null) {
					iNetComplete.complete(isSuccess, obj);
				}
			}
		}, true).execute(url);
	}
	




}
