/*
 * Builds an indexed list in code: a FrameLayout holding a ListView, a 24dp column of 27
 * equal-height letter labels on the right edge, and a centered 80dp overlay. A touch on the column
 * maps its y coordinate to a letter, shows it in the overlay, and asks the listener from
 * setAdapter for the list position to jump to; releasing hides the overlay again.
 */
package cn.syrotor.imusic.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带字母索引条的列表：左边是ListView，右边是 # A-Z 的索引条，
 * 按住索引条时在中间显示当前字母并跳到该字母的第一项。
 */
public class AlphabetListView extends FrameLayout {

	/**
	 * 字母对应的列表位置，没有时返回-1
	 */
	public interface AlphabetPositionListener {
		public int getPosition(String letter);
	}

	/**
	 * The touch handler maps y to an index in this array, and the bar shows labels in the same
	 * order, so both must stay aligned.
	 */
	public static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private ListView mListView;
	private LinearLayout letterBar;
	private TextView overlay;
	private AlphabetPositionListener positionListener;

	public AlphabetListView(Context context) {
		super(context);
		init(context);
	}

	public AlphabetListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Sizes are in dp times density, e.g. 24dp is 72px at density 3.
		float density = context.getResources().getDisplayMetrics().density;

		mListView = new ListView(context);
		mListView.setFastScrollEnabled(false);
		LayoutParams listLp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Matches the bar width so rows do not sit under the bar.
		listLp.rightMargin = (int) (24 * density);
		addView(mListView, listLp);

		letterBar = new LinearLayout(context);
		letterBar.setOrientation(LinearLayout.VERTICAL);
		for (String letter : LETTERS) {
			TextView tv = new TextView(context);
			tv.setText(letter);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			tv.setTextColor(Color.GRAY);
			tv.setGravity(Gravity.CENTER);
			// Height 0 with weight 1 gives the 27 labels equal heights, which the index math in
			// the touch handler relies on.
			letterBar.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1));
		}
		LayoutParams barLp = new LayoutParams((int) (24 * density), LayoutParams.FILL_PARENT);
		barLp.gravity = Gravity.RIGHT;
		addView(letterBar, barLp);
		letterBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					letterBar.setBackgroundColor(0x33000000);
					// Bar 540px high, touch at y 100: 100 / 540 * 27 = 5, letter E. Dragging past
					// either end gives an index outside 0..26, clamped on the next line.
					int index = (int) (event.getY() / letterBar.getHeight() * LETTERS.length);
					index = Math.max(0, Math.min(LETTERS.length - 1, index));
					selectLetter(LETTERS[index]);
					// Returning true for ACTION_DOWN keeps the MOVE and UP events coming here.
					return true;
				default:
					// UP, CANCEL and any other action reset the highlight and hide the overlay.
					letterBar.setBackgroundColor(Color.TRANSPARENT);
					overlay.setVisibility(View.GONE);
					return true;
				}
			}
		});

		// Assigned after the listener is attached, but the listener only reads it on touch; added
		// last so it draws above the list and bar.
		overlay = new TextView(context);
		overlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
		overlay.setTextColor(Color.WHITE);
		overlay.setBackgroundColor(0x99000000);
		overlay.setGravity(Gravity.CENTER);
		overlay.setVisibility(View.GONE);
		LayoutParams overlayLp = new LayoutParams((int) (80 * density), (int) (80 * density));
		overlayLp.gravity = Gravity.CENTER;
		addView(overlay, overlayLp);
	}

	private void selectLetter(String letter) {
		overlay.setText(letter);
		overlay.setVisibility(View.VISIBLE);
		if (positionListener != null) {
			int position = positionListener.getPosition(letter);
			// A negative position leaves the list where it is while the overlay still shows the
			// letter.
			if (position >= 0) {
				mListView.setSelection(position);
			}
		}
	}

	public ListView getmListView() {
		return mListView;
	}

	/**
	 * @param adapter 列表的Adapter
	 * @param listener 给出字母在列表中的位置
	 */
	public void setAdapter(ListAdapter adapter, AlphabetPositionListener listener) {
		// With a null listener touches still show the overlay but never scroll.
		this.positionListener = listener;
		mListView.setAdapter(adapter);
	}
}
