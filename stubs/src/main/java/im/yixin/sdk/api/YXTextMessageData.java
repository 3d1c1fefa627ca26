// Stand-in for the Yixin SDK's api.YXTextMessageData (an outside SDK that can't be had here).
package im.yixin.sdk.api;

public class YXTextMessageData {

	public String text;
}
