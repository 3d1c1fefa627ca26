/*
 * Shows a fixed sequence of full-screen tutorial images in a ViewPager, with a start button only
 * on the last page. Pressing it calls close, which opens the main screen when EXTRA_TO_MAIN is
 * true and then always finishes this activity.
 */
package cn.syrotor.imusic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.syrotor.imusic.R;

/**
 * 新功能引导页：左右滑动浏览，最后一页点按钮结束。
 * 从启动页进入（带 EXTRA_TO_MAIN）时结束后进入主界面；从“更多-帮助”进入时直接关闭。
 */
public class TutorialActivity extends BaseActivity {

	/** 为 true 时引导结束后打开主界面 */
	public static final String EXTRA_TO_MAIN = "toMain";

	/** 引导页图片，按顺序显示 */
	private static final int[] PAGES = { R.drawable.welcome1,
			R.drawable.welcome2, R.drawable.welcome3 };

	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial);
		mViewPager = (ViewPager) findViewById(R.id.viewpagerhelp);
		mViewPager.setAdapter(new TutorialAdapter());
	}

	/** 结束引导 */
	private void close() {
		if (getIntent().getBooleanExtra(EXTRA_TO_MAIN, false)) {
			Intent intent = new Intent(this, MainTabFlingActivity.class);
			// CLEAR_TOP removes any activities above an existing MainTabFlingActivity in the task
			// instead of stacking another copy above the tutorial.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}

	private class TutorialAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return PAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is its own key, because instantiateItem returns the same FrameLayout it
			// added.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			FrameLayout page = new FrameLayout(TutorialActivity.this);
			ImageView image = new ImageView(TutorialActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setImageResource(PAGES[position]);
			page.addView(image, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// 最后一页放“开始体验”按钮
			if (position == PAGES.length - 1) {
				Button start = new Button(TutorialActivity.this);
				start.setBackgroundResource(R.drawable.selector_btn_tutorial);
				start.setText(R.string.tutorial_start);
				start.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						close();
					}
				});
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				// 60 dp converted to pixels: at density 2.0 the margin is 120 px.
				lp.bottomMargin = (int) (60 * getResources().getDisplayMetrics().density);
				page.addView(start, lp);
			}
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page added in instantiateItem, so the pager only holds the pages near
			// the current one.
			container.removeView((View) object);
		}
	}
}
