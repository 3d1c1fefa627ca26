/*
 * Overrides setCurrentTab so a real tab change plays slide animations: the outgoing content slides
 * out and the incoming slides in, direction chosen by comparing the new index with the current
 * one. The four animations are loaded once per instance and reused on every switch.
 */
package cn.syrotor.imusic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

import cn.syrotor.imusic.R;

/**
 * 切换时带滑动动画的TabHost：向后切换时旧页向左滑出、新页从右滑入，向前切换反之。
 */
public class AnimationTabHost extends TabHost {

	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;

	public AnimationTabHost(Context context) {
		super(context);
		initAnimation(context);
	}

	public AnimationTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimation(context);
	}

	private void initAnimation(Context context) {
		slideLeftIn = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(context, R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(context, R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
	}

	@Override
	public void setCurrentTab(int index) {
		int current = getCurrentTab();
		// Read before super switches, since afterwards getCurrentView returns the new tab's
		// content.
		View outView = getCurrentView();
		// 第一次添加标签（当前为-1）、切到同一页或越界时不做动画
		if (current < 0 || index == current || index < 0
				|| index >= getTabWidget().getTabCount() || outView == null) {
			super.setCurrentTab(index);
			return;
		}
		// 旧页隐藏后，带动画的View仍会被绘制到动画结束
		outView.startAnimation(index > current ? slideLeftOut : slideRightOut);
		// From tab 0 to 2 the old view uses slide_left_out and the new one slide_right_in; from 2
		// back to 0 they use slide_right_out and slide_left_in.
		super.setCurrentTab(index);
		View inView = getCurrentView();
		if (inView != null) {
			inView.startAnimation(index > current ? slideRightIn : slideLeftIn);
		}
	}
}
