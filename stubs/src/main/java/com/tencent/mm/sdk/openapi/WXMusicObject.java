// Stand-in for the WeChat SDK's openapi.WXMusicObject (an outside SDK that can't be had here).
package com.tencent.mm.sdk.openapi;

public class WXMusicObject implements IMediaObject {

	public String musicUrl;
	public String musicDataUrl;
}
