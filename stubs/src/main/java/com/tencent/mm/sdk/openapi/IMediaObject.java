// Stand-in for the WeChat SDK's openapi.IMediaObject (an outside SDK that can't be had here).
package com.tencent.mm.sdk.openapi;

public interface IMediaObject {
}
