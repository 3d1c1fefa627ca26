// Stand-in for the Yixin SDK's api.SendMessageToYX (an outside SDK that can't be had here).
package im.yixin.sdk.api;

public class SendMessageToYX {

	public static class Req {

		public String transaction;
		public YXMessage message;
		/** 0 = 会话, 1 = 朋友圈 */
		public int scene;
	}
}
