// Stand-in for the Sina Weibo SDK's WeiboDialogError (an outside SDK that can't be had here).
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {

	private static final long serialVersionUID = 1L;

	public WeiboDialogError(String message) {
		super(message);
	}
}
