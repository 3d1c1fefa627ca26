/*
 * Draws scrolling lyrics. The current sentence is centered, earlier and later sentences sit above
 * and below it 60 pixels apart, and the current line is highlighted from left to right in
 * proportion to the time elapsed within it. A caller sets lyrics with setLrcInfo, then on each
 * playback tick calls getCurrIndex with the play time. That call updates the index and timing
 * fields that onDraw reads; it does not request a redraw itself. stopShowing switches onDraw to a
 * track-name-only mode until non-empty lyrics arrive.
 */
package cn.syrotor.imusic.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.lyric.LrcInfo;
import cn.syrotor.imusic.lyric.Sentence;
import cn.syrotor.imusic.util.StringUtils;

import java.util.List;

public class LrcView extends TextView {

	/**
	 * Index of the current sentence in list, or -1 when there are no lyrics; onDraw draws nothing
	 * while it is -1.
	 */
	private int index;
	private List<Sentence> list;
	private long currentPlayTime;
	/**
	 * Begin time and duration of the current sentence, copied in getCurrIndex; they set both the
	 * scroll offset and the highlight width.
	 */
	private long currentFromTime;
	private long currentDunringTime;
	private int width;
	private int height;
	private LrcInfo lrcInfo;
	private Paint CurrentPaint;
	private Paint NotCurrentPaint;
	private float float1;
	private float float2;
	private String trackName;

	/**
	 * Color painted over the canvas before the lyrics are drawn; 0 is fully transparent.
	 */
	private int brackgroundcolor = 0;
	private int notCurrentPaintColor = 0xFF888888;
	private int CurrentPaintColor = 0xFF0EA5CB;
	private Typeface Texttypeface = Typeface.SERIF;
	private Typeface CurrentTexttypeface = Typeface.SERIF;
	private boolean stopShowing;

	public LrcView(Context context) {
		super(context);
		stopShowing = false;
		init(18);
	}

	public LrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LrcView);
		// Reads the first attribute of the LrcView styleable as a pixel size, defaulting to 0.
		int textSize = a.getDimensionPixelOffset(0, 0);
		a.recycle();
		init(textSize);
		stopShowing = false;
	}

	/*
	 * stopShowing : 若无歌词需要根据情况显示信息 ,但歌词处需要清空不应该如前一样复用。
	 */
	public void stopShowing(String trackName) {
		// Stays set until setLrcInfo receives a non-empty list; until then onDraw shows only the
		// track name.
		stopShowing = true;
		this.trackName = trackName;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (stopShowing) {
			NotCurrentPaint.setColor(notCurrentPaintColor);
			if (!StringUtils.isEmpty(trackName))
				canvas.drawText(trackName, width / 2, height / 2, NotCurrentPaint);
			canvas.drawColor(brackgroundcolor);
			return;
		}
		if (list == null || list.size() == 0 || index == -1) {
			return;
		} else {
			canvas.drawColor(brackgroundcolor);
			CurrentPaint.setColor(CurrentPaintColor);
			NotCurrentPaint.setColor(notCurrentPaintColor);
			float top = 0;
			// Scrolls the whole drawing up from 40 pixels toward 80 as the sentence plays. For
			// example, 2000 ms into a 4000 ms sentence gives 40 + 0.5 * 40 = 60. A zero duration
			// keeps the offset at 40.
			if (currentDunringTime != 0) {
				top = 40 + ((float) currentPlayTime - currentFromTime) / currentDunringTime * 40;
			} else {
				top = 40;
			}
			
			canvas.translate(0, -top);

			{
				float tempY = height / 2;
				// Earlier lines go upward from the center, 60 pixels apart, and stop once a line
				// would be above the top edge.
				for (int i = index - 1; i >= 0; i--) {
					tempY -= 60;
					if (tempY < 0) {
						break;
					}
					canvas.drawText(list.get(i).getContent(), width / 2, tempY, NotCurrentPaint);
				}
			}
			{
				float tempY = height / 2;
				// Later lines go downward the same way and stop past the bottom edge.
				for (int i = index + 1; i < list.size(); i++) {
					tempY += 60;
					if (tempY > height) {
						break;
					}
					canvas.drawText(list.get(i).getContent(), width / 2, tempY, NotCurrentPaint);
				}
			}
			// The current line is first drawn whole in the non-highlight paint; the clipped pass
			// below paints over its elapsed part in the highlight paint.
			canvas.drawText(list.get(index).getContent(), width / 2, height / 2,
					NotCurrentPaint);

			// Percentage of the current sentence already played: 1500 ms into a 3000 ms sentence
			// gives 50.
			float cLineSlices = ((float) (currentPlayTime - currentFromTime)) / currentDunringTime * 100;

			float mDY = CurrentPaint.measureText(list.get(index).getContent());

			float mCurSlices = mDY * ((float) cLineSlices) / 100;

			// Clips to a 60-pixel band that starts at the centered text's left edge (width/2 -
			// mDY/2) and runs mCurSlices pixels. With text 200 pixels wide at 50 percent, the
			// first 100 pixels are highlighted.
			canvas.clipRect(width / 2 - mDY / 2, height / 2 - 30, width / 2 - mDY / 2 + mCurSlices,
					height / 2 + 30);
			canvas.drawText(list.get(index).getContent(), width / 2, height / 2,
					CurrentPaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
	}

	/**
	 * Both paints center text horizontally, so an x of width/2 centers each line. The typeface
	 * fields are read only here, so the typeface setters have no effect on these paints after
	 * construction.
	 */
	private void init(int textSize) {
		setFocusable(true);

		NotCurrentPaint = new Paint();
		NotCurrentPaint.setAntiAlias(true);
		NotCurrentPaint.setTextAlign(Paint.Align.CENTER);
		NotCurrentPaint.setTextSize(textSize);
		NotCurrentPaint.setTypeface(Texttypeface);

		CurrentPaint = new Paint();
		CurrentPaint.setAntiAlias(true);
		CurrentPaint.setTextAlign(Paint.Align.CENTER);
		CurrentPaint.setTextSize(textSize);
		CurrentPaint.setTypeface(CurrentTexttypeface);

	}

	/*
	 * 根据当前的时间获得当前行歌词的索引号，如果没有歌词则返回的索引号为－1
	 */
	public int getCurrIndex(long currentTime) {
		// The play time is stored even with no lyrics, since onDraw combines it with the timing
		// fields.
		currentPlayTime = currentTime;
		if (lrcInfo == null) {
			index = -1;
		} else
			index = lrcInfo.getNowSentenceIndex(currentTime);
		// The timing fields change only for a real sentence; with -1 they keep the previous
		// sentence's values.
		if (index != -1) {
			Sentence sen = list.get(index);
			currentFromTime = sen.getBeginTime();
			currentDunringTime = sen.getDuring();
		}
		return index;
	}

	// 设置该控件的 长和宽。
	public void setLrcViewSize(int h, int w) {
		height = h;
		width = w;
	}

	public LrcInfo getLrcInfo() {
		return lrcInfo;
	}

	/**
	 * lrcInfo must be non-null and return a non-null list. An empty list leaves stopShowing as it
	 * was.
	 */
	public void setLrcInfo(LrcInfo lrcInfo) {
		this.lrcInfo = lrcInfo;
		list = lrcInfo.getList();
		if (list.size() != 0) {
			stopShowing = false;
		}
	}

	public Paint getNotCurrentPaint() {
		return NotCurrentPaint;
	}

	/**
	 * A replacement paint lacks the alignment, size and typeface set in init; onDraw only sets its
	 * color.
	 */
	public void setNotCurrentPaint(Paint notCurrentPaint) {
		NotCurrentPaint = notCurrentPaint;
	}

	public Paint getCurrentPaint() {
		return CurrentPaint;
	}

	public void setCurrentPaint(Paint currentPaint) {
		CurrentPaint = currentPaint;
	}

	/*
	 * 得到非高亮颜色
	 */
	public int getNotCurrentPaintColor() {
		return notCurrentPaintColor;
	}

	/*
	 * 设置非高亮颜色
	 */
	public void setNotCurrentPaintColor(int notCurrentPaintColor) {
		// Colors are applied to the paints in each onDraw, so a change shows on the next redraw.
		this.notCurrentPaintColor = notCurrentPaintColor;
	}

	public int getCurrentPaintColor() {
		return CurrentPaintColor;
	}

	public void setCurrentPaintColor(int currentPaintColor) {
		CurrentPaintColor = currentPaintColor;
	}

	public Typeface getTexttypeface() {
		return Texttypeface;
	}

	public void setTexttypeface(Typeface texttypeface) {
		Texttypeface = texttypeface;
	}

	public Typeface getCurrentTexttypeface() {
		return CurrentTexttypeface;
	}

	public void setCurrentTexttypeface(Typeface currentTexttypeface) {
		CurrentTexttypeface = currentTexttypeface;
	}

}
