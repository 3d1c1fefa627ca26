/*
 * Started service that runs one upgrade at a time. onStartCommand either downloads the Version
 * passed as an extra, or first asks MoreService for the latest version and downloads only when
 * CoverService.compareVersion rates it newer than the installed versionName. download drives a
 * FileTask whose progress callback updates a single notification; on completion that notification
 * becomes an install prompt or is cancelled. isDownloading blocks parallel downloads, and each
 * check or download ends with stopSelf.
 */
package cn.syrotor.imusic.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.model.more.Version;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.util.StringUtils;
import cn.syrotor.imusic.util.net.FileTask;

import java.io.File;

/**
 * 软件升级：extra "version" 给出新版本时直接下载；没有 extra 时先向服务器检查版本，
 * 有新版本再下载。安装包保存到 Constant.STORAGE_UPGRADE_PACK，下载时在通知栏显示进度，
 * 下载完成后打开安装界面。
 */
public class UpgradeService extends Service {

	/**
	 * One id serves progress, completion and cancel, so each notify replaces the previous
	 * notification.
	 */
	private static final int UPGRADE_NOTIFY_ID = 241;

	private boolean isDownloading = false;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	/**
	 * Last percent shown; -1 forces the first update through.
	 */
	private int mLastPercent = -1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (isDownloading) {
			CommonUtils.showToast(this, "新版本正在下载中");
			// With START_NOT_STICKY, the system does not recreate a killed service unless new
			// start requests arrive.
			return START_NOT_STICKY;
		}
		// A null intent or a missing extra falls back to checking the server.
		Version version = intent == null ? null : (Version) intent.getSerializableExtra("version");
		if (version != null) {
			download(version);
		} else {
			checkVersion();
		}
		return START_NOT_STICKY;
	}

	/**
	 * 检查服务器上的版本，比当前版本新才下载
	 */
	private void checkVersion() {
		MoreService.getInstance().getVersion(this, new INetComplete() {
			@Override
			public void complete(boolean isSuc, Object result) {
				// The cast assumes the callback delivers a Version whenever it succeeds.
				if (!isSuc || result == null || StringUtils.isEmpty(((Version) result).getVersion())) {
					CommonUtils.showToast(UpgradeService.this, R.string.dl_msg_update_error);
					stopSelf();
					return;
				}
				Version version = (Version) result;
				String versionName = null;
				try {
					// If this lookup fails, versionName stays null and is still passed to
					// compareVersion.
					versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// Only a strictly newer server version is downloaded; an equal version shows the
				// no-update toast.
				if (CoverService.compareVersion(version.getVersion(), versionName) > 0) {
					download(version);
				} else {
					CommonUtils.showToast(UpgradeService.this, R.string.dl_msg_update_no);
					stopSelf();
				}
			}
		});
	}

	private void download(Version version) {
		if (StringUtils.isEmpty(version.getUrl())) {
			CommonUtils.showToast(this, R.string.dl_msg_update_error);
			stopSelf();
			return;
		}
		isDownloading = true;
		// Reset so that showProgress(0) is not skipped when this instance has already shown 0
		// before.
		mLastPercent = -1;
		// This call also creates mNotification, which install reuses, so it must run before the
		// task starts.
		showProgress(0);
		CommonUtils.showToast(this, "开始下载新版本");
		FileTask task = new FileTask(this, version.getUrl(), Constant.STORAGE_UPGRADE_PACK,
				new FileTask.IProgressController() {
					@Override
					public void progressUpdate(int state, long already, long total) {
						// total > 0 avoids dividing by zero when the size is unknown, and the long
						// product avoids overflow. Example: 3145728 of 12582912 bytes gives
						// 3145728*100/12582912 = 25.
						if (state == STATE_STARTED && total > 0) {
							showProgress((int) (already * 100 / total));
						}
					}

					@Override
					public void downloadComplete(boolean result, File file) {
						// Cleared before the result is handled, so a new start request is accepted
						// again.
						isDownloading = false;
						if (result && file != null) {
							install(file);
						} else {
							mNotificationManager.cancel(UPGRADE_NOTIFY_ID);
							CommonUtils.showToast(UpgradeService.this, "新版本下载失败，请稍后再试");
						}
						stopSelf();
					}
				});
		task.execute();
	}

	/**
	 * 通知栏显示下载进度（百分比变化时才刷新）
	 */
	private void showProgress(int percent) {
		// Skips repeated percents, so however many chunks arrive, the notification is reposted at
		// most about 101 times.
		if (percent == mLastPercent) {
			return;
		}
		mLastPercent = percent;
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.notify_upgrade);
		views.setTextViewText(R.id.notifylabel, "正在下载新版本");
		views.setTextViewText(R.id.textprogress, getString(R.string.upgrade_download_progress, percent));
		views.setProgressBar(R.id.progress, 100, percent, false);
		// Built only once; later calls just swap in a new content view.
		if (mNotification == null) {
			mNotification = new Notification();
			mNotification.icon = R.drawable.logo;
			mNotification.tickerText = "正在下载新版本";
			// Marked ongoing, so it cannot be swiped away while the download runs.
			mNotification.flags = Notification.FLAG_ONGOING_EVENT;
			mNotification.contentIntent = PendingIntent.getActivity(this, 0, new Intent(),
					PendingIntent.FLAG_UPDATE_CURRENT);
		}
		mNotification.contentView = views;
		mNotificationManager.notify(UPGRADE_NOTIFY_ID, mNotification);
	}

	/**
	 * 下载完成：通知栏改为“点击安装”，并打开安装界面
	 */
	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Needed because the activity is started from a Service rather than an Activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		RemoteViews views = new RemoteViews(getPackageName(), R.layout.notify_upgrade);
		views.setTextViewText(R.id.notifylabel, "新版本下载完成，点击安装");
		views.setTextViewText(R.id.textprogress, getString(R.string.upgrade_download_progress, 100));
		views.setProgressBar(R.id.progress, 100, 100, false);
		mNotification.contentView = views;
		mNotification.tickerText = "新版本下载完成";
		// Auto cancel replaces the ongoing flag, so tapping the notification also removes it.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotification.contentIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mNotificationManager.notify(UPGRADE_NOTIFY_ID, mNotification);

		// Opens the installer right away; the notification stays as a way back if the installer is
		// dismissed.
		startActivity(intent);
	}
}
