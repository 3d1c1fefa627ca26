// Stand-in for the Sina Weibo SDK's WeiboAuthListener (an outside SDK that can't be had here).
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {

	/** values holds "access_token" and "expires_in" (seconds, as text). */
	void onComplete(Bundle values);

	void onError(WeiboDialogError error);

	void onWeiboException(WeiboException e);

	void onCancel();
}
