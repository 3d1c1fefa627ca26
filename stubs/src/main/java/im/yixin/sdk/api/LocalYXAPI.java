// Stand-in for the Yixin SDK's API object made by YXAPIFactory (an outside SDK that can't be had here).
// The Yixin app counts as installed (a test may set `installed` to false); sendRequest keeps
// the request in `lastReq` for a test to read and sends nothing.
package im.yixin.sdk.api;

import android.content.Context;

public class LocalYXAPI implements IYXAPI {

	/** Whether the Yixin app counts as installed; a test may set it. */
	public static volatile boolean installed = true;
	/** The last request given to sendRequest, on any instance. */
	public static volatile SendMessageToYX.Req lastReq;

	private Context context;
	private String appId;

	LocalYXAPI(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp() {
		return true;
	}

	@Override
	public boolean isYXAppInstalled() {
		return installed;
	}

	@Override
	public boolean sendRequest(SendMessageToYX.Req req) {
		lastReq = req;
		return true;
	}
}
