/*
 * Returns to the main tab screen when this broadcast arrives and no user is logged in.
 */
package cn.syrotor.imusic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.syrotor.imusic.activity.MainTabFlingActivity;
import cn.syrotor.imusic.app.IMusicApplication;

public class LogoutReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(IMusicApplication.sUser == null){
			Intent i = new Intent(context,MainTabFlingActivity.class);
			// NEW_TASK is needed because a receiver context is not an activity, and CLEAR_TOP
			// removes any screens above an existing main screen.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);  
			context.startActivity(i);
		}
	}

}
