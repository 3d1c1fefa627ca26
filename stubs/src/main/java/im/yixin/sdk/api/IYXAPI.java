// Stand-in for the Yixin SDK's api.IYXAPI (an outside SDK that can't be had here).
package im.yixin.sdk.api;

public interface IYXAPI {

	boolean registerApp();

	boolean isYXAppInstalled();

	boolean sendRequest(SendMessageToYX.Req req);
}
