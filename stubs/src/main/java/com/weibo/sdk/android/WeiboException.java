// Stand-in for the Sina Weibo SDK's WeiboException (an outside SDK that can't be had here).
package com.weibo.sdk.android;

public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
