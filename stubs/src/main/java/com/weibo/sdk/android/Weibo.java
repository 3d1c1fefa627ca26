// Stand-in for the Sina Weibo SDK's Weibo entry point (an outside SDK that can't be had here).
// No sign-in service is rebuilt: authorize() hands the listener a locally made token at once.
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class Weibo {

	/** Lifetime in seconds of the local token given by authorize(). */
	private static final String EXPIRES_IN = "86400";

	private static Weibo instance;

	private String appKey;
	private String redirectUrl;

	private Weibo(String appKey, String redirectUrl) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
	}

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo(appKey, redirectUrl);
		}
		return instance;
	}

	public void authorize(Context context, WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", "local-" + UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", EXPIRES_IN);
		listener.onComplete(values);
	}
}
