/*
 * Starts a music download, or reports at once when the file already exists. The FileTask callback
 * mirrors progress into whichever views DownLoadInfo holds, records status codes 0 and 1 while
 * running and 2 or 3 at the end, stores successful non-ringtone downloads through
 * DownLoadMusicDBManager, posts a notification and reports to DownLoadResult.
 */
package cn.syrotor.imusic.util;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.db.manager.DownLoadMusicDBManager;
import cn.syrotor.imusic.model.downloadlist.DownLoadInfo;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.util.net.FileTask;

import java.io.File;

public class DownLoadFileUtils {
	private DownLoadResult downLoadResult;

	public DownLoadFileUtils(Context context, DownLoadResult result,
			Music musicItem, boolean isRingtone) {
		downLoadResult = result;
		final DownLoadInfo dlInfo = new DownLoadInfo(musicItem, isRingtone);
		if (dlInfo.isExist()) {
			// Called inside the constructor, before the caller receives this object.
			result.returnResult();
		} else {
			download(context, dlInfo);
		}
	}

	private void download(final Context mContext, final DownLoadInfo dlInfo) {
		FileTask task = new FileTask(mContext, dlInfo.getUrl(),
				dlInfo.getFilePath(), new FileTask.IProgressController() {
					@Override
					public void progressUpdate(int status, long progress,
							long total) {
						ProgressBar pb = dlInfo.getProgressBar();
						TextView tv_progress = dlInfo.getProgressTextView();
						if (pb != null) {
							pb.setMax((int) total);
							pb.setProgress((int) progress);
						}
						if (tv_progress != null) {
							double d = dlInfo.getTotalSize();
							tv_progress.setText(StringUtils.getMorKb(dlInfo
									.getProgress()) + "/" + StringUtils.getMorKb(dlInfo
									.getTotalSize()));
							tv_progress.setVisibility(View.VISIBLE);
						}
						dlInfo.setProgress(progress, total);
						Button btn = dlInfo.getButton();
						// Status 0 shows the start icon and 1 the pause icon; any other value
						// leaves both button and status unchanged.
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
						// The restart button is shown only after a failed download.
						if (restartBtn != null)
							restartBtn.setVisibility(result ? View.GONE
									: View.VISIBLE);
						if (btn != null) {
							btn.setBackgroundResource(result ? R.drawable.yd_icon_lm_list_loadoky
									: R.drawable.yd_icon_lm_list_loaderror);
						}
						// 2: 下载完成, 3: 下载失败
						dlInfo.setStatus(result ? 2 : 3);
						// Ringtone downloads are not recorded in the download database.
						if (result && !dlInfo.getIsSetRingtone()) {
							DownLoadMusicDBManager db = new DownLoadMusicDBManager(
									mContext);
							db.insert(dlInfo);
							System.out.println("insert into database!");
						}
						// The notification and callback follow whether file is null, independently
						// of result; the no-argument returnResult is also what the constructor
						// uses when the file already exists.
						if (file == null) {
							NotifyUtil.downloadNotify(
									mContext,
									mContext.getString(
											R.string.notify_download_failed,
											dlInfo.getFileName()), 0);
							downLoadResult.returnResult();
						} else {
							NotifyUtil.downloadNotify(
									mContext,
									mContext.getString(
											R.string.notify_download_completed,
											dlInfo.getFileName()), 0);
							downLoadResult.returnResult(dlInfo);
						}
					}
				});
		// Stored before execute so dlInfo holds the task as soon as the download runs.
		dlInfo.setDlController(task);
		task.execute(dlInfo.getUrl());
	}

}
