// Stand-in for the WeChat SDK's openapi.WXTextObject (an outside SDK that can't be had here).
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements IMediaObject {

	public String text;
}
