// Stand-in for the WeChat SDK's platformtools.Log (an outside SDK that can't be had here).
// Passes straight through to android.util.Log.
package com.tencent.mm.sdk.platformtools;

public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		android.util.Log.e(tag, msg, tr);
	}
}
