// Stand-in for the Tencent open SDK's IUiListener (an outside SDK that can't be had here).
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {

	/** response holds "openid", "access_token" and "expires_in". */
	void onComplete(JSONObject response);
}
