/*
 * Shows an image from a URL, either as this view's image or as its background. It looks in three
 * places in turn: a soft-reference cache keyed by URL and shared by all instances, then a file in
 * the image storage folder named from the URL, then a download through ImageTask. A default
 * drawable is shown while the download runs or when the URL is empty. setImage replaces a null
 * default with a built-in resource. Decoded drawables go into the shared cache only after
 * setCached(true) has been called on this view.
 */
package cn.syrotor.imusic.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.util.FileUtil;
import cn.syrotor.imusic.util.ImageUtil;
import cn.syrotor.imusic.util.StringUtils;
import cn.syrotor.imusic.util.http.ImageTask;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImageViewEx extends ImageView {

	/**
	 * Static, so every ImageViewEx shares it. Soft references let the garbage collector reclaim
	 * drawables under memory pressure; getDrawableCache then returns null and the image is read
	 * from its file again.
	 */
	private static HashMap<String, SoftReference<Drawable>> sDrawableRefs = new HashMap<String, SoftReference<Drawable>>();
	private final static int sDefResId = R.drawable.defaultbg_small;
	protected Context mContext;
	/**
	 * The running download and the URL it was started for; together they drive the
	 * duplicate-request check in loadImage.
	 */
	private ImageTask mNetTask;
	private String mUrl;
	private boolean cached;

	public ImageViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;

	}

	public ImageViewEx(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageViewEx(Context context) {
		this(context, null);
	}

	public boolean isCached() {
		return cached;
	}

	public void setCached(boolean cached) {
		this.cached = cached;
	}

	public void loadImageResource(String url, Drawable defDrawable) {
		loadImageResource(url, defDrawable, 0, 0, ImageView.ScaleType.CENTER_CROP);
	}

	/**
	 * maxWidth and maxHeight are passed to ImageUtil.getBitmapFromFile when a local file is
	 * decoded; the shorter overloads pass 0 for both.
	 */
	public void loadImageResource(String url, Drawable defDrawable, final int maxWidth,
			final int maxHeight, final ImageView.ScaleType st) {
		loadImage(url, defDrawable, maxWidth, maxHeight, st, false);
	}

	public void loadBackground(String url, Drawable defDrawable) {
		loadBackground(url, defDrawable, 0, 0, ImageView.ScaleType.CENTER_CROP);
	}

	public void loadBackground(String url, Drawable defDrawable, final int maxWidth,
			final int maxHeight, final ImageView.ScaleType st) {
		loadImage(url, defDrawable, maxWidth, maxHeight, st, true);
	}

	private void loadImage(final String url, final Drawable defDrawable, final int maxWidth,
			final int maxHeight, final ImageView.ScaleType st, final boolean isbg) {
		if (StringUtils.isEmpty(url)) {
			setImage(defDrawable, st, isbg);
		} else {
			// A task for the same URL is kept and the call returns early. mNetTask is reset
			// when a task completes, so a repeat call with that URL loads again. A
			// different URL cancels the old task first.
			if (mNetTask != null) {
				if (url.equals(mUrl))
					return;
				else {
					mNetTask.cancel(true);
					mNetTask = null;
				}
			}
			mUrl = url;
			Drawable d = getDrawableCache(url);
			if (d != null) {
				setImage(d, st, isbg);
			} else {
				// The local path is the storage folder plus a name FileUtil derives from the URL,
				// so one URL always maps to the same file and a later call can read it without the
				// network.
				final String filePath = Constant.STORAGE_IMAGE.concat(FileUtil.getFileName(url));
				System.out.println(url);
				final File localFile = new File(filePath);
				if (localFile.exists()) {
					Bitmap bitmap = ImageUtil.getBitmapFromFile(filePath, maxWidth, maxHeight);
					// If decoding returns null, control falls through to the download below, which
					// targets the same file path.
					if (bitmap != null) {
						Drawable drawable = new BitmapDrawable(getResources(), bitmap);
						setImage(drawable, st, isbg);
						saveDrawableCache(mUrl, drawable);
						return;
					}
				}
				setImage(defDrawable, st, isbg);
				FileUtil.isExistFolder(localFile.getParent());
				mNetTask = new ImageTask(mContext, url, filePath, new ImageTask.IImageDownloader() {
					@Override
					public void downloadComplete(Bitmap bm) {
						mNetTask = null;
						// A null bitmap means the download produced nothing, so the default
						// drawable is shown again.
						if (bm == null) {
							setImage(defDrawable, st, isbg);
						} else {
							Drawable drawable = new BitmapDrawable(getResources(), bm);
							setImage(drawable, st, isbg);
							saveDrawableCache(mUrl, drawable);
						}
					}
				});
				// Runs with no arguments because the URL and the file path were given to the
				// constructor.
				mNetTask.execute(new String[0]);
			}
		}
	}

	/**
	 * A null drawable is replaced with defaultbg_small so the view is never left blank; isbg
	 * chooses between the background and the image drawable.
	 */
	private void setImage(Drawable drawable, ImageView.ScaleType st, boolean isbg) {
		setAdjustViewBounds(true);
		if (drawable == null)
			drawable = mContext.getResources().getDrawable(sDefResId);
		if (isbg) {
			this.setBackgroundDrawable(drawable);
		} else {
			setImageDrawable(drawable);
		}

	}

	private Drawable getDrawableCache(String url) {
		SoftReference<Drawable> sr = sDrawableRefs.get(url);
		return sr == null ? null : sr.get();
	}

	/**
	 * Only views with cached set write to the shared map. getDrawableCache reads it for every
	 * view, whatever that view's flag.
	 */
	private void saveDrawableCache(String url, Drawable drawable) {
		if (cached) {
			sDrawableRefs.put(url, new SoftReference<Drawable>(drawable));
		}
	}
}
