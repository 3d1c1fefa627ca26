/*
 * Uses the parent task's download to a file, then in onPostExecute, on the main thread, decodes
 * that file and hands the Bitmap, or null, to its own IImageDownloader.
 */
package cn.syrotor.imusic.util.http;

import android.content.Context;
import android.graphics.Bitmap;

import cn.syrotor.imusic.util.ImageUtil;

import java.io.File;

/**
 * 与 util.net.ImageTask 一样下载图片，完成后回调解码好的图片（失败时为 null）。
 */
public class ImageTask extends cn.syrotor.imusic.util.net.ImageTask {

	private IImageDownloader mBitmapDownloader;

	public ImageTask(Context context, String url, String path, IImageDownloader downloader) {
		// The parent gets no listener because onPostExecute below replaces the parent's without
		// calling super.
		super(context, url, path, null);
		mBitmapDownloader = downloader;
	}

	@Override
	protected void onPostExecute(File result) {
		if (mBitmapDownloader != null) {
			// A null or missing file gives a null bitmap without decoding.
			Bitmap bm = (result != null && result.exists())
					? ImageUtil.getBitmapFromFile(result.getPath(), 0, 0) : null;
			mBitmapDownloader.downloadComplete(bm);
		}
	}

	public static interface IImageDownloader {
		void downloadComplete(Bitmap bm);
	}
}
