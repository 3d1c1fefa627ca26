/*
 * Keeps one shared registry of downloads keyed by URL and links each running FileTask to the
 * widgets held in its DownLoadInfo. addDownLoadInfo registers an entry and starts it through
 * download. The task's callbacks repaint progress and buttons, record status codes and save
 * finished files to one of two databases, then scan the file or set it as a ringtone. A download
 * that delivers a file leaves the registry and is reported to the optional IFileDownLoad listener.
 * One without a file stays listed, so restartDownload can run it again.
 */
package cn.syrotor.imusic.service;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.db.manager.DownLoadCrbtDBManager;
import cn.syrotor.imusic.db.manager.DownLoadMusicDBManager;
import cn.syrotor.imusic.model.downloadlist.DownLoadInfo;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.NotifyUtil;
import cn.syrotor.imusic.util.StringUtils;
import cn.syrotor.imusic.util.net.FileTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 文件下载管理服务，负责统一管理下载，和UI交互
 */
public class FileDLService {

	/**
	 * Single shared instance, created on the first getDLService call; the context passed then is
	 * the one kept for all later work.
	 */
	private static FileDLService dlService;

	/**
	 * Entries by download URL, so one URL has at most one entry; a URL leaves only when a
	 * completed task reports a file or through removeDownloadInfo.
	 */
	private Map<String, DownLoadInfo> mDownloadList = new HashMap<String, DownLoadInfo>();

	private Context mContext;
	private IFileDownLoad mFileDownLoad;
	
	/**
	 * Contact ids copied into each entry added afterwards; a type 5 download passes them to
	 * MediaScanService when it completes.
	 */
	private ArrayList<Integer> contactId;

	
	public ArrayList<Integer> getContactId() {
		return contactId;
	}

	public void setContactId(ArrayList<Integer> contactId) {
		this.contactId = contactId;
	}

	private FileDLService(Context context) {
		this.mContext = context;
	}

	public static FileDLService getDLService(Context context) {
		if (dlService == null) {
			dlService = new FileDLService(context);
		}
		return dlService;
	}

	/**
	 * Builds a FileTask for the entry's URL and target path, stores it as the entry's controller
	 * so removeDownloadInfo can cancel it, then starts it.
	 */
	private void download(final DownLoadInfo dlInfo) {

		FileTask task = new FileTask(mContext, dlInfo.getUrl(), dlInfo
				.getFilePath(), new FileTask.IProgressController() {

			@Override
			public void progressUpdate(int status, long progress, long total) {

				ProgressBar pb = dlInfo.getProgressBar();
				TextView tv_progress = dlInfo.getProgressTextView();
				if (pb != null) {
					pb.setMax((int) total);
					pb.setProgress((int) progress);
				}
				if (tv_progress != null) {
					double d=	dlInfo.getTotalSize();
					// The text reads the progress and size stored in the entry before this
					// update's setProgress call below.
					tv_progress.setText(new StringBuilder(String.valueOf(StringUtils
							.getMorKb(dlInfo.getProgress())))
							.append("/").append(StringUtils.getMorKb(dlInfo.getTotalSize())).toString());
					tv_progress.setVisibility(View.VISIBLE);
				}
				dlInfo.setProgress(progress, total);

				Button btn = dlInfo.getButton();
				// Status 0 shows the start icon and 1 the pause icon; any other status value
				// leaves the button and the stored status unchanged.
				if (status == 0) {
					if (btn != null) {
						btn.setBackgroundResource(R.drawable.selector_download_start);
					}
					dlInfo.setStatus(0);
				} else if (status == 1) {
					if (btn != null) {
						btn.setBackgroundResource(R.drawable.selector_download_pause);
					}
					dlInfo.setStatus(1);
				}

			}

			@Override
			public void downloadComplete(boolean result, File file) {

				Button restartBtn = dlInfo.getRestartBtn();
				Button btn = dlInfo.getButton();
				if (restartBtn != null) {
					// 下载成功后隐藏重新下载按钮，失败时显示
					restartBtn.setVisibility(result ? View.GONE : View.VISIBLE);
				}
				if (btn != null) {
					btn.setBackgroundResource(result ? R.drawable.yd_icon_lm_list_loadoky : R.drawable.yd_icon_lm_list_loaderror);

				}
				// 2 marks success and 3 failure; getDownloadingCount counts neither, so the entry
				// stops counting as active either way.
				dlInfo.setStatus(result ? 2 : 3);
				// Successful downloads go to the music table unless flagged for ringtone setting,
				// in which case they go to the ringtone table.
				if (result && !dlInfo.getIsSetRingtone()) {
					DownLoadMusicDBManager db = new DownLoadMusicDBManager(mContext);
						db.insert(dlInfo);
						System.out.println("insert into database!");
					}else if(result && dlInfo.getIsSetRingtone()) {
								DownLoadCrbtDBManager db =	new DownLoadCrbtDBManager(mContext);
								db.insert(dlInfo);
								System.out.println("insert into  crbt database!");
					}

				// Without a file the entry stays in the registry with its failed status and only
				// the failure notice is sent.
				if (file == null) {
					NotifyUtil.downloadNotify(mContext, mContext.getString(
							R.string.notify_download_failed, dlInfo
									.getFileName()), getDownloadingCount());
				} else {
					// Removed before getDownloadingCount runs below, so the notification count
					// leaves this entry out.
					DownLoadInfo dl = mDownloadList.remove(dlInfo.getUrl());
					
					
						if (mFileDownLoad != null) {
							mFileDownLoad.loadCompleted(result, dl);
						}
						
						
					NotifyUtil.downloadNotify(mContext, mContext.getString(
							R.string.notify_download_completed, dlInfo
									.getFileName()), getDownloadingCount());
					
					RecordMessage.isUpdataMessage(mContext);

					// 5：设为联系人铃声；未指定类型的铃声下载默认按类型1设置
					int type = dlInfo.getType();
					// Type 5 scans the file with the stored contact ids; a ringtone download of
					// type -1 is set as type 1, so setRingtone receives 1; anything else is only
					// scanned.
					if(type==5){
						new MediaScanService(mContext.getApplicationContext(), dlInfo.getMusicItem(),
								null,type,dlInfo.getContactId());
					} else if(dlInfo.isRingtone()){
						if(type==-1){
							type=1;
						}
						SetRingToneService.setRingtone(mContext, dlInfo.getMusicItem(),type);
					}else if(type!=5){
						new MediaScanService(mContext.getApplicationContext(), dlInfo.getMusicItem(),
								null,type);
					}
				}
			}
		});
		dlInfo.setDlController(task);
		task.execute(dlInfo.getUrl());
	}

	/**
	 * Returns true only when the URL was new and a download was started. Adding a URL already
	 * present starts nothing and returns false, but a ringtone request retags the existing entry
	 * with this type and these contact ids.
	 */
	public boolean addDownLoadInfo(DownLoadInfo dlInfo,int type) {
		dlInfo.setType(type);
		dlInfo.setContactId(contactId);
		//设为铃声的下载，把其它的下载项设为非铃声的
		if(dlInfo.isRingtone()){
			// At most one entry keeps the ringtone flag: every other entry is cleared first, and
			// an existing entry for the same URL is flagged again below.
			for (Iterator<DownLoadInfo> iterator = mDownloadList.values().iterator(); iterator.hasNext();) {
				DownLoadInfo dl = (DownLoadInfo) iterator.next();
				dl.setRingtone(false);
			}
		}
		
		DownLoadInfo dl = null;
		boolean isExist=mDownloadList.containsKey(dlInfo.getUrl());
		if(isExist){
			if(dlInfo.isRingtone()){
				dl = mDownloadList.get(dlInfo.getUrl());
				dl.setRingtone(true);
				dl.setType(type);
				dl.setContactId(contactId);
			}
		}else{
			
		// The URL was absent, so put returns null and dl stays null for the return check.
		dl = mDownloadList.put(dlInfo.getUrl(), dlInfo);
		
		System.out.println("dlInfo.getUrl()-->"+dlInfo.getUrl());
		download(dlInfo);
		NotifyUtil.downloadNotify(mContext, mContext.getString(
				R.string.notify_download_started, dlInfo.getFileName()),
				getDownloadingCount());
		CommonUtils.showToast(mContext, mContext.getString(
				R.string.notify_download_started, dlInfo.getFileName()));
		}
		
		return !isExist && dl==null;
	}

	/**
	 * Cancels the task before dropping the entry; the result is true when no entry was registered
	 * under the URL.
	 */
	public boolean removeDownloadInfo(DownLoadInfo dlInfo) {

		if (dlInfo.getDlController() != null) {
			dlInfo.getDlController().cancel();
		}

		DownLoadInfo dl = mDownloadList.remove(dlInfo.getUrl());
		return dl==null;
	}

	/**
	 * Starts a new task for an entry without re-adding it to the registry; the new controller
	 * replaces the old one on the entry.
	 */
	public void restartDownload(DownLoadInfo dlInfo) {

		download(dlInfo);
		Button restartBtn = dlInfo.getRestartBtn();
		if (restartBtn != null) {
			// 重新下载时隐藏重新下载按钮
			restartBtn.setVisibility(View.GONE);
		}

	}

	/**
	 * Counts entries with status 0 or 1; for example statuses 0, 1 and 3 give 2.
	 */
	public int getDownloadingCount() {
		int count = 0;

		List<DownLoadInfo> list = getDownLoadList();
		for (DownLoadInfo dlInfo : list) {
			switch (dlInfo.getStatus()) {
			case 0:
			case 1:
				count++;
				break;
			default:
				break;
			}
		}
		return count;
	}

	/**
	 * Returns a copy, so callers can iterate while callbacks add or remove entries; the order
	 * follows the HashMap and is not defined.
	 */
	public List<DownLoadInfo> getDownLoadList() {
		return new ArrayList<DownLoadInfo>(mDownloadList.values());
	}

	
	public void setmFileDownLoad(IFileDownLoad mFileDownLoad) {
		this.mFileDownLoad = mFileDownLoad;
	}
}
