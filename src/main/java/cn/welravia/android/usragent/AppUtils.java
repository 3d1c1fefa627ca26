/*
 * Static helpers that read the app's label and version from PackageManager and check whether
 * external storage is mounted.
 */
package cn.welravia.android.usragent;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

/**
 * 应用信息
 */
public class AppUtils {

	/**
	 * 当前版本名，取不到时为 ""。
	 */
	public static String getAppVersion(Context context) {
		try {
			String version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			// versionName can be null when the manifest sets none, so both that case and a failed
			// lookup give an empty string.
			return version == null ? "" : version;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
