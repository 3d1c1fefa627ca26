/*
 * Shows a remote image in an ImageView using a file cache on local storage. A cached file is
 * decoded at once. Otherwise the fallback is shown while an ImageTask fetches the file, and its
 * callback decodes and shows it. The shorter setThumbnail overloads pass size limits 0 and 0 and
 * CENTER_CROP. setImage does all drawing and sets the image as background or drawable according to
 * the constructor flag.
 */
package cn.syrotor.imusic.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.util.FileUtil;
import cn.syrotor.imusic.util.ImageUtil;
import cn.syrotor.imusic.util.StringUtils;
import cn.syrotor.imusic.util.net.ImageTask;

import java.io.File;

/**
 * 通过此类对图片加载、缓存，提供统一调用接口
 * 
 */
@Deprecated
public class ImageService {

	private Context mContext;

	/**
	 * When true, images go to the view's background, otherwise to its drawable; the one-argument
	 * constructor keeps true.
	 */
	private boolean drawBackground = true;

	public ImageService(Context ctx) {
		this.mContext = ctx;
	}

	public ImageService(Context ctx, boolean drawbg) {
		this.mContext = ctx;
		this.drawBackground = drawbg;
	}

	/**
	 * 设置图片
	 * 
	 * @param iv
	 * @param imageUrl
	 * @param drawable 默认图片
	 */
	public void setThumbnail(ImageView iv, String imageUrl, Drawable drawable) {
		setThumbnail(iv, imageUrl, drawable, 0, 0);
	}

	/**
	 * Falls back from the decoded bitmap to the given default drawable and then to the bundled
	 * small default; a null bitmap and a null default give defaultbg_small.
	 */
	private void setImage(ImageView iv, Bitmap bm, Drawable defdrawable,
			ScaleType st) {
		iv.setScaleType(st);
		iv.setAdjustViewBounds(true);
		if (bm != null) {
			if (drawBackground) {
				iv.setBackgroundDrawable(new BitmapDrawable(mContext
						.getResources(), bm));
			} else {
				iv.setImageDrawable(new BitmapDrawable(mContext.getResources(),
						bm));
			}
		} else {
			if (defdrawable != null) {
				if (drawBackground) {
					iv.setBackgroundDrawable(defdrawable);
				} else {
					iv.setImageDrawable(defdrawable);
				}
			} else {
				if (drawBackground) {
					iv.setBackgroundResource(R.drawable.defaultbg_small);
				} else {
					iv.setImageResource(R.drawable.defaultbg_small);
				}
			}
		}
	}

	/**
	 * 设置图片
	 * 
	 * @param iv
	 * @param imageUrl
	 * @param drawable
	 *            默认图片
	 * @param maxwidth
	 * @param maxheight
	 */
	public void setThumbnail(ImageView iv, String imageUrl, Drawable drawable,
			int maxwidth, int maxheight) {
		setThumbnail(iv, imageUrl, drawable, maxwidth, maxheight,
				ScaleType.CENTER_CROP);
	}

	/**
	 * 设置图片
	 * 
	 * @param iv
	 * @param imageUrl
	 * @param drawable
	 *            默认图片
	 * @param maxwidth
	 * @param maxheight
	 * @param st
	 */
	public void setThumbnail(final ImageView iv, String imageUrl,
			final Drawable drawable, final int maxwidth, final int maxheight,
			final ScaleType st) {
		// An empty URL shows the fallback without touching the cache or network.
		if (StringUtils.isEmpty(imageUrl)) {
			setImage(iv, null, drawable, st);
		} else {
			// The cache path depends only on the name FileUtil.getFileName takes from the URL, so
			// URLs yielding the same name share one cached file.
			final String filePath = Constant.STORAGE_IMAGE
					.concat(FileUtil.getFileName(imageUrl));
			File localFile = new File(filePath);
			if (localFile.exists()) {
				// 本地缓存中有图片
				final Bitmap bitmap = ImageUtil.getBitmapFromFile(filePath,
						maxwidth, maxheight);
				setImage(iv, bitmap, drawable, st);
			} else {
				// 本地缓存中没有，则从网络中获取
				setImage(iv, null, drawable, st);
				// The fallback was shown first so the view has an image while the fetch runs; the
				// cache folder is passed here before the task writes the file into it.
				FileUtil.isExistFolder(localFile.getParent());
				ImageTask imgTask = new ImageTask(mContext, imageUrl, filePath,
						new ImageTask.IImageDownloader() {
							public void downloadComplete(File file) {
								// A missing file after the task means the fetch failed, so the
								// fallback is shown again.
								if (file != null && file.exists()) {
									Bitmap bitmap = ImageUtil
											.getBitmapFromFile(filePath,
													maxwidth, maxheight);
									setImage(iv, bitmap, drawable, st);
								} else {
									setImage(iv, null, drawable, st);
								}
							}
						});
				imgTask.execute();
			}
		}
	}
}
