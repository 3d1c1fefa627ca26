/*
 * Shows a batch of push messages as swipeable pages in a frameless dialog, with a "current /
 * total" label. The constructor marks each message shown and builds one page view per message. It
 * then passes the marked list to CommonUtils.updateNewPushMsg and sets an adapter over the
 * prebuilt views. The dialog listens to its own pager, so onPageSelected keeps mCurPage and the
 * label in step, and the confirm button only dismisses.
 */
package cn.syrotor.imusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.model.messagebox.PushMsgInfo;
import cn.syrotor.imusic.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class PushMsgDialog extends Dialog implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private ViewPager mPager;
	private TextView mTv_index;
	private Button mBtn_cancel;

	protected Context mContext;
	private int mTotalPage;
	private int mCurPage;
	/**
	 * Holds one page per message in list order; the adapter reads this same list, so page
	 * positions match message positions.
	 */
	private List<View> mViewList = new ArrayList<View>();

	public PushMsgDialog(Context context, List<PushMsgInfo> msgList) {
		super(context, R.style.THeme_Dialog_NoFrame);
		mContext = context;
		setContentView(R.layout.push_msg_dialog);
		((TextView) findViewById(R.id.dialog_title)).setText("最新消息");
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mTv_index = (TextView) findViewById(R.id.pm_dl_index);
		mBtn_cancel = (Button) findViewById(R.id.btn_dialog_cancel);
		mBtn_cancel.setText(R.string.dl_btn_confirm);
		mBtn_cancel.setOnClickListener(this);
		
		for (PushMsgInfo msg : msgList) {
			// The flag is set before updateNewPushMsg runs below, so the list it receives already
			// has every message marked as shown.
			msg.setHasShown(true);
			mViewList.add(createPager(msg.getTitle(), msg.getDescription()));
		}
		CommonUtils.updateNewPushMsg(context,msgList);
		
		mCurPage = 0;
		// With an empty list the pager has no pages and the label reads "1 / 0".
		mTotalPage = mViewList.size();
		mPager.setAdapter(new ViewPagerAdapter(mViewList));
		mPager.setOnPageChangeListener(this);
		mPager.setCurrentItem(mCurPage);
		setIndexText();
	}

	private void setIndexText() {
		// mCurPage is zero-based, so the second of three pages reads "2 / 3".
		mTv_index.setText(new StringBuilder().append(mCurPage + 1).append(" / ").append(mTotalPage).toString());
	}

	private View createPager(String title, String desc) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.push_msg, null);
		TextView tv_title = (TextView) view.findViewById(R.id.push_msg_title);
		TextView tv_desc = (TextView) view.findViewById(R.id.push_msg_content);
		// Lets a long description scroll inside its TextView. The description is parsed as HTML,
		// so its markup is rendered rather than shown raw.
		tv_desc.setMovementMethod(ScrollingMovementMethod.getInstance());
		tv_title.setText(title);
		tv_desc.setText(Html.fromHtml(desc));
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Serves the prebuilt views instead of inflating them on demand. instantiateItem adds the view
	 * for a position and returns that view as the page key, so isViewFromObject compares by
	 * identity and destroyItem removes that same view. saveState returns null, so no pager state
	 * is kept.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		private List<View> mViews;

		public ViewPagerAdapter(List<View> views) {
			this.mViews = views;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mViews.get(arg1));
		}

		@Override
		public int getCount() {
			return (mViews != null) ? mViews.size() : 0;
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mViews.get(arg1), 0);
			return mViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		mCurPage = arg0;
		setIndexText();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 屏蔽菜单键
		if (event.getRepeatCount() > 0 && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
