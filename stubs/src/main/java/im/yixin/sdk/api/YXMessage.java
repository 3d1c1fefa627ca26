// Stand-in for the Yixin SDK's api.YXMessage (an outside SDK that can't be had here).
package im.yixin.sdk.api;

public class YXMessage {

	/** Any message data: a YXTextMessageData or a YXMusicMessageData. */
	public Object messageData;
	public String title;
	public String description;
	public byte[] thumbData;
}
