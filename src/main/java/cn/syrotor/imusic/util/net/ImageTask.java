/*
 * Downloads one URL to a file path off the main thread and gives the File, or null, to a listener
 * on the main thread. doInBackground streams the response into a .tmp sibling and renames it onto
 * the target only after the whole body is written; finally always releases the connection and
 * streams and removes any leftover temp file.
 */
package cn.syrotor.imusic.util.net;

import android.content.Context;
import android.os.AsyncTask;

import cn.syrotor.imusic.util.FileUtil;
import cn.syrotor.imusic.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载异步任务：把 url 下载到 path（先写 path.tmp，完整读完后改名），完成后回调下载的文件，失败时为 null。
 */
public class ImageTask extends AsyncTask<String, Integer, File> {

	protected Context mContext;

	private String mUrl;

	private String mPath;

	private IImageDownloader mDownloader;

	public ImageTask(Context context, String url, String path, IImageDownloader downloader) {
		mContext = context;
		mUrl = url;
		mPath = path;
		mDownloader = downloader;
	}

	/**
	 * 第一个参数不为空时代替构造时的 url
	 */
	@Override
	protected File doInBackground(String... params) {
		// execute(url) overrides the constructor URL; an empty or absent argument keeps it.
		if (params != null && params.length > 0 && !StringUtils.isEmpty(params[0])) {
			mUrl = params[0];
		}
		// Without url or path the task ends with null before any network access.
		if (StringUtils.isEmpty(mUrl) || StringUtils.isEmpty(mPath)) {
			return null;
		}
		FileUtil.isExistFolderFromFile(mPath);
		File tmpFile = new File(mPath + ".tmp");
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			// Both timeouts are 25 seconds; expiry throws into the catch, which returns null.
			conn.setConnectTimeout(25 * 1000);
			conn.setReadTimeout(25 * 1000);
			// Any status other than 200 returns null; finally still cleans up.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			is = conn.getInputStream();
			os = new FileOutputStream(tmpFile);
			byte[] b = new byte[4096];
			int n;
			while ((n = is.read(b)) != -1) {
				// Checked per chunk of up to 4096 bytes, so cancel() stops the copy within one
				// read.
				if (isCancelled()) {
					return null;
				}
				os.write(b, 0, n);
			}
			// Closed before the rename so all bytes are written; nulled so finally does not close
			// it again.
			os.close();
			os = null;
			File file = new File(mPath);
			if (file.exists()) {
				// Removed first since renameTo is not guaranteed to replace an existing file.
				file.delete();
			}
			return tmpFile.renameTo(file) ? file : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
			// After a successful rename the temp file is gone, so this only deletes leftovers.
			if (tmpFile.exists()) {
				tmpFile.delete();
			}
		}
	}

	@Override
	protected void onPostExecute(File result) {
		// A cancelled AsyncTask gets onCancelled instead, so the listener is not called then.
		if (mDownloader != null) {
			mDownloader.downloadComplete(result);
		}
	}

	public static interface IImageDownloader {
		void downloadComplete(File file);
	}
}
