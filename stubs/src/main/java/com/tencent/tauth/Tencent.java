// Stand-in for the Tencent open SDK's Tencent entry point (an outside SDK that can't be had here).
// No sign-in service is rebuilt: login() makes a local session; requestAsync() sends nothing out.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

	/** Lifetime in ms of the local session made by login(). */
	private static final long SESSION_MS = 90L * 24 * 60 * 60 * 1000;

	private String appId;
	private Context context;
	private String accessToken;
	/** Absolute expiry time in ms, as text. */
	private String expiresIn;
	private String openId;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		accessToken = "local-" + UUID.randomUUID().toString().replace("-", "");
		expiresIn = String.valueOf(System.currentTimeMillis() + SESSION_MS);
		openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		JSONObject response = new JSONObject();
		try {
			response.put("openid", openId);
			response.put("access_token", accessToken);
			response.put("expires_in", expiresIn);
		} catch (JSONException e) {
			// 不会发生：键值都非空
		}
		listener.onComplete(response);
	}

	public void logout(Activity activity) {
		accessToken = null;
		expiresIn = null;
		openId = null;
	}

	/** expiresIn is the absolute expiry time in ms. */
	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		this.expiresIn = expiresIn;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}

	public boolean isSessionValid() {
		if (accessToken == null || accessToken.length() == 0 || expiresIn == null) {
			return false;
		}
		try {
			return Long.parseLong(expiresIn) > System.currentTimeMillis();
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Answers on a background thread: without a valid session onUnknowException, otherwise
	 * onComplete with {"ret":0,"msg":"ok"}. Nothing leaves the host.
	 */
	public void requestAsync(String graphPath, Bundle params, String httpMethod,
			final IRequestListener listener, final Object state) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!isSessionValid()) {
					listener.onUnknowException(new Exception("session is not valid"), state);
					return;
				}
				try {
					listener.onComplete(new JSONObject("{\"ret\":0,\"msg\":\"ok\"}"), state);
				} catch (JSONException e) {
					listener.onJSONException(e, state);
				}
			}
		}).start();
	}
}
