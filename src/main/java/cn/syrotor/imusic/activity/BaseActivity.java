package cn.syrotor.imusic.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/**
 * 所有界面的基类
 *
 */
public class BaseActivity extends Activity {

	/** Receiver of the list adapter currently registered for play-change broadcasts. */
	private BroadcastReceiver mAdapterReceiver;

	/**
	 * Registers a list adapter's receiver in place of the one registered before. The last one is
	 * released at destroy.
	 */
	protected void registerAdapterReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (mAdapterReceiver != null) {
			unregisterReceiver(mAdapterReceiver);
		}
		mAdapterReceiver = receiver;
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		if (mAdapterReceiver != null) {
			unregisterReceiver(mAdapterReceiver);
			mAdapterReceiver = null;
		}
		super.onDestroy();
	}
}
