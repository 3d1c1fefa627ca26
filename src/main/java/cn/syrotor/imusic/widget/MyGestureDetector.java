/*
 * A fling counts only when its vertical drift is at most 250 pixels, its horizontal travel exceeds
 * 180 pixels and its horizontal speed exceeds 200. Finger motion to the left moves to the next
 * tab, and motion to the right moves to the previous one.
 */
package cn.syrotor.imusic.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Fling listener that steps an AnimationTabHost through tabs 0 to 3, from the host's current tab.
 */
public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
	private AnimationTabHost aHost;
	/**
	 * Read from the host on every fling, so tab changes made elsewhere are respected.
	 */
	private int tabIndex = 0;

	public MyGestureDetector(AnimationTabHost animationTabHost) {
		this.aHost = animationTabHost;
	}

	private static final int SWIPE_MAX_OFF_PATH = 250;

	private static final int SWIPE_MIN_DISTANCE = 180;

	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		tabIndex = aHost.getCurrentTab();
		// Returning false reports the fling as not handled.
		if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
			return false;
		}

		if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			System.out.println("右跳");
			if (tabIndex < 3) {
				tabIndex++;
				aHost.setCurrentTab(tabIndex);
			} else {
				tabIndex = 3;
			}

		} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			System.out.println("左跳");
			if (tabIndex > 0) {
				tabIndex--;
				aHost.setCurrentTab(tabIndex);
			} else {
				tabIndex = 0;
			}
		}
		// Whether or not the tab changed, the result is the base listener's, which is false for
		// SimpleOnGestureListener.
		return super.onFling(e1, e2, velocityX, velocityY);
	}
}
