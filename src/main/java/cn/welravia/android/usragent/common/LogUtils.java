/*
 * Wrappers over android.util.Log; debugMessage uses the fixed usragent tag, and the other methods
 * take the caller's tag.
 */
package cn.welravia.android.usragent.common;

import android.util.Log;

/**
 * usragent 的日志输出
 */
public class LogUtils {

	private static final String TAG = "usragent";

	public static void debugMessage(String msg) {
		Log.d(TAG, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
