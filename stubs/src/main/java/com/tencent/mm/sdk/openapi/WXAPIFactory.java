// Stand-in for the WeChat SDK's openapi.WXAPIFactory (an outside SDK that can't be had here).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new LocalWXAPI(context, appId);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new LocalWXAPI(context, appId);
	}
}
