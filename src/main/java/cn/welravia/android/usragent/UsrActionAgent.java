/*
 * Static logging hooks. Start and end log the package name, and start also logs the version.
 * onResume stamps elapsedRealtime, and onPause logs the time elapsed since then, labelled with the
 * context's class name.
 */
package cn.welravia.android.usragent;

import android.content.Context;
import android.os.SystemClock;

import cn.welravia.android.usragent.common.LogUtils;

/**
 * 用户行为统计：记下应用的启动与退出和每个页面的停留时长（只写日志）。
 */
public class UsrActionAgent {

	private static final String TAG = "UsrActionAgent";

	/**
	 * The stamp is shared by all callers, so each onPause must follow its own onResume; a resume
	 * from another screen in between overwrites it. Before any onResume the stamp is 0, so onPause
	 * reports the whole uptime.
	 */
	private static long sResumeTime;

	public static void onAppStart(Context context) {
		LogUtils.info(TAG, "start " + context.getPackageName() + " " + AppUtils.getAppVersion(context));
	}

	public static void onResume(Context context) {
		sResumeTime = SystemClock.elapsedRealtime();
	}

	public static void onPause(Context context) {
		long stay = SystemClock.elapsedRealtime() - sResumeTime;
		LogUtils.info(TAG, context.getClass().getSimpleName() + " " + stay + "ms");
	}

	public static void onAppEnd(Context context) {
		LogUtils.info(TAG, "end " + context.getPackageName());
	}
}
