/*
 * A LinearLayout row that inflates the crbt_friends_child_item layout into itself, sizes it to
 * fill the row, and keeps references to its arrow, title, detail text and recommend button. The
 * setters write through those references, and clicks on the row or the button go to onClick.
 */
package cn.syrotor.imusic.activity.myspace;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.syrotor.imusic.R;

public class MySpaceFriendsCrbtListItem extends LinearLayout implements
		View.OnClickListener {
	protected ImageView mImgArrow;
	protected TextView mTxtTitle;
	protected TextView mTxtDescribe;
	protected Button mBtnRecommend;

	public MySpaceFriendsCrbtListItem(Context context) {
		super(context);
		init(context);
	}

	public MySpaceFriendsCrbtListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Both constructors call this, and the setters depend on the view fields it looks up.
	 */
	protected void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		
		// With a null root, the layout's own root layout params are not applied, so MATCH_PARENT
		// params are set explicitly before the child is added.
		LinearLayout layoutChild = (LinearLayout) inflater.inflate(
				R.layout.crbt_friends_child_item, null);
		LayoutParams params = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutChild.setLayoutParams(params);
		this.addView(layoutChild);

		mImgArrow = (ImageView) layoutChild.findViewById(R.id.li_cf_arrow_iv);
		mTxtTitle = (TextView) layoutChild.findViewById(R.id.li_cf_subtitle_tv);
		mTxtDescribe = (TextView) layoutChild.findViewById(R.id.li_cf_detail_tv);
		mBtnRecommend = (Button) layoutChild
				.findViewById(R.id.li_cf_recommend_btn);

		// init event
		layoutChild.setOnClickListener(this);
		mBtnRecommend.setOnClickListener(this);
	}

	public void setTitle(String title) {
		mTxtTitle.setText(title);
	}

	public void setDescribe(String describe) {
		mTxtDescribe.setText(describe);
	}

	public void setRecommendButtonText(String text) {
		mBtnRecommend.setText(text);
	}

	/**
	 * Expects View.VISIBLE, View.INVISIBLE or View.GONE.
	 */
	public void setArrowVisibility(int visibility) {
		mImgArrow.setVisibility(visibility);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
