/*
 * An image button that closes the activity hosting it, with a slide-left-in, slide-right-out
 * transition. The shorter constructors delegate to the three-argument one, which sets the icon,
 * centered scaling, a 40-pixel minimum width, the background and the click listener.
 */
package cn.syrotor.imusic.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.syrotor.imusic.R;

/**
 * 返回按钮
 * 
 */
public class Backbutton extends ImageButton {

	public Backbutton(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ImageView.ScaleType.CENTER);
		setImageResource(R.drawable.selector_common_title_back);
		setMinimumWidth(40);
		setBackgroundResource(R.drawable.selector_back_btn_bg);
		// The context is cast to Activity, so this button must be created with an Activity context
		// or the click throws ClassCastException.
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) context).finish();
				((Activity) context).overridePendingTransition(
						R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});

	}

	public Backbutton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Backbutton(Context context) {
		this(context, null);
	}
}
