/*
 * Hosts an event-news screen: a WebView with JavaScript turned on loads a fixed page below a title
 * bar with a back button, and two entry rows sit beside it. Tapping the first row broadcasts an
 * action string and closes this screen, so whichever receiver listens for that action handles what
 * comes next. Tapping the second row opens DIYActivity on top of this screen.
 */
package cn.syrotor.imusic.activity.myspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.more.DIYActivity;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

/**
 * 活动消息
 */
public class EventNewsActivity extends BaseActivity implements View.OnClickListener {

	private WebView eventNewsWebVIew;

	private View layout_calilingku;

	private View layout_diy;

	private TitleRelativeLayout eventNewsTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eventnews);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void init() {
		eventNewsWebVIew = (WebView) this.findViewById(R.id.eventNewsWebView);
		WebSettings webSettings = eventNewsWebVIew.getSettings();
		// JavaScript is enabled before loadUrl, so scripts on the page run from the first load.
		webSettings.setJavaScriptEnabled(true);
		eventNewsWebVIew.loadUrl("http://www.baidu.com");// 加载页面
		eventNewsTitleBar = (TitleRelativeLayout) this
				.findViewById(R.id.eventnews_title);
		eventNewsTitleBar.setTitleTvText("活动消息");
		eventNewsTitleBar.setBackbuttonVisibility(View.VISIBLE);
		layout_calilingku = findViewById(R.id.layout_cailingku);
		layout_calilingku.setOnClickListener(this);
		layout_diy = findViewById(R.id.layout_diy);
		layout_diy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.layout_cailingku:
			// This is an implicit action intent, so any receiver registered for the action handles
			// it; finishing removes this screen from the back stack.
			intent = new Intent("cn.syrotor.imusic.TO_CAILING_LIB");
			sendBroadcast(intent);
			this.finish();
			break;
		case R.id.layout_diy:
			// An explicit intent keeps this screen underneath, so back returns here.
			this.startActivity(new Intent(this, DIYActivity.class));
			break;

		default:
			break;
		}
	}

}
