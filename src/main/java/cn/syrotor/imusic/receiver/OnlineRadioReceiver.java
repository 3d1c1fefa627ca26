/*
 * Accepts broadcasts but does nothing with them, since onReceive is empty.
 */
package cn.syrotor.imusic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnlineRadioReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
