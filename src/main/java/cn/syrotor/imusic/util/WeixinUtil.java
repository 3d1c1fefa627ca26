/*
 * Shares text or music to WeChat through one static IWXAPI. regToWx must run first to create and
 * register it; each send method builds a WXMediaMessage, wraps it in a SendMessageToWX.Req with a
 * transaction string and scene, and passes it to that API.
 */
package cn.syrotor.imusic.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.WXTextObject;

/**
 * 微信分享，与 YiXinUtils 同样的用法：先调 regToWx，其他方法用同一个静态 IWXAPI。
 */
public class WeixinUtil {
	private static final String APP_ID = "YOUR_WEIXIN_APP_ID";
	private static IWXAPI api = null;

	/** 会话或朋友圈 */
	public enum Scene {
		session, timeline
	}

	public static void regToWx(Context ctx) {
		// Created once; later calls only register again.
		if (api == null) {
			api = WXAPIFactory.createWXAPI(ctx, APP_ID);
		}
		if (api != null) {
			api.registerApp(APP_ID);
		}
	}

	public static boolean isInstallWx() {
		// Requires regToWx to have run, since api starts out null.
		return api.isWXAppInstalled();
	}

	public static void sendMsg(String text, Scene scene) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = text;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene = toScene(scene);
		api.sendReq(req);
	}

	public static void sendMusicMsg(String title, String desc, String url, Bitmap thumb,
			String musicurl, Scene scene) {
		WXMusicObject music = new WXMusicObject();
		// url goes to musicUrl and musicurl to musicDataUrl.
		music.musicUrl = url;
		music.musicDataUrl = musicurl;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = music;
		msg.title = title;
		msg.description = desc;
		if (thumb != null) {
			msg.setThumbImage(thumb);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("music");
		req.message = msg;
		req.scene = toScene(scene);
		api.sendReq(req);
	}

	private static int toScene(Scene scene) {
		// Anything but timeline, null included, goes to a chat session.
		return scene == Scene.timeline ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
	}

	private static String buildTransaction(final String type) {
		// Message type followed by the current time in milliseconds.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
