/*
 * Makes a Gallery move one item per swipe: onFling turns the gesture direction into a D-pad left
 * or right press and lets Gallery's key handling scroll one step.
 */
package cn.syrotor.imusic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 首页横幅：一次滑动只翻一项。
 * 配合getCount()为Integer.MAX_VALUE的Adapter可以无限循环。
 */
@SuppressWarnings("deprecation")
public class BannerGallery extends Gallery {

	public BannerGallery(Context context) {
		super(context);
	}

	public BannerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BannerGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 用方向键代替惯性滑动，每次只移动一项
		int keyCode;
		if (e1 != null && e2 != null) {
			// A finger moving right means the previous item, hence DPAD_LEFT.
			keyCode = e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		} else {
			// Without both events, a positive velocityX counts as a rightward swipe.
			keyCode = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		// Not calling super skips Gallery's own multi-item fling.
		return true;
	}
}
