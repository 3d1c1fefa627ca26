/*
 * Downloads an APK from the URL in params[0] into a download directory on external storage, then
 * opens the package installer view on the file on the UI thread. onPreExecute shows a toast.
 * doInBackground returns the file, or null on a non-200 status or any exception. onPostExecute
 * shows a failure toast when it gets null.
 */
package cn.welravia.android.usragent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import cn.welravia.android.usragent.common.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本的安装包到存储卡的 download 目录，完成后打开安装界面。
 */
public class ApkDownloadTask extends AsyncTask<String, Void, File> {

	private Context context;

	public ApkDownloadTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		Toast.makeText(context, "正在下载新版本...", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected File doInBackground(String... params) {
		HttpURLConnection conn = null;
		File file = null;
		try {
			String url = params[0];
			// The file name is the URL's last path segment when that ends in .apk, otherwise the
			// package name plus .apk. For example, .../app-2.apk keeps app-2.apk, while
			// .../download?id=1 falls back to the package name.
			String name = Uri.parse(url).getLastPathSegment();
			if (name == null || !name.endsWith(".apk")) {
				name = context.getPackageName() + ".apk";
			}
			File dir = new File(Environment.getExternalStorageDirectory(), "download");
			// The mkdirs result is not checked; a directory that cannot be created shows up as an
			// exception from FileOutputStream, caught below.
			dir.mkdirs();
			file = new File(dir, name);

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtils.error("ApkDownloadTask", "http status " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				// The nested finally closes the input stream even if closing the output throws.
				try {
					if (out != null) {
						out.close();
					}
				} finally {
					in.close();
				}
			}
			return file;
		} catch (Exception e) {
			LogUtils.error("ApkDownloadTask", String.valueOf(e));
			// file is assigned before the connection opens, so any later exception deletes the
			// file at that path, whether or not writing had begun.
			if (file != null) {
				file.delete();
			}
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(File file) {
		if (file == null) {
			Toast.makeText(context, "下载失败，请稍后重试！", Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Starting an activity from a Context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
