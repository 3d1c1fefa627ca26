/*
 * Downloads tracks and ringtones through FileDLService and applies ring files as a system default
 * sound or as contact ringtones; one instance is created lazily and then reused. Each download
 * method first checks for an address, then whether the file already exists. An existing file is
 * applied at once, or re-queued after the user confirms. A new file is reported through
 * RecordMessage.downloadMusic and then queued with its ring type and contact ids. setRingtone and
 * setContactRing scan the file with MediaScanService and act in its callback. An alarm sends the
 * scanned uri through the static MyHandler to open AlarmDialog; other types become the default and
 * send a broadcast.
 */
package cn.syrotor.imusic.service;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.db.manager.OnLineMusicCollDBManager;
import cn.syrotor.imusic.dialog.AlarmDialog;
import cn.syrotor.imusic.model.downloadlist.DownLoadInfo;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.test.LogE;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.FileUtil;
import cn.syrotor.imusic.util.StringUtils;

import java.util.ArrayList;

/**
 * 下载歌曲与铃声，设置默认铃声及联系人来电铃声
 **/
public class SetRingToneService {

	private static SetRingToneService setRingToneService = null;

	private SetRingToneService() {

	}

	/**
	 * The instance is created on the first call and returned on every later call.
	 */
	public static SetRingToneService getInstance() {
		if (setRingToneService == null) {
			setRingToneService = new SetRingToneService();
		}
		return setRingToneService;
	}
	/**
	 * 下载音乐
	 * @param context
	 * @param musicItem
	 */
	public void downloadTrack(final Context context ,final Music musicItem,String type,String columnId) {
		// Without a download address the user sees a toast, and nothing is recorded or queued.
		if (musicItem == null || StringUtils.isEmpty(musicItem.getDownAddr())) {
			CommonUtils.showToast(context, "无效的下载地址。");
			return;
		}

		final DownLoadInfo dlInfo = new DownLoadInfo(musicItem, false);
		if (dlInfo.isExist()) {
			// For a track already on disk, it is queued again only if the user presses the confirm
			// button; no download record is sent on this path.
			CommonUtils.showDialog(context,
					CommonUtils.getResString((Activity) context, R.string.dl_msg_reload_existing_track, musicItem.getMusicName()),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case R.id.btn_dialog_sure:
								FileDLService.getDLService(context).addDownLoadInfo(dlInfo, -1);
								break;
							}
						}
					});
			return;
		} else {
			System.out.println("歌曲下载记录");
			// The download record is sent before queuing, so it is reported even when
			// addDownLoadInfo later returns false.
			RecordMessage.downloadMusic(context, musicItem.getContentId(), type, columnId, musicItem.getFileSize(),IMusicApplication.NETWORK,musicItem.getResouceSrc());
			boolean addSuc = FileDLService.getDLService(context).addDownLoadInfo(dlInfo, -1
			);
			if (!addSuc) {
				CommonUtils.showToast(context,
						context.getString(R.string.prompt_download_error_already_exist));
				
			}
		}
	}
	/**
	 * 下载铃声
	 * @param context
	 * @param musicItem
	 * @param type
	 */
	public void downloadRingtone(final Context context ,final Music musicItem,final int type,String columnId) {
		if (musicItem == null || StringUtils.isEmpty(musicItem.getRingtoneAddr())) {
			CommonUtils.showToast(context, "无效的下载地址。");
			return;
		}
		// Local music is never downloaded; it goes straight to setRingtone with the requested
		// type.
		if(musicItem.isLocalMusic()){
			LogE.Loge("downloadRingtone", new StringBuilder().append(musicItem.isLocalMusic()).toString());
			setRingtone(context,musicItem,type);
		}else{
			final DownLoadInfo dlInfo = new DownLoadInfo(musicItem);
			if (dlInfo.isExist()) {
				// The item held by the download info, not the argument, is passed on, so the ring
				// address of the downloaded file is used.
				setRingtone(context, dlInfo.getMusicItem(), type);
				return;
			} else {
				// Ringtone downloads are always reported with music type "2", whatever ring type
				// was requested.
				RecordMessage.downloadMusic(context, musicItem.getContentId(),"2", columnId, musicItem.getFileSize(), IMusicApplication.NETWORK,musicItem.getResouceSrc());
				System.out.println("下载铃声记录");
				// The ring type goes into the download queue together with the entry.
				FileDLService.getDLService(context).addDownLoadInfo(dlInfo, type);
			}
		}
	}
	/**
	 * 设置联系人用的
	 * @param context
	 * @param musicItem
	 * @param type
	 */
	public void downloadRingtone(final Context context ,final Music musicItem, final int type,final ArrayList<Integer> id ,String columnId) {
		if (musicItem == null || StringUtils.isEmpty(musicItem.getRingtoneAddr())) {
			CommonUtils.showToast(context, "无效的下载地址。");
			return;
		}
		if(musicItem.isLocalMusic()){
			LogE.Loge("downloadRingtone", new StringBuilder().append(musicItem.isLocalMusic()).toString());
			setContactRing(context,musicItem,id);
		}else{
			final DownLoadInfo dlInfo = new DownLoadInfo(musicItem, false);
			if (dlInfo.isExist()) {
				setContactRing(context, dlInfo.getMusicItem(), id);
				return;
			} else {
				RecordMessage.downloadMusic(context, musicItem.getContentId(),"2", columnId, musicItem.getFileSize(), IMusicApplication.NETWORK,musicItem.getResouceSrc());
				System.out.println("下载铃声记录");
				FileDLService service=FileDLService.getDLService(context);
				// The contact ids must be set on the shared download service before the entry is
				// added, because addDownLoadInfo is called only after that.
				service.setContactId(id);
				service
				.addDownLoadInfo(dlInfo, type);
			}
		}
	}

	/**
	 * 设置默认铃声（类型由 type 指定）
	 * 
	 * @param context
	 * @param musicItem
	 */
	public static void setRingtone(final Context context, final Music musicItem, final int type) {
		if (null != musicItem) {
			// The file's existence is checked before scanning; if it is missing, the user sees a
			// toast and no scan starts.
			if (!FileUtil.isExistFile(musicItem.getRingtoneAddr())) {
				CommonUtils.showToast(context, "歌曲文件不存在！");
			} else {
				new MediaScanService(
						context.getApplicationContext(), musicItem,
						new MediaScanService.ScannerListener() {
							@Override
							public void completed(String path, Uri uri) {
								// 保存失败
								if (uri == null
										|| !FileUtil.isExistFile(musicItem.getRingtoneAddr())) {
									// The toast is posted to the main looper so that it shows on
									// the UI thread whatever thread the scan callback runs on.
									new Handler(context.getMainLooper())
											.post(new Runnable() {
												@Override
												public void run() {
													CommonUtils.showToast(
															context, "歌曲文件不存在！");
												}
											});
								} else if (type == RingtoneManager.TYPE_ALARM) {
									// 闹铃：在 AlarmDialog 里选设为默认闹钟，或为已有闹钟修改铃声
									handler.setContext(context);
									// Context and uri are stored on the single static handler
									// before the message is sent, because handleMessage reads them
									// from these fields.
									handler.setUri(uri);
									handler.sendEmptyMessage(0);
								} else {
									// For any type other than alarm, the scanned uri becomes the
									// system default for that type, and then a broadcast announces
									// the change.
									RingtoneManager.setActualDefaultRingtoneUri(
											context, type, uri);
									addToRingtone(context, musicItem);
									Intent broadCast = new Intent(
											"cn.syrotor.RINGTONE_SET");
									context.sendBroadcast(broadCast);
									// The delayed message broadcast and the success toast happen
									// only when the context is an Activity; otherwise the ringtone
									// is still set, with no feedback.
									if (context instanceof Activity) {
										((Activity) context)
												.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														RecordMessage
																.isUpdataMessage(context);
														CommonUtils
																.showToast(
																		context,
																		context.getString(R.string.toast_ringtone_set_ok));
													}
												});

									}
								}
							}
						}, type);
			}
		}
	}

	public static void setContactRing(final Context context, final Music musicItem,
			final ArrayList<Integer> contactId) {
		if (musicItem != null) {
			System.out.println("ringtone address:"
					+ musicItem.getRingtoneAddr());
			System.out.println("music info:" + musicItem.toString());
			// 设置联系人来电铃声
			if (!FileUtil.isExistFile(musicItem.getRingtoneAddr())) {
				CommonUtils.showToast(context,
						new StringBuilder().append(musicItem.getMusicName())
								.append("歌曲文件不存在！").toString());
			} else {
				// The contact path passes 5 and the contact ids to the scanner, and this callback
				// handles only the failure case; success gives no toast here.
				new MediaScanService(context
						.getApplicationContext(), musicItem,
						new MediaScanService.ScannerListener() {
							@Override
							public void completed(String path, Uri uri) {
								if (uri == null
										|| !FileUtil.isExistFile(musicItem
												.getRingtoneAddr())) {
									new Handler(context.getMainLooper())
											.post(new Runnable() {
												@Override
												public void run() {
													CommonUtils.showToast(
															context, "歌曲文件不存在！");
												}
											});
								}
							}
						}, 5, contactId);
			}

		}

	}
	/** 创建在线音乐收藏数据库管理器，未执行添加 **/
	public static void addToRingtone(Context context, Music musicItem) {
		new OnLineMusicCollDBManager(
				context);
	}

	/**
	 * One shared handler serves every alarm request, so its fields always hold the most recent
	 * context and uri.
	 */
	private static MyHandler handler = new MyHandler();

	static class MyHandler extends Handler {
		private Context context;
		private Uri uri;

		public MyHandler() {
		}

		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		public Uri getUri() {
			return uri;
		}

		public void setUri(Uri uri) {
			this.uri = uri;
		}

		@Override
		public void handleMessage(Message msg) {
			// The dialog is built from the stored context and uri; the message itself carries no
			// data and is ignored.
			AlarmDialog alarmDialog = new AlarmDialog(context, uri);
			alarmDialog.show();
			super.handleMessage(msg);
		}
	}

}
