/*
 * Wraps the Tencent open SDK for QQ login, token restore and sharing. bindTencentAccount and
 * bindTencentAccountByToken lazily create the shared sTencent instance that the share methods and
 * isSessionValid use, so one of them must run before sharing. login builds its own instance and
 * leaves sTencent untouched.
 */
package cn.syrotor.imusic.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.syrotor.imusic.model.recommend.hot.Music;

import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class TencentUtils {
	private static final String APP_ID = "YOUR_TENCENT_APP_ID";
	private static Tencent sTencent;

	public static void login(final Activity act, IUiListener listener)
	{
		try{
			Tencent.createInstance(APP_ID, act.getApplicationContext()).login(act, "all", listener);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public static void bindTencentAccount(final Activity act, IUiListener listener)
	{
		if (sTencent == null) {
			sTencent = Tencent.createInstance(APP_ID, act.getApplicationContext());
		} else {
			// An existing instance is logged out first, so binding again always starts a fresh
			// login.
			sTencent.logout(act);
		}
		sTencent.login(act, "all", listener);
	}

	public static boolean bindTencentAccountByToken(final Activity act, String openid, String access_token, String expires_in, String content)
	{
		if (sTencent == null) {
			sTencent = Tencent.createInstance(APP_ID, act.getApplicationContext());
		}
		boolean valid;
		// expires_in is read as an absolute time in milliseconds; a non-numeric value throws
		// NumberFormatException to the caller.
		long expires_time = Long.parseLong(expires_in);
		// An expiry already in the past returns false without storing the token or openid.
		if(expires_time < System.currentTimeMillis())
		{
			valid = false;
		}
		else
		{
			sTencent.setAccessToken(access_token, expires_in);
	    	sTencent.setOpenId(openid);
			valid = true;
		}
		return valid;
	}

	public static void shareMusic(String content, Music track, IRequestListener listener)
	{
		String url = track.getTingAddr();
		if(!TextUtils.isEmpty(url) && url.contains("?"))
		{
			// Cuts from the last '?', e.g. a/b.mp3?k=1 becomes a/b.mp3; playurl below still
			// carries the full address.
			url = url.substring(0, url.lastIndexOf("?"));
		}
		Bundle parmas = new Bundle();
		parmas.putString("title", track.getMusicName());
		parmas.putString("url", url);
		parmas.putString("comment", content);
		parmas.putString("summary", track.getSingerName());
		parmas.putString("images", track.getResouceSrc());
		parmas.putString("type", "4");
		parmas.putString("playurl", track.getTingAddr());
		parmas.putString("site", "示例播放器");
		parmas.putString("fromurl", "http://music-site.example/");
		sTencent.requestAsync("share/add_share", parmas, "POST", listener, null);
	}
	
	public static void shareMusicByWeibo(String content, IRequestListener listener)
	{
		Bundle params = new Bundle();
		params.putString("content", content);
		sTencent.requestAsync("t/add_t", params, "POST", listener, null);
	}
	public static boolean isSessionValid()
	{
		// True only with an instance, a live session and a non-empty openid.
		return sTencent != null && sTencent.isSessionValid() && !TextUtils.isEmpty(sTencent.getOpenId());
	}
}
