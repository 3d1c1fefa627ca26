// Stand-in for the Sina Weibo SDK's Oauth2AccessToken (an outside SDK that can't be had here).
package com.weibo.sdk.android;

public class Oauth2AccessToken {

	private String token;
	private String expiresIn;

	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		this.expiresIn = expiresIn;
	}

	public String getToken() {
		return token;
	}
}
