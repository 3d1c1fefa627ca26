/*
 * A range slider over mMin..mMax (0..100 by default) with a low and a high value, kept so that low
 * is never above high. valueToX and xToValue map values to x over a track inset by padding and the
 * thumb radius. The 11 ticks, at scale indices 0..10, are drawn at scaleToValue positions. A touch
 * picks the nearer thumb on down and moves it on each move and on up; the programmatic setters
 * take a tick index instead. Every change goes through onChanged, which redraws and reports both
 * values along with their nearest tick indices.
 */
package cn.syrotor.imusic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双向 seekBar：一条刻度条上有低、高两个滑块，低值不超过高值。
 * 取值范围 min~max，刻度把范围等分为 SCALE_COUNT 段，滑块位置也可按刻度索引设置。
 */
public class SeekBarPressure extends View {

	/** 刻度段数，刻度索引为 0~SCALE_COUNT */
	private static final int SCALE_COUNT = 10;

	public interface OnSeekBarChangeListener {
		/**
		 * @param progressLow 低滑块的值
		 * @param progressHigh 高滑块的值
		 * @param mprogressLow 低滑块最近的刻度索引
		 * @param mprogressHigh 高滑块最近的刻度索引
		 * @param max 最大值
		 * @param min 最小值
		 */
		void onProgressChanged(SeekBarPressure seekBar, double progressLow,
				double progressHigh, int mprogressLow, int mprogressHigh,
				double max, double min);
	}

	/**
	 * Identifies the thumb the current gesture drags; THUMB_NONE makes moveThumb do nothing.
	 */
	private static final int THUMB_NONE = 0;
	private static final int THUMB_LOW = 1;
	private static final int THUMB_HIGH = 2;

	private double mMin = 0;
	private double mMax = 100;
	private double mProgressLow = 0;
	private double mProgressHigh = 100;

	private int mDragging = THUMB_NONE;
	private OnSeekBarChangeListener mListener;

	private Paint mTrackPaint;
	private Paint mRangePaint;
	private Paint mThumbPaint;
	private Paint mThumbBorderPaint;
	private float mThumbRadius;
	private float mTrackHeight;
	private float mTickHeight;

	public SeekBarPressure(Context context) {
		this(context, null);
	}

	public SeekBarPressure(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SeekBarPressure(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		mThumbRadius = 10 * density;
		mTrackHeight = 4 * density;
		mTickHeight = 6 * density;

		mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTrackPaint.setColor(Color.LTGRAY);
		mTrackPaint.setStrokeWidth(density);
		mRangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRangePaint.setColor(0xFF3399FF);
		mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mThumbPaint.setColor(Color.WHITE);
		mThumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mThumbBorderPaint.setColor(0xFF3399FF);
		mThumbBorderPaint.setStyle(Paint.Style.STROKE);
		mThumbBorderPaint.setStrokeWidth(2 * density);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		mListener = listener;
	}

	/** 低滑块放到第 index 个刻度 */
	public void setProgressLowInt(int index) {
		// Capped at the high value so the thumbs never cross. For example, with high at 30, index
		// 5 (value 50) puts low at 30.
		mProgressLow = Math.min(scaleToValue(index), mProgressHigh);
		onChanged();
	}

	/** 高滑块放到第 index 个刻度 */
	public void setProgressHighInt(int index) {
		mProgressHigh = Math.max(scaleToValue(index), mProgressLow);
		onChanged();
	}

	private double scaleToValue(int index) {
		// The index is clamped to 0..10. For example, index 3 gives 0 + 100*3/10 = 30.
		index = Math.max(0, Math.min(SCALE_COUNT, index));
		return mMin + (mMax - mMin) * index / SCALE_COUNT;
	}

	private int valueToScale(double value) {
		// Rounds to the nearest tick. For example, 36 gives 3.6 and so index 4, while 32 gives 3.2
		// and so index 3.
		return (int) Math.round((value - mMin) / (mMax - mMin) * SCALE_COUNT);
	}

	private float valueToX(double value) {
		// The track runs from paddingLeft plus the radius to the width minus paddingRight minus
		// the radius, so a thumb at either end stays inside the view.
		float left = getPaddingLeft() + mThumbRadius;
		float width = getWidth() - getPaddingRight() - mThumbRadius - left;
		return (float) (left + width * (value - mMin) / (mMax - mMin));
	}

	private double xToValue(float x) {
		float left = getPaddingLeft() + mThumbRadius;
		float width = getWidth() - getPaddingRight() - mThumbRadius - left;
		// A zero or negative track width, as before layout or in a very narrow view, returns mMin
		// instead of dividing by that width.
		if (width <= 0) {
			return mMin;
		}
		double value = mMin + (x - left) / width * (mMax - mMin);
		// Touches left of or beyond the track pin the value to mMin or mMax.
		return Math.max(mMin, Math.min(mMax, value));
	}

	private void onChanged() {
		invalidate();
		if (mListener != null) {
			mListener.onProgressChanged(this, mProgressLow, mProgressHigh,
					valueToScale(mProgressLow), valueToScale(mProgressHigh),
					mMax, mMin);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height fits one thumb diameter plus the ticks below it; the width takes what the
		// parent offers, through getDefaultSize.
		int height = (int) (2 * mThumbRadius + mTickHeight) + getPaddingTop()
				+ getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cy = getPaddingTop() + mThumbRadius;
		float left = valueToX(mMin);
		float right = valueToX(mMax);
		// 刻度
		for (int i = 0; i <= SCALE_COUNT; i++) {
			float x = valueToX(scaleToValue(i));
			// Each tick hangs below the thumb circle, from its bottom edge down by mTickHeight.
			canvas.drawLine(x, cy + mThumbRadius, x, cy + mThumbRadius + mTickHeight, mTrackPaint);
		}
		// 底条和选中区间
		canvas.drawRect(left, cy - mTrackHeight / 2, right, cy + mTrackHeight / 2, mTrackPaint);
		float low = valueToX(mProgressLow);
		float high = valueToX(mProgressHigh);
		canvas.drawRect(low, cy - mTrackHeight / 2, high, cy + mTrackHeight / 2, mRangePaint);
		// 两个滑块
		canvas.drawCircle(low, cy, mThumbRadius - 1, mThumbPaint);
		// Fill, then stroke, gives each thumb a white face with a coloured ring. The high thumb is
		// drawn last, so it sits on top when the two overlap.
		canvas.drawCircle(low, cy, mThumbRadius - 1, mThumbBorderPaint);
		canvas.drawCircle(high, cy, mThumbRadius - 1, mThumbPaint);
		canvas.drawCircle(high, cy, mThumbRadius - 1, mThumbBorderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 按下时取离得近的滑块；两个重合时往左拖动低滑块，往右拖动高滑块
			float dLow = Math.abs(x - valueToX(mProgressLow));
			float dHigh = Math.abs(x - valueToX(mProgressHigh));
			if (dLow < dHigh || (dLow == dHigh && x < valueToX(mProgressLow))) {
				mDragging = THUMB_LOW;
			} else {
				mDragging = THUMB_HIGH;
			}
			// Keeps a parent from intercepting the gesture while a thumb is dragged.
			getParent().requestDisallowInterceptTouchEvent(true);
			// The down event already moves the chosen thumb, so a tap makes it jump to the touch
			// point.
			moveThumb(x);
			return true;
		case MotionEvent.ACTION_MOVE:
			moveThumb(x);
			return true;
		case MotionEvent.ACTION_UP:
			moveThumb(x);
			// The final position is applied before the thumb is released, so the last touch point
			// counts.
			mDragging = THUMB_NONE;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mDragging = THUMB_NONE;
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void moveThumb(float x) {
		double value = xToValue(x);
		if (mDragging == THUMB_LOW) {
			mProgressLow = Math.min(value, mProgressHigh);
		} else if (mDragging == THUMB_HIGH) {
			mProgressHigh = Math.max(value, mProgressLow);
		} else {
			return;
		}
		onChanged();
	}
}
