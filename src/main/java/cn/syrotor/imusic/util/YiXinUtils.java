/*
 * Wraps the YiXin SDK to send plain text or music-link messages, either to a chat or to the
 * timeline scene. regToWx creates the shared static IYXAPI once and registers the app. The other
 * public methods read that field without a null check, so regToWx must run first. Both send
 * methods fill a YXMessage, wrap it in a request tagged with a per-call transaction string and
 * hand it to sendRequest.
 */
package cn.syrotor.imusic.util;

import android.content.Context;
import android.graphics.Bitmap;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXMusicMessageData;
import im.yixin.sdk.api.YXTextMessageData;
import im.yixin.sdk.util.BitmapUtil;

public class YiXinUtils {
	private static final String APP_ID = "YOUR_YIXIN_APP_ID";
	/**
	 * Set lazily by regToWx and then reused for the life of the process; it stays null until that
	 * call.
	 */
	private static IYXAPI api = null;

	public static void regToWx(Context ctx) {
		if (api == null) {
			api = YXAPIFactory.createYXAPI(ctx, APP_ID);
		}
		if (api != null) {
			api.registerApp();
			System.out.println("yxin is ok ?" + api.registerApp());
		}

	}

	public static Boolean isInstallYX() {
		return api.isYXAppInstalled();
	}

	public static IYXAPI getInstance() {
		return api;
	}

	public static void sendMsg(String text, WeixinUtil.Scene scene) {
		YXTextMessageData textObj = new YXTextMessageData();
		textObj.text = text;

		YXMessage msg = new YXMessage();
		msg.messageData = textObj;
		msg.description = text;

		SendMessageToYX.Req req = new SendMessageToYX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		// 1: 朋友圈, 0: 会话
		req.scene = (scene == WeixinUtil.Scene.timeline) ? 1 : 0;
		// 调用api接口发送数据到易信
		api.sendRequest(req);
	}

	public static void sendMusicMsg(String title, String desc, String url,Bitmap photoPath,
			String musicurl, WeixinUtil.Scene scene) {
		YXMusicMessageData music = new YXMusicMessageData();
		music.musicUrl = url;
		music.musicDataUrl = musicurl;

		YXMessage msg = new YXMessage();
		msg.messageData = music;
		msg.title = title;
		msg.description = desc;
		Bitmap thumb = photoPath;
		msg.thumbData = BitmapUtil.bmpToByteArray(thumb, true);

		SendMessageToYX.Req req = new SendMessageToYX.Req();
		req.transaction = buildTransaction("music");
		req.message = msg;
		// Same mapping as in sendMsg: only WeixinUtil.Scene.timeline selects scene 1, and every
		// other value, including null, selects 0.
		req.scene = (scene == WeixinUtil.Scene.timeline) ? 1 : 0;
		api.sendRequest(req);
	}

	/**
	 * Appends the current epoch milliseconds to the type, e.g. "music" at 1000 ms gives
	 * "music1000"; a null type yields just the number. Two calls in the same millisecond with the
	 * same type get the same string.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
