/*
 * Shows a web page inside this screen's WebView under a title bar with a back button. onCreate
 * reads the url, name and isplay extras, loads the page, and keeps every link the page follows
 * inside the same view. The back key first walks the page history and leaves the screen only when
 * there is nothing left to go back to. finish sends the MUSIC_STATE broadcast when isplay was set,
 * and onDestroy releases the title bar and the WebView.
 */
package cn.syrotor.imusic.activity.ringlib;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

/**
 * 网页展示界面。
 * extras: url 要打开的地址，name 标题，isplay 打开前是否正在播放（关闭时发music_state恢复播放）
 */
public class WebShowActivity extends BaseActivity {

	private TitleRelativeLayout titleLayout;
	private WebView webView;
	private boolean isplay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webviewclient);

		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		String name = intent.getStringExtra("name");
		// Defaults to false, so a caller that omits the extra gets no MUSIC_STATE broadcast on
		// close.
		isplay = intent.getBooleanExtra("isplay", false);

		titleLayout = (TitleRelativeLayout) findViewById(R.id.webview_title);
		titleLayout.setBackbuttonVisibility(View.VISIBLE);
		if (name != null) {
			titleLayout.setTitleTvText(name);
		}

		webView = (WebView) findViewById(R.id.webView1);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// 页面内的链接仍在本界面打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps the navigation in this WebView
				// rather than leaving it to default handling.
				view.loadUrl(url);
				return true;
			}
		});
		// With no url extra the WebView stays empty.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先在网页内后退
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		// 打开前暂停了播放的，关闭时通知恢复
		if (isplay) {
			sendBroadcast(new Intent(Constant.MUSIC_STATE));
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		titleLayout.unReceiver();
		webView.destroy();
		super.onDestroy();
	}
}
