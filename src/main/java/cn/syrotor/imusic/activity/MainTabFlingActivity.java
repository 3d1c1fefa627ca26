/*
 * Hosts the app's four main tabs, each backed by its own activity, and routes horizontal flings to
 * a gesture detector that switches tabs. The start tab and an optional notification dialog come
 * from the launching intent, in both onCreate and onNewIntent. Creation fires the startup network
 * loads. A receiver registered in onCreate and unregistered in onDestroy switches to the ring
 * library tab, refetches messages, or refreshes the unread badge from
 * PushMsgService.sUnreadMsgCount. Back never finishes this activity; it moves the task to the
 * background instead.
 */
package cn.syrotor.imusic.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.hot.OnlineTabActivity;
import cn.syrotor.imusic.activity.more.MoreActivity;
import cn.syrotor.imusic.activity.myspace.MySpaceActivity_0607;
import cn.syrotor.imusic.activity.ringlib.RingLibMainActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.db.manager.HotWordsDBManager;
import cn.syrotor.imusic.db.manager.MessageDBManager;
import cn.syrotor.imusic.dialog.BaseDialog;
import cn.syrotor.imusic.model.column.hotwords.HotWords;
import cn.syrotor.imusic.model.message.MessageResp;
import cn.syrotor.imusic.model.more.Version;
import cn.syrotor.imusic.service.ColumnService;
import cn.syrotor.imusic.service.CoverService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.service.MoreService;
import cn.syrotor.imusic.service.PushMsgService;
import cn.syrotor.imusic.util.AlarmUtils;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.widget.AnimationTabHost;
import cn.syrotor.imusic.widget.MyGestureDetector;

/**
 * 主界面：推荐、铃音库、我的、更多四个标签，左右滑动切换。
 */
@SuppressWarnings("deprecation")
public class MainTabFlingActivity extends TabActivity {

	/** 铃音库标签 */
	private static final int TAB_RINGLIB = 1;

	private AnimationTabHost mTabHost;

	private GestureDetector mGestureDetector;

	/** “我的”标签上的未读推送消息数 */
	private TextView mTv_tabCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintabfling);
		// The cast requires the layout's tab host to be an AnimationTabHost, which the gesture
		// detector also drives.
		mTabHost = (AnimationTabHost) getTabHost();
		addTab("online", R.string.online_music, R.drawable.selector_maintab_online,
				OnlineTabActivity.class);
		// Added second, so its index is 1, which TAB_RINGLIB relies on; reordering these calls
		// changes the tab that the receiver and START_TAB_INDEX select.
		addTab("ringlib", R.string.ringlib, R.drawable.selector_maintab_ringlib,
				RingLibMainActivity.class);
		// Only this indicator is kept, because its tab_count view carries the unread badge.
		View myspace = addTab("myspace", R.string.myspace,
				R.drawable.selector_maintab_myspaces, MySpaceActivity_0607.class);
		mTv_tabCount = (TextView) myspace.findViewById(R.id.tab_count);
		addTab("more", R.string.more, R.drawable.selector_maintab_more,
				MoreActivity.class);

		mGestureDetector = new GestureDetector(this, new MyGestureDetector(mTabHost));

		// With no START_TAB_INDEX extra, the first tab (online) is shown.
		mTabHost.setCurrentTab(getIntent().getIntExtra(Constant.START_TAB_INDEX, 0));
		showNotification(getIntent());
		updateTabCount();

		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.ACTION_TO_CAILING_LIB);
		filter.addAction(Constant.FACE_CHANGE);
		filter.addAction(Constant.MESSAGE_GET);
		filter.addAction(Constant.ACTION_UPDATE_MSG_COUNT);
		// The same receiver is unregistered in onDestroy, so both calls must stay paired.
		registerReceiver(mReceiver, filter);

		loadStartData();
	}

	private View addTab(String tag, int textId, int iconId, Class<?> clazz) {
		// The indicator is inflated without a parent because the tab host attaches it itself.
		View indicator = LayoutInflater.from(this).inflate(R.layout.maintabwidget, null);
		((ImageView) indicator.findViewById(R.id.tab_icon)).setImageResource(iconId);
		((TextView) indicator.findViewById(R.id.tab_text)).setText(textId);
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(indicator)
				.setContent(new Intent(this, clazz)));
		return indicator;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see this newest intent rather than the launch one.
		setIntent(intent);
		mTabHost.setCurrentTab(intent.getIntExtra(Constant.START_TAB_INDEX, 0));
		showNotification(intent);
	}

	/** 点击推送通知进入时，显示通知的标题和内容 */
	private void showNotification(Intent intent) {
		String title = intent.getStringExtra("notification_title");
		String content = intent.getStringExtra("notification_content");
		// Either extra alone is enough to show the dialog; ordinary launches carry neither and
		// skip it.
		if (title == null && content == null) {
			return;
		}
		BaseDialog dialog = new BaseDialog(this);
		if (title != null) {
			dialog.setTitle(title);
		}
		if (content != null) {
			dialog.setContentText(content);
		}
		dialog.show();
	}

	/** 启动时：服务器信息（开屏图、新版本）、热词、未读推送消息、定时广播 */
	private void loadStartData() {
		CoverService.getServerInfo(this, mHandler);
		ColumnService.getInstance().getHotWords(this, new INetComplete() {
			@Override
			public void complete(boolean isSuc, Object obj) {
				if (isSuc && obj != null) {
					new HotWordsDBManager(MainTabFlingActivity.this)
							.save(((HotWords) obj).getRespsone());
				}
			}
		});
		// IMusicApplication.sUser must already be set, since its phone number is read without a
		// null check.
		PushMsgService.loadUnreadPushMsg(this, IMusicApplication.sUser.getPhoneNum(), null);
		AlarmUtils.pendingBroadcast(this, new Intent(Constant.ACTION_PUSH_MSG_ALARM));
	}

	/** 获取用户消息存入消息盒子，更新未读数 */
	private void getMessage() {
		MoreService.getInstance().getMessage(this, new INetComplete() {
			@Override
			public void complete(boolean isSuc, Object obj) {
				if (isSuc && obj != null) {
					MessageDBManager manager = new MessageDBManager(MainTabFlingActivity.this);
					// msgCount is refreshed from the stored messages before MESSAGE_CHANGE is
					// broadcast, so receivers read the new value.
					manager.insertMsg(((MessageResp) obj).getResponse(), "0");
					IMusicApplication.msgCount = manager.getUnreadMessageList();
					sendBroadcast(new Intent(Constant.MESSAGE_CHANGE));
				}
			}
		});
		PushMsgService.loadUnreadPushMsg(this, IMusicApplication.sUser.getPhoneNum(), null);
	}

	private void updateTabCount() {
		// Zero or a negative count hides the badge.
		if (PushMsgService.sUnreadMsgCount > 0) {
			mTv_tabCount.setText(String.valueOf(PushMsgService.sUnreadMsgCount));
			mTv_tabCount.setVisibility(View.VISIBLE);
		} else {
			mTv_tabCount.setVisibility(View.GONE);
		}
	}

	/** 有新版本时收到版本信息，显示升级对话框 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The upgrade dialog shows only when arg1 is 0 and a Version arrived, and not once the
			// activity is finishing, since the reply can arrive late.
			if (msg.arg1 == 0 && msg.obj != null && !isFinishing()) {
				MoreActivity.showUpgradeDialog(MainTabFlingActivity.this, (Version) msg.obj);
			}
		}
	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Both actions lead to the same tab.
			if (Constant.ACTION_TO_CAILING_LIB.equals(action)
					|| Constant.FACE_CHANGE.equals(action)) {
				mTabHost.setCurrentTab(TAB_RINGLIB);
			} else if (Constant.MESSAGE_GET.equals(action)) {
				getMessage();
			} else if (Constant.ACTION_UPDATE_MSG_COUNT.equals(action)) {
				updateTabCount();
			}
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 左右滑动切换标签
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 返回键（包括各标签页交上来的）：不退出，退到后台
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The activity stays alive in the background, so its receiver remains registered.
			moveTaskToBack(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
