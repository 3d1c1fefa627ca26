/*
 * Lays out a tag cloud: feedKeyword queues strings, and go2Show builds one TextView per string
 * with random size and color, breaks them into rows that fit the inner width, and places each by
 * left and top margins. If the view has no size yet, placing waits for a layout pass that gives
 * one. Each show consumes the queue, so a new cloud needs its keywords fed again, while the click
 * listener is kept for every new TextView.
 */
package cn.syrotor.imusic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 关键字云：feedKeyword()放入关键字，go2Show()把它们以大小、颜色不一的TextView
 * 分行随机摆放在控件内。点击关键字回调setOnItemClickListener设置的监听，参数是那个TextView。
 */
public class KeywordsFlow extends FrameLayout {

	/** 从中心飞入 */
	public static final int ANIMATION_IN = 1;

	private static final int[] COLORS = { 0xFFE0508A, 0xFF3E9BD8, 0xFFF08A24, 0xFF5DAF3A,
			0xFF9A5FC7, 0xFFD94F3D, 0xFF2BA6A0 };

	private List<String> keywords = new ArrayList<String>();
	/**
	 * Fly-in length in milliseconds.
	 */
	private long duration = 800;
	private View.OnClickListener itemClickListener;
	private Random random = new Random();

	public KeywordsFlow(Context context) {
		super(context);
	}

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeywordsFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void feedKeyword(String keyword) {
		keywords.add(keyword);
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		this.itemClickListener = listener;
		// Also set on views already shown, so the listener works whether set before or after
		// go2Show.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(listener);
		}
	}

	/**
	 * 清掉上次的关键字，显示已放入的关键字。
	 * @param animType 1 从中心飞入，其他值直接显示
	 */
	public void go2Show(final int animType) {
		if (getWidth() > 0 && getHeight() > 0) {
			show(animType);
		} else {
			// 还没有布局完成，等有了宽高再摆放
			getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					if (getWidth() > 0 && getHeight() > 0) {
						// Removed once a size exists, so each go2Show builds the cloud once;
						// passes with zero size keep waiting.
						getViewTreeObserver().removeGlobalOnLayoutListener(this);
						show(animType);
					}
				}
			});
		}
	}

	private void show(int animType) {
		removeAllViews();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();

		// 先生成并量出每个TextView，再按宽度分行
		List<List<TextView>> rows = new ArrayList<List<TextView>>();
		List<Integer> rowWidths = new ArrayList<Integer>();
		List<TextView> row = new ArrayList<TextView>();
		int rowWidth = 0;
		int gap = dip(12);
		for (String keyword : keywords) {
			TextView tv = new TextView(getContext());
			tv.setText(keyword);
			// nextInt(9) gives 0..8, so sizes run from 14 to 22 sp.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + random.nextInt(9));
			tv.setTextColor(COLORS[random.nextInt(COLORS.length)]);
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(true);
			tv.setPadding(dip(4), dip(4), dip(4), dip(4));
			tv.setOnClickListener(itemClickListener);
			// AT_MOST the inner width caps a long word at the row width; these measured sizes
			// drive both row breaking and placement.
			tv.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int w = tv.getMeasuredWidth() + gap;
			// A row breaks only if it already holds an item, so an over-wide word still gets its
			// own row. Width 300, items 120 each with gap: two sum to 240, a third would reach
			// 360, so it starts row two.
			if (!row.isEmpty() && rowWidth + w > width) {
				rows.add(row);
				rowWidths.add(rowWidth);
				row = new ArrayList<TextView>();
				rowWidth = 0;
			}
			row.add(tv);
			rowWidth += w;
		}
		if (!row.isEmpty()) {
			rows.add(row);
			rowWidths.add(rowWidth);
		}
		// The queue is cleared even when nothing fits, leaving the view empty after
		// removeAllViews.
		keywords.clear();
		if (rows.isEmpty()) {
			return;
		}

		// 各行在高度上均分，每行在剩余宽度内随机偏移
		int rowHeight = height / rows.size();
		// Rows split the inner height equally, e.g. 400px over 3 rows gives 133px each.
		for (int r = 0; r < rows.size(); r++) {
			List<TextView> line = rows.get(r);
			int free = Math.max(0, width - rowWidths.get(r));
			// Width 300 and row width 240 leave 60 free, so the row starts 0 to 60px in, plus half
			// a gap.
			int x = getPaddingLeft() + (free > 0 ? random.nextInt(free + 1) : 0) + gap / 2;
			for (TextView tv : line) {
				int h = tv.getMeasuredHeight();
				int yFree = Math.max(0, rowHeight - h);
				// Each item gets its own random offset inside its row slice; an item taller than
				// the slice sits at the slice top.
				int y = getPaddingTop() + r * rowHeight + (yFree > 0 ? random.nextInt(yFree + 1) : 0);
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.LEFT | Gravity.TOP;
				lp.leftMargin = x;
				lp.topMargin = y;
				addView(tv, lp);
				if (animType == ANIMATION_IN) {
					// Offsets from the final spot back to the view centre, so the translation
					// starts at the centre and ends in place.
					tv.startAnimation(inAnimation(getWidth() / 2 - x - tv.getMeasuredWidth() / 2,
							getHeight() / 2 - y - h / 2));
				}
				x += tv.getMeasuredWidth() + gap;
			}
		}
	}

	/**
	 * 从控件中心缩放、淡入到自己的位置
	 */
	private AnimationSet inAnimation(int fromX, int fromY) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(0f, 1f));
		// Scales about the item's own centre so it grows while being translated.
		set.addAnimation(new ScaleAnimation(0f, 1f, 0f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new TranslateAnimation(fromX, 0, fromY, 0));
		set.setDuration(duration);
		return set;
	}

	private int dip(int value) {
		// Rounds to the nearest pixel: 12dp at density 1.5 gives 18.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
