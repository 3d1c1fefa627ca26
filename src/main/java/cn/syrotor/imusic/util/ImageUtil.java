/*
 * Decodes an image file in two passes: bounds only first, then a real decode with a power-of-two
 * sample size.
 */
package cn.syrotor.imusic.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具类
 */
public class ImageUtil {

	/**
	 * 从文件读取图片，宽高超过 maxWidth / maxHeight 时按2的倍数缩小（0 表示不限）；读不出时返回 null
	 */
	public static Bitmap getBitmapFromFile(String path, int maxWidth, int maxHeight) {
		if (StringUtils.isEmpty(path)) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles the sample size until both scaled sides fit. For 1600x1200 with limits 500x500
		// it settles on 4, giving about 400x300.
		while ((maxWidth > 0 && opts.outWidth / sample > maxWidth)
				|| (maxHeight > 0 && opts.outHeight / sample > maxHeight)) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
