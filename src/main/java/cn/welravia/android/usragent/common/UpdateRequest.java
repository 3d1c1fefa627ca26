/*
 * Checks for updates. checkUpdate requires an active connection, then runs post on an AsyncTask
 * and hands the response body to the callback on the main thread. post sends the JSON as a UTF-8
 * POST to a fixed endpoint and returns the body, or null on a non-200 status or any exception.
 * Static helpers store a last-check date string in private SharedPreferences and return the
 * package name as the project id; none of them touch the network.
 */
package cn.welravia.android.usragent.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本检查：把 {projectid, appver} 以 JSON 提交到升级服务器，应答原样交给回调
 * （{replycode, isupdate, appver, publog, apppath, forceupdate}）。
 */
public class UpdateRequest {

	private static final String UPDATE_URL = "http://www.app-update.example/update/check";
	private static final String PREFS_NAME = "usragent_update";
	private static final String KEY_LAST_CHECK_DATE = "lastCheckDate";

	private Context context;

	public UpdateRequest(Context context) {
		this.context = context;
	}

	/**
	 * 发出检查请求；没有网络时不发，返回 false。回调在主线程执行，失败时参数为 null。
	 */
	public boolean checkUpdate(final String json, final ResponseCallBack callBack) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null ConnectivityManager is treated the same as having no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			LogUtils.error("UpdateRequest", "no network");
			return false;
		}
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return post(json);
			}

			@Override
			protected void onPostExecute(String result) {
				if (callBack != null) {
					// The callback receives null both on a non-200 status and on an exception; on
					// success it gets the raw text, unparsed.
					callBack.excute(result);
				}
			}
		}.execute();
		return true;
	}

	private String post(String json) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(UPDATE_URL).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// The body is written and the stream closed before getResponseCode, which is the call
			// that waits for the server's reply.
			out.write(json.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtils.error("UpdateRequest", "http status " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			// The response is decoded as UTF-8 whatever charset the server declares.
			return bos.toString("UTF-8");
		} catch (Exception e) {
			LogUtils.error("UpdateRequest", String.valueOf(e));
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 上次检查的日期（yyyyMMdd），没有则为 ""。
	 */
	public static String getLastCheckDate(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(
				KEY_LAST_CHECK_DATE, "");
	}

	public static void saveLastCheckDate(Context context, String date) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE).edit();
		editor.putString(KEY_LAST_CHECK_DATE, date);
		// commit writes synchronously on the calling thread; its boolean result is not used.
		editor.commit();
	}

	/**
	 * 升级服务器上的项目标识：应用的包名。
	 */
	public static String getProjectId(Context context) {
		return context.getPackageName();
	}

	public static interface ResponseCallBack {
		void excute(String result);
	}
}
