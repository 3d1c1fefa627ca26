// Stand-in for the analytics SDK's MobclickAgent (an outside SDK that can't be had here).
// Plain no-op: nothing is counted or sent.
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
