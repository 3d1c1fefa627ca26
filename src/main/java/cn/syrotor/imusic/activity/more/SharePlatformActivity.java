/*
 * Binds or unbinds the Sina Weibo account behind a single button. With no token in
 * IMusicApplication.xinlang, a click runs the Weibo login, passes the token to
 * MoreService.isThirdparty, and stores it only when that call succeeds. With a token present, a
 * click asks MoreService to remove the binding and clears the token at once. Both paths send
 * MORE_ACC_CHANGE so MoreActivity refreshes its binding prompt.
 */
package cn.syrotor.imusic.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.service.MoreService;
import cn.syrotor.imusic.util.WeiboUtils;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * 跟第三方账号绑定，处理新浪微博账号的绑定与解除
 */
public class SharePlatformActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Its label follows IMusicApplication.xinlang: it shows the unbind text when a token is
	 * present, and otherwise keeps the layout's own text until the state changes.
	 */
	private Button xinlang;
	private TitleRelativeLayout titleRelativeLayout;
	private MoreService moreService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_layout);

		moreService = MoreService.getInstance();

		inintView();
	}

	/**
	 * 加载View
	 */
	private void inintView() {

		titleRelativeLayout = (TitleRelativeLayout) findViewById(R.id.share_title);
		titleRelativeLayout.setTitleTvText("账号管理");

		titleRelativeLayout.setBackbuttonVisibility(View.VISIBLE);
		titleRelativeLayout.setTitle_btnVisibility(View.INVISIBLE);

		xinlang = (Button) findViewById(R.id.xinlang);
		xinlang.setOnClickListener(this);

		if (IMusicApplication.xinlang != null) {
			xinlang.setText("解除绑定");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xinlang:

			// A null token means unbound, so the click starts the login flow; the nested callbacks
			// run once Weibo and then the server have answered.
			if (IMusicApplication.xinlang == null) {

				WeiboUtils.loginBySinaWeibo(this, new INetComplete() {
					@Override
					public void complete(boolean isSuc, Object obj) {

						// The token is stored application-wide once the server has confirmed the
						// binding.
						final Oauth2AccessToken token = (Oauth2AccessToken) obj;
						moreService.isThirdparty(SharePlatformActivity.this,
								"sina", token.getToken(),
								new INetComplete() {
									@Override
									public void complete(boolean isSuc,
											Object obj) {
										// On failure nothing changes: the token is dropped, no
										// broadcast is sent and the label keeps its bind text.
										if (isSuc) {
											IMusicApplication.xinlang = token;
											SharePlatformActivity.this
													.sendBroadcast(new Intent(
															"cn.syrotor.imusic.MORE_ACC_CHANGE"));
											if (IMusicApplication.xinlang != null) {
												xinlang.setText("解除绑定");
											}
										}
									}
								});
					}
				});

			} else {
				// removeThirdparty takes no callback, so local state is cleared without waiting
				// for the server. The label and MoreActivity's prompt switch to unbound
				// immediately.
				moreService.removeThirdparty(this, "sina");
				IMusicApplication.xinlang = null;
				xinlang.setText("绑定");
				sendBroadcast(new Intent("cn.syrotor.imusic.MORE_ACC_CHANGE"));
			}

			break;
		}
	}

	private void getAccInfo() {

		moreService.getThirdparty(this, new INetComplete() {
			@Override
			public void complete(boolean isSuc, Object obj) {
			}
		});
	}

}
