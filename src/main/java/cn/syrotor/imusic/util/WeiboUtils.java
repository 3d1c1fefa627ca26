/*
 * Signs the user in through the Weibo SDK's OAuth dialog and posts text statuses with the token it
 * grants. loginBySinaWeibo stores the granted expiry through CommonUtils and hands an
 * Oauth2AccessToken to the callback. shareBySinaWeibo later rebuilds a token from the caller's
 * access token plus that stored expiry, so a login must have succeeded and saved its expiry before
 * sharing works as intended.
 */
package cn.syrotor.imusic.util;

import android.content.Context;
import android.os.Bundle;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.service.INetComplete;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

public class WeiboUtils {
	
	private static final String APP_KEY_SINA_WEIBO = "YOUR_SINA_APP_KEY";
	private static final String REDIRECT_URL_SINA_WEIBO = "https://api.weibo.com/oauth2/default.html";
	
	/**
	 * Failures only show a toast and cancellation does nothing, so callback.complete is reached
	 * only on success; callback is not null-checked here, unlike in shareBySinaWeibo.
	 */
	public static void loginBySinaWeibo(final Context context,
			final INetComplete callback) {
		Weibo weibo = Weibo.getInstance(
				APP_KEY_SINA_WEIBO, REDIRECT_URL_SINA_WEIBO);
		weibo.authorize(context, new WeiboAuthListener() {
			@Override
			public void onWeiboException(WeiboException e) {
				CommonUtils.showToast(context, R.string.toast_sina_weibo_login_fail);
			}
			
			@Override
			public void onError(WeiboDialogError error) {
				CommonUtils.showToast(context, R.string.toast_sina_weibo_login_fail);
			}
			
			@Override
			public void onComplete(Bundle values) {
				// Both values are read as strings from the authorization result, and expires_in is
				// passed on unparsed to storage and to the token constructor.
				String token = values.getString("access_token");
				String expires_in = values.getString("expires_in");
				// 必须要保存所属时间
				CommonUtils.saveSinaExpires_in(context, expires_in);
				Oauth2AccessToken oauth2AccessToken = new Oauth2AccessToken(token,
						expires_in);
				callback.complete(true, oauth2AccessToken);
			}
			
			@Override
			public void onCancel() {/*NONE*/}
		});
	}
	
	public static void shareBySinaWeibo(final Context context, String access_token,
			String expires_in, String content, final INetComplete callback) {
		// The expiry is loaded from what loginBySinaWeibo saved and paired with the given
		// access_token.
		Oauth2AccessToken accessToken = new Oauth2AccessToken(access_token,
				CommonUtils.loadSinaExpires_in(context));
		StatusesAPI api = new StatusesAPI(accessToken);
		// Each outcome is logged and, when a callback exists, reported with a different payload:
		// the IOException object itself, the WeiboException's message string, or the raw response
		// text on success.
		api.update(content, null, null, new RequestListener() {
			@Override
			public void onIOException(IOException e) {
				CommonUtils.error("WeiboUtils.shareBySinaWeibo().onIOException() :: " + e);
				if (callback != null) {
					callback.complete(false, e);
				}
			}
			
			@Override
			public void onError(WeiboException e) {
				CommonUtils.error("WeiboUtils.shareBySinaWeibo().onError() :: " + e);
				if (callback != null) {
					callback.complete(false, e.getMessage());
				}
			}
			
			@Override
			public void onComplete(String response) {
				CommonUtils.print("WeiboUtils.shareBySinaWeibo().onComplete() :: " + response);
				if (callback != null) {
					callback.complete(true, response);
				}
			}
		});
	}
}
