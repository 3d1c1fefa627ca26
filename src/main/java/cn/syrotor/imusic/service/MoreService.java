/*
 * Sends the app's settings-area requests: share addresses, version check, feedback, user and
 * system messages, read and delete marks, and third-party account binding. Each method builds a
 * NameValuePair list and adds its own parameters. LoginService.addParams then appends the shared
 * ones, and the list, result class and callback go to NetTask, or to ListNetTask for list
 * responses, which is executed on a fixed URL. Results reach callers through INetComplete; some
 * methods forward the result unchanged, others turn it into a toast, and setReadMessage drops it.
 */
package cn.syrotor.imusic.service;

import android.content.Context;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.dialog.FeedBackDialog;
import cn.syrotor.imusic.model.message.Message;
import cn.syrotor.imusic.model.message.MessageInfo;
import cn.syrotor.imusic.model.message.MessageResp;
import cn.syrotor.imusic.model.more.Share;
import cn.syrotor.imusic.model.more.ThirdpartyResp;
import cn.syrotor.imusic.model.more.Version;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.http.NetTask;
import cn.syrotor.imusic.util.net.ListNetTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Lazily created shared instance; the class holds no other state, so each call builds its own
 * request independently.
 */
public class MoreService {
private static MoreService moreService = null;

private MoreService(){
	
}

public static MoreService getInstance() {
	if (moreService == null) {
		moreService = new MoreService();
	}
	return moreService;
}


/**
 * Passes the caller's callback straight to NetTask, which is given Share as the result class.
 */
public void clientShareAddr(Context context, final INetComplete iNetComplete){
	String url = "http://www.tunes.example/system_new/client/share";
	List<NameValuePair> list = new ArrayList<NameValuePair>();
	LoginService.addParams(context, list);
	new NetTask(context, list, Share.class, iNetComplete, 1).execute(url);
}

/**
 * Same request shape as clientShareAddr, sent to the music share URL and also given Share as the
 * result class.
 */
public void MusicShareAddr(Context context,final INetComplete iNetComplete){
	String url = "http://www.tunes.example/system_new/music/share";
	List<NameValuePair> list = new ArrayList<NameValuePair>();
	LoginService.addParams(context, list);
	new NetTask(context, list, Share.class, iNetComplete, 1).execute(url);
}

public void getVersion(Context context,final INetComplete iNetComplete){
	String url = "http://www.tunes.example/system_new/check/version";
	List<NameValuePair> list = new ArrayList<NameValuePair>();
	LoginService.addParams(context, list);
	// The wrapper forwards the result unchanged, so iNetComplete must not be null.
	new NetTask(context, list, Version.class, new INetComplete() {
		@Override
		public void complete(boolean isSuc, Object obj) {
			iNetComplete.complete(isSuc, obj);
		}
	},1).execute(url);
}

public void suggestion(final Context context,String content,String type,String linkNum,final FeedBackDialog feedBackDialog){
	String url = "http://www.tunes.example/message_new/submit/suggestion";
	List<NameValuePair> list = new ArrayList<NameValuePair>();
	// These parameters are added before LoginService.addParams, so they precede the shared ones in
	// the list.
	list.add(new BasicNameValuePair("content", content));
	list.add(new BasicNameValuePair("type", type));
	list.add(new BasicNameValuePair("linkNum", linkNum));
	LoginService.addParams(context, list);
	new NetTask(context, list, String.class, new INetComplete() {
		@Override
		public void complete(boolean isSuc, Object obj) {
			// With a null dialog the result is ignored and no toast appears. Otherwise the dialog
			// is closed before either the success string resource or the failure message is shown.
			if (feedBackDialog != null) {
				feedBackDialog.dismiss();
				if (isSuc) {
					CommonUtils.showToast(context, R.string.dl_feedback_detail);
				} else {
					CommonUtils.showToast(context, "连接失败");
				}
			}
		}
	}, 1).execute(url);
}

public void getMessage(Context context,final INetComplete iNetComplete){
	List<NameValuePair> list = new ArrayList<NameValuePair>();
	LoginService.addParams(context, list);
	// ListNetTask is given MessageResp as the item class; its INetController result is forwarded
	// to the caller's INetComplete.
	new ListNetTask(context, MessageResp.class, list, new ListNetTask.INetController() {
		@Override
		public void complete(boolean isSuccess, Object obj) {
			iNetComplete.complete(isSuccess, obj);
		}
	},false).execute("http://www.tunes.example/message_new/get/message");
}

public void getMessageInfo(Context context,String msgId,final INetComplete iNetComplete){
	List<NameValuePair> list = new ArrayList<NameValuePair>();
	// Requests one message by msgId, with MessageInfo as the result class.
	list.add(new BasicNameValuePair("msgId", msgId));
	LoginService.addParams(context, list);
	new NetTask(context, list, MessageInfo.class, new INetComplete() {
		@Override
		public void complete(boolean isSuccess, Object obj) {
			iNetComplete.complete(isSuccess, obj);
		}
	}, 1).execute("http://www.tunes.example/message_new/get/messageInfo");
}

public void getSystemMessage(Context context,String type,final INetComplete iNetComplete){
	List<NameValuePair> list = new ArrayList<NameValuePair>();
	// Like getMessage, but adds the caller's type parameter to the request.
	list.add(new BasicNameValuePair("type", type));
	LoginService.addParams(context, list);
	new ListNetTask(context, MessageResp.class, list, new ListNetTask.INetController() {
		
		@Override
		public void complete(boolean isSuccess, Object obj) {
			iNetComplete.complete(isSuccess, obj);
		}
	},false).execute("http://www.tunes.example/message_new/get/system");
}

public void setReadMessage(Context context,String msgId,final boolean isPro){
	List<NameValuePair> list = new ArrayList<NameValuePair>();
	list.add(new BasicNameValuePair("msgId", msgId));
	LoginService.addParams(context, list);
	// The empty callback discards the outcome, so callers learn nothing; isPro is handed to
	// NetTask unchanged.
	new NetTask(context, list, Message.class, isPro,new INetComplete() {
		@Override
		public void complete(boolean isSuccess, Object obj) {
		}
	}, 1).execute("http://www.tunes.example/message_new/set/readMessage");
}

public void delUserMessage(Context context,String msgId,final INetComplete iNetComplete){
	List<NameValuePair> list = new ArrayList<NameValuePair>();
	// The string is sent unchanged under the key msgIds.
	list.add(new BasicNameValuePair("msgIds", msgId));
	LoginService.addParams(context, list);
	new NetTask(context, list, String.class, new INetComplete() {
		@Override
		public void complete(boolean isSuccess, Object obj) {
			iNetComplete.complete(isSuccess, obj);
		}
	}, 1).execute("http://www.tunes.example/message_new/delUserMessage");
}

public void getNewMessage(Context context,String msgId,final INetComplete iNetComplete){
	List<NameValuePair> list = new ArrayList<NameValuePair>();
	list.add(new BasicNameValuePair("msgIds", msgId));
	LoginService.addParams(context, list);
	new NetTask(context, list, String.class, new INetComplete() {
		@Override
		public void complete(boolean isSuccess, Object obj) {
			iNetComplete.complete(isSuccess, obj);
		}
	}, 1).execute("http://www.tunes.example/message_new/delUserMessage");
}

public void isThirdparty(Context context,final String type,final String account,final INetComplete iNetComplete){
	List<NameValuePair> list = new ArrayList<NameValuePair>();
	// Sends the third-party type and account to the binding URL and forwards the raw String
	// result.
	list.add(new BasicNameValuePair("type", type));
	list.add(new BasicNameValuePair("account", account));
	LoginService.addParams(context, list);
	new NetTask(context, list, String.class, new INetComplete() {
		@Override
		public void complete(boolean isSuccess, Object obj) {
			iNetComplete.complete(isSuccess, obj);
		}
	}, 1).execute("http://www.tunes.example/user_new/bing/thirdparty");
}

public void getThirdparty(Context context,final INetComplete iNetComplete){
	List<NameValuePair> list = new ArrayList<NameValuePair>();
	LoginService.addParams(context, list);
	// The bound accounts are requested with ThirdpartyResp as the item class.
	new ListNetTask(context, ThirdpartyResp.class, list, new ListNetTask.INetController() {
		@Override
		public void complete(boolean isSuccess, Object obj) {
			iNetComplete.complete(isSuccess, obj);
		}
	},false).execute("http://www.tunes.example/user_new/get/thirdparty");
}

/**
 * Unbinds the given type and reports the outcome only as a toast; callers get no callback.
 */
public void removeThirdparty(final Context context,String type){
	List<NameValuePair> list = new ArrayList<NameValuePair>();
	list.add(new BasicNameValuePair("type", type));
	LoginService.addParams(context, list);
	new NetTask(context, list, String.class, new INetComplete() {
		@Override
		public void complete(boolean isSuccess, Object obj) {
			if (isSuccess) {
				CommonUtils.showToast(context, "解除成功");
			}else{
				CommonUtils.showToast(context, "解除失败,请重试");
			}
		}
	},1).execute("http://www.tunes.example/user_new/remove/thirdparty");
}

public void removeThirdparty(final Context context,String type,final int title){
	List<NameValuePair> list = new ArrayList<NameValuePair>();
	list.add(new BasicNameValuePair("type", type));
	LoginService.addParams(context, list);
	new NetTask(context, list, String.class, new INetComplete() {
		@Override
		public void complete(boolean isSuccess, Object obj) {
			// title only gates feedback: -1 suppresses both toasts, and any other value shows them
			// exactly as the two-argument overload does.
			if (title != -1) {
				if (isSuccess) {
					CommonUtils.showToast(context, "解除成功");
				}else{
					CommonUtils.showToast(context, "解除失败,请重试");
				}
			}
		}
	},1).execute("http://www.tunes.example/user_new/remove/thirdparty");
}



}
