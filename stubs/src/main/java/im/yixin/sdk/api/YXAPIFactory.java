// Stand-in for the Yixin SDK's api.YXAPIFactory (an outside SDK that can't be had here).
package im.yixin.sdk.api;

import android.content.Context;

public class YXAPIFactory {

	public static IYXAPI createYXAPI(Context context, String appId) {
		return new LocalYXAPI(context, appId);
	}
}
