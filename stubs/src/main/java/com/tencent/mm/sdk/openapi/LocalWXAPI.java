// Stand-in for the WeChat SDK's API object made by WXAPIFactory (an outside SDK that can't be had here).
// The WeChat app counts as installed (a test may set `installed` to false); sendReq keeps the
// request in `lastReq` for a test to read and sends nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class LocalWXAPI implements IWXAPI {

	/** Whether the WeChat app counts as installed; a test may set it. */
	public static volatile boolean installed = true;
	/** The last request given to sendReq, on any instance. */
	public static volatile BaseReq lastReq;

	private Context context;
	private String appId;

	LocalWXAPI(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		return installed;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		lastReq = req;
		return true;
	}
}
