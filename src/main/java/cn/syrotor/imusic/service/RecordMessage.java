/*
 * Reports usage events to the server: plays, search hits, shares, app exit, downloads, page
 * visits, clicks, DIY ring saves, traffic, and push clicks and activations. Each public method
 * builds its own name-value list, appends the shared login parameters through
 * LoginService.addParams and starts a RecordAsyncTask on one fixed endpoint. The task posts only
 * when the current user id is not -1, and it ignores the response, so callers get no result and a
 * skipped or failed post is silent. isUpdataMessage is separate: on a new thread it waits the
 * number of seconds set in the server config, then broadcasts an intent asking for messages.
 */
package cn.syrotor.imusic.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.util.http.HttpUtils;

import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RecordMessage {

	/*****************************************************
	 * 歌曲在线播放记录
	 *******************************************************/
	public static void onlineMusic(Context context, String contentId,
			String contentType, String playDate, String selfFlow, String netType) {

		// The column id sent here comes from the global IMusicApplication.columnId, not from a
		// parameter.
		String urlStr = "http://www.music-server.example/data_new/onlineMusic";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("contentId", contentId));
		params.add(new BasicNameValuePair("contentType", contentType));
		params.add(new BasicNameValuePair("playDate", playDate));
		params.add(new BasicNameValuePair("selfFlow", selfFlow));
		params.add(new BasicNameValuePair("netType", netType));
		params.add(new BasicNameValuePair("columnId", IMusicApplication.columnId));
		// The login parameters are appended after the event fields, in the same order in every
		// method of this class.
		LoginService.addParams(context, params);
		RecordAsyncTask recordAsyncTask = new RecordAsyncTask(params);
		recordAsyncTask.execute(urlStr);
	}

	/************************************************************
	 * 歌曲搜索命中率
	 *************************************************************/
	public static void searchHits(Context context, String searchId,
			String contentId, String musicPosition, String columnId) {

		String urlStr = "http://www.music-server.example/data_new/search/hits";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The search id, content id and result position are sent as given.
		params.add(new BasicNameValuePair("searchId", searchId));
		params.add(new BasicNameValuePair("contentId", contentId));
		params.add(new BasicNameValuePair("musicPosition", musicPosition));
		LoginService.addParams(context, params);
		RecordAsyncTask recordAsyncTask = new RecordAsyncTask(params);
		recordAsyncTask.execute(urlStr);
	}

	/****************************************************
	 * 淘金者分享
	 ******************************************************/
	public static void shareClient(Context context, String phones,
			String shareType, String shareRecordId, String content) {
		String urlStr = "http://www.music-server.example/data_new/share/client";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The phone list is sent as a single string under "phones", whatever format the caller
		// uses.
		params.add(new BasicNameValuePair("phones", phones));
		params.add(new BasicNameValuePair("shareType", shareType));
		params.add(new BasicNameValuePair("shareRecordId", shareRecordId));
		params.add(new BasicNameValuePair("content", content));
		LoginService.addParams(context, params);
		RecordAsyncTask recordAsyncTask = new RecordAsyncTask(params);
		recordAsyncTask.execute(urlStr);
	}

	/********************************************************
	 * 歌曲分享
	 ********************************************************/
	public static void shareMusic(Context context, String phones,
			String shareMusicType, String contentId, String content,
			String musicUrl, String musicShareId) {
		String urlStr = "http://www.music-server.example/data_new/share/music";
		// The content id is logged at error level before the request is built.
		Log.e("contentId", contentId);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Some server keys differ from the parameter names: phones becomes sharePhone,
		// shareMusicType becomes shareType and content becomes shareContent.
		params.add(new BasicNameValuePair("sharePhone", phones));
		params.add(new BasicNameValuePair("shareType", shareMusicType));
		params.add(new BasicNameValuePair("musicShareId", musicShareId));
		params.add(new BasicNameValuePair("shareContent", content));
		params.add(new BasicNameValuePair("musicUrl", musicUrl));
		params.add(new BasicNameValuePair("contentId", contentId));
		LoginService.addParams(context, params);
		RecordAsyncTask recordAsyncTask = new RecordAsyncTask(params);
		recordAsyncTask.execute(urlStr);
	}

	/********************************************************
	 * 应用退出生成记录
	 ********************************************************/
	public static void exit(Context context, String clientStartId,
			String useDate) {
		String urlStr = "http://www.music-server.example/data_new/exit";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Both values are sent exactly as the caller formatted them.
		params.add(new BasicNameValuePair("clientStartId", clientStartId));
		params.add(new BasicNameValuePair("useDate", useDate));
		LoginService.addParams(context, params);
		RecordAsyncTask recordAsyncTask = new RecordAsyncTask(params);
		recordAsyncTask.execute(urlStr);
	}

	/*************************************************************
	 * 彩铃管家记录曲库下载彩铃订购、下载彩铃、下载铃声、下载MP3、下载mv、下载彩版
	 **************************************************************/
	public static void downloadMusic(Context context, String contentId,
			String musicType, String columnId, String fileSize, String netInfo,
			String fileType) {

		String urlStr = "http://www.music-server.example/data_new/download/music";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("contentId", contentId));
		params.add(new BasicNameValuePair("musicType", musicType));
		// Unlike onlineMusic, the column id here is the caller's argument.
		params.add(new BasicNameValuePair("columnId", columnId));
		params.add(new BasicNameValuePair("fileSize", fileSize));
		params.add(new BasicNameValuePair("netInfo", netInfo));
		params.add(new BasicNameValuePair("fileType", fileType));
		LoginService.addParams(context, params);
		RecordAsyncTask recordAsyncTask = new RecordAsyncTask(params);
		recordAsyncTask.execute(urlStr);
	}

	/*******************************************************************
	 * 彩铃管家栏目/铃声/MV等内容访问记录 以及 首页专题 、手机铃声、 音乐排行 、DJ酒吧、乐库页面访问记录
	 ********************************************************************/
	public static void contentRecord(Context context, String columnId) {

		String urlStr = "http://www.music-server.example/data_new/contentRecord";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The column id is printed to standard output before it is added.
		System.out.println("columnId-->" + columnId);
		params.add(new BasicNameValuePair("columnId", columnId));
		LoginService.addParams(context, params);
		RecordAsyncTask recordAsyncTask = new RecordAsyncTask(params);
		recordAsyncTask.execute(urlStr);
	}

	/*******************************************************************
	 * 铃音盒(type "1")、专辑(type "2")等点击记录
	 ********************************************************************/
	public static void clickRecord(Context context, String id,
			String columnId, String type) {
		String urlStr = "http://www.music-server.example/data_new/clickRecord";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The id is sent under the plain key "id"; the type string tells the server what kind of
		// item was clicked.
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("columnId", columnId));
		params.add(new BasicNameValuePair("type", type));
		LoginService.addParams(context, params);
		RecordAsyncTask recordAsyncTask = new RecordAsyncTask(params);
		recordAsyncTask.execute(urlStr);
	}

	/*******************************************************************
	 * DIY 录音/剪切铃声保存记录，recordTime 为 "mmss"
	 ********************************************************************/
	public static void cutAndRecord(Context context, String userId,
			String recordTime, String ringName, String type) {
		String urlStr = "http://www.music-server.example/data_new/cutAndRecord";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The userId argument is sent as "recordUserId", separate from any user fields added by
		// LoginService.addParams.
		params.add(new BasicNameValuePair("recordUserId", userId));
		params.add(new BasicNameValuePair("recordTime", recordTime));
		params.add(new BasicNameValuePair("ringName", ringName));
		params.add(new BasicNameValuePair("type", type));
		LoginService.addParams(context, params);
		RecordAsyncTask recordAsyncTask = new RecordAsyncTask(params);
		recordAsyncTask.execute(urlStr);
	}

	/*******************************************************************
	 * 流量使用记录
	 *
	 ********************************************************************/
	public static void traffic(Context context, String swiftNumber,
			String trafficSize, String columnFlow, String netInfo,
			String netType) {
		String urlStr = "http://www.music-server.example/data_new/traffic";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// All traffic figures are passed as strings, so any units or formatting come from the
		// caller.
		params.add(new BasicNameValuePair("swiftNumber", swiftNumber));
		params.add(new BasicNameValuePair("trafficSize", trafficSize));
		params.add(new BasicNameValuePair("columnFlow", columnFlow));
		params.add(new BasicNameValuePair("netInfo", netInfo));
		params.add(new BasicNameValuePair("netType", netType));
		LoginService.addParams(context, params);
		RecordAsyncTask recordAsyncTask = new RecordAsyncTask(params);
		recordAsyncTask.execute(urlStr);
	}

	/***********************************************************
	 * 新版百度消息 运营点击记录
	 * 
	 ********************************************************/
	public static void baiduMsgRecord(Context context, String msgId) {
		String urlStr = "http://www.music-server.example/message_new/push/click";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only the message id is added before the shared login parameters.
		params.add(new BasicNameValuePair("msgId", msgId));

		LoginService.addParams(context, params);
		RecordAsyncTask recordAsyncTask = new RecordAsyncTask(params);
		recordAsyncTask.execute(urlStr);
	}

	/***********************************************************
	 * 新版百度消息 激活统计
	 * 
	 ********************************************************/
	public static void baiduMsgActivate(Context context, String label) {
		String urlStr = "http://www.music-server.example/user_new/push/activate";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("label", label));
		// The numeric user id is turned into a string by concatenating it with an empty string.
		params.add(new BasicNameValuePair("userId", IMusicApplication.sUser
				.getUserId()+""));
		LoginService.addParams(context, params);
		RecordAsyncTask recordAsyncTask = new RecordAsyncTask(params);
		recordAsyncTask.execute(urlStr);
	}

	/** 在后台上报记录的任务，仅在用户ID有效时发送 */
	static class RecordAsyncTask extends AsyncTask<String, Integer, Boolean> {

		/**
		 * The list is built by the calling method and sent unchanged on the background thread.
		 */
		private List<NameValuePair> params;

		public RecordAsyncTask(List<NameValuePair> params) {
			this.params = params;
		}

		@Override
		protected Boolean doInBackground(String... url) {
			// The post happens only when isUseridNULL returns true, meaning the user id is not -1;
			// otherwise the task does nothing.
			if (isUseridNULL()) {
				System.out.println("记录？" + IMusicApplication.sUser.getUserId());
				// Only the first URL argument is used, and the returned entity is discarded.
				HttpUtils.getHttpEntity(url[0], params, 1);
			}
			// The task returns null whether or not a request was sent, so its result carries no
			// status.
			return null;
		}

	}

	/** 用户ID有效（不为-1）时返回 true **/
	private static Boolean isUseridNULL() {
		// Any id other than -1, including 0, counts as valid.
		return IMusicApplication.sUser.getUserId() == -1 ? false : true;
	}

	/** 延时后发送获取消息的广播 */
	public static void isUpdataMessage(final Context context) {
		// A missing server config, a missing delay setting, or a delay of "0" turns off the
		// delayed broadcast completely.
		if (IMusicApplication.serverInfo == null || IMusicApplication.serverInfo.getUpdateMsgSecs() == null
				|| IMusicApplication.serverInfo.getUpdateMsgSecs().equals("0")) {
			return;
		}
		// The wait runs on a new thread so that the caller, which may be the UI thread, is not
		// blocked.
		new Thread(new Runnable() {

			@Override
			public void run() {
				/** 等待服务器配置的秒数后发送消息接收通知 **/
				try {
					// The setting is in seconds; for example "30" becomes a sleep of 30000 ms.
					Thread.sleep(Integer
							.valueOf(IMusicApplication.serverInfo
									.getUpdateMsgSecs()) * 1000);
					System.out.println(IMusicApplication.serverInfo
							.getUpdateMsgSecs());
				} catch (InterruptedException e) {
					// If the sleep is interrupted, the stack trace is printed and the broadcast is
					// still sent, only earlier.
					e.printStackTrace();
				}
				System.out.println("发送通知");
				Intent updateIntent = new Intent(
						"cn.syrotor.imusic.MESSAGE_GET");
				// The broadcast is sent from the worker thread, using the context captured when
				// the method was called.
				context.sendBroadcast(updateIntent);
			}
		}).start();
	}
}
