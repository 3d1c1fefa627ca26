/*
 * Draws maxPage dots in a row centred in the view, with the current page white and the others
 * grey. The dots use a 3 dp radius and an 8 dp gap, and the measured size adds padding. setMaxPage
 * clamps negative counts to 0 and resets page to 0 when it falls out of range. setPage ignores
 * indices outside 0..maxPage-1.
 */
package cn.syrotor.imusic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横幅的页码圆点。页数为0时什么也不画。
 */
public class PageIndicator extends View {

	private int maxPage = 0;
	private int page = 0;
	private Paint paint;
	private float radius;
	private float space;

	public PageIndicator(Context context) {
		this(context, null);
	}

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float density = context.getResources().getDisplayMetrics().density;
		radius = 3 * density;
		space = 8 * density;
	}

	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage < 0 ? 0 : maxPage;
		if (page >= this.maxPage) {
			page = 0;
		}
		requestLayout();
		invalidate();
	}

	public void setPage(int page) {
		if (page < 0 || page >= maxPage) {
			return;
		}
		this.page = page;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example at density 1 with 3 pages: 3*6 + 2*8 = 34 px wide, plus horizontal padding.
		int w = (int) (maxPage * radius * 2 + (maxPage > 0 ? (maxPage - 1) * space : 0))
				+ getPaddingLeft() + getPaddingRight();
		int h = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (maxPage <= 0) {
			return;
		}
		float total = maxPage * radius * 2 + (maxPage - 1) * space;
		// The row is centred in the full width, ignoring padding, and x starts at the centre of
		// the first dot.
		float x = (getWidth() - total) / 2 + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < maxPage; i++) {
			paint.setColor(i == page ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x, y, radius, paint);
			x += radius * 2 + space;
		}
	}
}
