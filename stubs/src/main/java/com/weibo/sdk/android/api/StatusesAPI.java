// Stand-in for the Sina Weibo SDK's api.StatusesAPI (an outside SDK that can't be had here).
// update() posts nothing to the outside: it answers through the listener on a background thread.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONObject;

public class StatusesAPI {

	private Oauth2AccessToken accessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * Empty text gives onError with a WeiboException; otherwise onComplete gets
	 * {"id":<time in ms>,"text":"<content>"}. lat and lon are not used.
	 */
	public void update(final String content, String lat, String lon,
			final RequestListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (content == null || content.length() == 0) {
					listener.onError(new WeiboException("status text is empty"));
					return;
				}
				listener.onComplete("{\"id\":" + System.currentTimeMillis()
						+ ",\"text\":" + JSONObject.quote(content) + "}");
			}
		}).start();
	}
}
