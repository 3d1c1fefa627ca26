// Stand-in for the WeChat SDK's openapi.IWXAPI (an outside SDK that can't be had here).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);
}
