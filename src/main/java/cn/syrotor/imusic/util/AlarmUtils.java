/*
 * Schedules one repeating wakeup broadcast and keeps its PendingIntent and AlarmManager in static
 * fields, so cancel can stop whatever pendingBroadcast last registered in this process.
 */
package cn.syrotor.imusic.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.format.DateFormat;

public class AlarmUtils {
	private static final long INTERVAL = AlarmManager.INTERVAL_HOUR;
	private static PendingIntent sSender;
	private static AlarmManager sAlarmManager;
	
	public static void pendingBroadcast(Context context, Intent intent) {
		pendingBroadcast(context, intent, INTERVAL);
	}
	
	public static void pendingBroadcast(Context context, Intent intent, long interval) {
		// FLAG_CANCEL_CURRENT with request code 0 cancels any earlier matching PendingIntent, so
		// only this newest one can fire.
		sSender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		sAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first alarm comes one interval after now on the elapsed clock; with the default
		// interval that is one hour.
		long triggerAtTime = SystemClock.elapsedRealtime() + interval;
		CommonUtils.print("AlarmUtils :: triggerAtTime = " + DateFormat.format("yyyy-MM-dd hh:mm:ss", System.currentTimeMillis() + interval));
		sAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 
				triggerAtTime, interval, sSender);
	}
	
	public static void cancel(Context context) {
		if (sAlarmManager == null) {
			sAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		}
		if (sSender != null) {
			sAlarmManager.cancel(sSender);
		}
	}
}
