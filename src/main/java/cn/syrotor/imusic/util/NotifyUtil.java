/*
 * Builds status-bar notifications from the notify_statusbar layout and posts them all under one
 * shared id, so a message notification replaces a download one and cancelDownloadNotify removes
 * whichever is showing. downloadNotify also sends a DOWNLOAD_COMPLETE broadcast after posting.
 */
package cn.syrotor.imusic.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.myspace.LocalDownloadActivity;

public class NotifyUtil {

	private static int	DOWNLOAD_NOTIFY_ID	=	240;
	
	public static boolean downloadNotify(Context context,String ticker,int downloadingNum){
		
		NotificationManager nm =(NotificationManager)  context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		RemoteViews views	=	new	RemoteViews(context.getPackageName(),R.layout.notify_statusbar);
		// A positive count shows the in-progress text filled with the count; zero or a negative
		// count shows the all-done text instead.
		if(downloadingNum>0)views.setTextViewText(R.id.notify_statusbar_subtitle_tv, context.getString(R.string.notify_download,downloadingNum));
		else views. setTextViewText(R.id.notify_statusbar_subtitle_tv, context.getString(R.string.notify_download_all_done));
		Notification status = new Notification();
		status.contentView = views;	
		// With zero downloads the notification can be dismissed or clears on tap; any other count,
		// including a negative one, marks it ongoing so it stays.
		status.flags = status.flags | (downloadingNum == 0 ? Notification.FLAG_AUTO_CANCEL
				: Notification.FLAG_ONGOING_EVENT);
		status.icon =R.drawable.yd_icon_pop_download_normal;
		status.number	=	downloadingNum;
		status.tickerText = ticker;
		Intent intent	=	new	Intent(context, LocalDownloadActivity.class);
		intent.putExtra("title", "正在下载");
		intent.putExtra("type", 4);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses a single pending intent and replaces its
		// extras on each call.
		status.contentIntent = PendingIntent.getActivity(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		nm.notify(DOWNLOAD_NOTIFY_ID, status);
		
		// Sent on every call, not only when downloadingNum reaches zero.
		Intent download_done = new Intent("DOWNLOAD_COMPLETE");
		context.sendBroadcast(download_done);
		
		return true;
	}
	
	
	public static boolean MsgNotify(Context context,String sender,String title,Intent intent){
		
		NotificationManager nm =(NotificationManager)  context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		RemoteViews views	=	new	RemoteViews(context.getPackageName(),R.layout.notify_statusbar);
		views.setTextViewText(R.id.notify_statusbar_title_tv, sender);
		views.setTextViewText(R.id.notify_statusbar_subtitle_tv, title); 
		Notification status = new Notification();
		status.contentView = views;	
		status.flags = status.flags |Notification.FLAG_AUTO_CANCEL;
		status.icon =R.drawable.logo;
		status.defaults = Notification.DEFAULT_SOUND;
		status.tickerText = title;
		status.contentIntent = PendingIntent.getActivity(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		// Same id as the download notification, so this overwrites any download status currently
		// shown.
		nm.notify(DOWNLOAD_NOTIFY_ID, status);
		
		return true;
	}
	
	public static void cancelDownloadNotify(Context context){
		NotificationManager nm =(NotificationManager)  context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(DOWNLOAD_NOTIFY_ID);
	}
	
}
