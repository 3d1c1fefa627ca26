// Stand-in for the Yixin SDK's api.YXMusicMessageData (an outside SDK that can't be had here).
package im.yixin.sdk.api;

public class YXMusicMessageData {

	public String musicUrl;
	public String musicDataUrl;
}
