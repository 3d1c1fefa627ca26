/*
 * Draws a two-state slide switch from three drawables given to setImageResource: the on or off
 * background, stretched to the view, and a thumb scaled to the view height. A touch that never
 * moves more than 5 px from downX is treated as a click and toggles the state. A drag settles on
 * whichever half holds the thumb's centre on release. Both paths go through changeState, which
 * calls the listener only when the state actually changes; setSwitchState sets the state directly
 * without it.
 */
package cn.syrotor.imusic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动开关：滑块在右为开，在左为关。点击或拖动改变状态时回调OnSwitchListener；
 * setSwitchState / updateSwitchState只改显示，不回调。
 */
public class MySlipSwitch extends View {

	public interface OnSwitchListener {
		public void onSwitched(boolean isSwitchOn);
	}

	private Drawable switchOnBg;
	private Drawable switchOffBg;
	private Drawable slipBtn;

	private boolean isSwitchOn = false;
	/** 正在拖动 */
	private boolean isSlipping = false;
	private float downX;
	/** 拖动中滑块左边的位置 */
	private float slipLeft;
	private OnSwitchListener onSwitchListener;

	public MySlipSwitch(Context context) {
		super(context);
	}

	public MySlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySlipSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param switchOnBg 开的背景
	 * @param switchOffBg 关的背景
	 * @param slipBtn 滑块
	 */
	@SuppressWarnings("deprecation")
	public void setImageResource(int switchOnBg, int switchOffBg, int slipBtn) {
		this.switchOnBg = getResources().getDrawable(switchOnBg);
		this.switchOffBg = getResources().getDrawable(switchOffBg);
		this.slipBtn = getResources().getDrawable(slipBtn);
		// The measured size depends on these drawables, so a new layout pass is needed as well as
		// a redraw.
		requestLayout();
		invalidate();
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		this.onSwitchListener = listener;
	}

	/** 设置状态，不回调 */
	public void setSwitchState(boolean switchState) {
		isSwitchOn = switchState;
		// Clearing isSlipping makes onDraw put the thumb at its resting end, even if a drag was in
		// progress.
		isSlipping = false;
		invalidate();
	}

	/** 按外部结果更新状态，不回调 */
	public void updateSwitchState(boolean switchState) {
		setSwitchState(switchState);
	}

	public boolean getSwitchState() {
		return isSwitchOn;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = 0;
		int h = 0;
		// The size comes from the off background, and the height grows to the thumb's if the thumb
		// is taller. With no drawables set, both stay 0 before resolveSize.
		if (switchOffBg != null) {
			w = switchOffBg.getIntrinsicWidth();
			h = switchOffBg.getIntrinsicHeight();
		}
		if (slipBtn != null) {
			h = Math.max(h, slipBtn.getIntrinsicHeight());
		}
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	private int slipWidth() {
		if (slipBtn == null) {
			return 0;
		}
		int w = slipBtn.getIntrinsicWidth();
		// 按高度等比缩放滑块
		if (slipBtn.getIntrinsicHeight() > 0) {
			// Integer scaling to the view height. For example, a 40x60 thumb in a 30 px tall view
			// gives 40*30/60 = 20 px; the result is then capped at the view width.
			w = w * getHeight() / slipBtn.getIntrinsicHeight();
		}
		return Math.min(w, getWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Drawable bg = isSwitchOn ? switchOnBg : switchOffBg;
		if (bg != null) {
			bg.setBounds(0, 0, getWidth(), getHeight());
			bg.draw(canvas);
		}
		if (slipBtn != null) {
			// max is the thumb's rightmost left edge: on rests at max and off at 0. While
			// dragging, slipLeft is clamped into 0..max.
			int max = getWidth() - slipWidth();
			float left;
			if (isSlipping) {
				left = Math.max(0, Math.min(max, slipLeft));
			} else {
				left = isSwitchOn ? max : 0;
			}
			slipBtn.setBounds((int) left, 0, (int) left + slipWidth(), getHeight());
			slipBtn.draw(canvas);
		}
	}

	@Override
	public boolean performClick() {
		super.performClick();
		// Every click, including one from performClick called in code, toggles the state and may
		// notify the listener.
		changeState(!isSwitchOn);
		return true;
	}

	/** 用户操作改变状态，有变化时回调 */
	private void changeState(boolean newState) {
		boolean changed = newState != isSwitchOn;
		isSwitchOn = newState;
		invalidate();
		if (changed && onSwitchListener != null) {
			onSwitchListener.onSwitched(isSwitchOn);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		int max = getWidth() - slipWidth();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			// slipLeft starts from the thumb's resting position, and later moves add the finger's
			// offset from downX to it.
			slipLeft = isSwitchOn ? max : 0;
			isSlipping = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Once past the 5 px threshold, isSlipping stays true until up or cancel, even if the
			// finger comes back near downX.
			if (isSlipping || Math.abs(event.getX() - downX) > 5) {
				isSlipping = true;
				// Example: switched on, width 100, thumb 20, so max is 80. A down at x 70 and a
				// move to x 40 give slipLeft 80 + 40 - 70 = 50.
				slipLeft = (isSwitchOn ? max : 0) + event.getX() - downX;
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!isSlipping) {
				// 点击：切换
				performClick();
				return true;
			}
			// 拖动：滑块中心过了一半就算开
			float left = Math.max(0, Math.min(max, slipLeft));
			isSlipping = false;
			// Continuing the example: left 50 puts the centre at 60, which is more than 50, so the
			// result is on. The state is unchanged, so no callback fires.
			changeState(left + slipWidth() / 2f > getWidth() / 2f);
			return true;
		case MotionEvent.ACTION_CANCEL:
			// Cancel drops the drag without changing the state, so the thumb is redrawn at its
			// resting end.
			isSlipping = false;
			invalidate();
			return true;
		}
		// Actions not handled above go to View's default handling.
		return super.onTouchEvent(event);
	}
}
