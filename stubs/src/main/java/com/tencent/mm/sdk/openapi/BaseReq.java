// Stand-in for the WeChat SDK's openapi.BaseReq (an outside SDK that can't be had here).
package com.tencent.mm.sdk.openapi;

public class BaseReq {

	public String transaction;
}
