/*
 * Deletes the files of checked list items on a background thread while a progress dialog shows the
 * current file name and count. onPreExecute builds the dialog, doInBackground deletes and
 * publishes progress, onProgressUpdate updates the dialog, and onPostExecute hands the items
 * deleted successfully to the listener and relabels the button as confirm. Pressing the dialog's
 * button sets a volatile flag that the loop checks after each item.
 */
package cn.syrotor.imusic.util;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.adapter.LocalPlaylistAdapter.ListItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DelFileTask extends AsyncTask<String, String, List<ListItem>> {

	/**
	 * Written on the UI thread by the dialog and read by the background loop, hence volatile.
	 */
	private volatile boolean isCanceled;
	private Context mContext;

	/**
	 * 删除提示的Dialog
	 */
	private FileDeleteProgress mFileDelProgress;

	/**
	 * 文件删除的数据
	 */
	private List<ListItem> mDataList;

	private DelFileListener onDelFileListener;

	public DelFileTask(Context ctx, List<ListItem> list) {
		this(ctx, list, null);
	}

	public DelFileTask(Context ctx, List<ListItem> list,
			DelFileListener onDelFileListener) {
		this.mContext = ctx;
		this.mDataList = list;
		this.onDelFileListener = onDelFileListener;
	}

	public void setOnDelFileListener(DelFileListener onDelFileListener) {
		this.onDelFileListener = onDelFileListener;
	}

	public void setCanceled(boolean isCanceled) {
		this.isCanceled = isCanceled;
	}

	@Override
	protected List<ListItem> doInBackground(String... arg0) {
		// A null or empty list yields null, which onPostExecute reports as zero deleted and passes
		// on to the listener unchanged.
		if (mDataList == null || mDataList.isEmpty()) {
			return null;
		}
		List<ListItem> delList = new ArrayList<ListItem>();
		Iterator<ListItem> iterator = mDataList.iterator();
		while (iterator.hasNext()) {
			ListItem listItem = iterator.next();
			if (listItem.isChecked()) { // 被选中
				String path = listItem.getTrackInfo().getRingtoneAddr();
				boolean result = true;
				// An item with an empty path counts as deleted without calling deleteTrack.
				if (!StringUtils.isEmpty(path)) {
					// Sends the name after the last separator, the count deleted so far and the
					// size of the whole list, unchecked items included: with ten items and three
					// checked, the bar shows 0/10, 1/10, 2/10 before onPostExecute sets 100/100.
					publishProgress(path.substring(
							path.lastIndexOf(File.separator) + 1, path.length()),
							Integer.toString(delList.size()), 
							Integer.toString(mDataList.size()));
					result = CommonUtils.deleteTrack(mContext,
							listItem.getTrackInfo());
				}
				if (result) {
					delList.add(listItem);
				}
			}
			// Checked after the current item finishes; the loop breaks with a partial list, and
			// since this flag is separate from AsyncTask.cancel, that list still reaches
			// onPostExecute.
			if(isCanceled) {
				break;
			}
		}
		return delList;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mFileDelProgress = new FileDeleteProgress(mContext);
		mFileDelProgress.show();
	}

	@Override
	protected void onPostExecute(List<ListItem> delList) {
		if (onDelFileListener != null)
			onDelFileListener.complete(delList);
		if (mFileDelProgress != null) {
			mFileDelProgress.setContentText(mContext.getString(
					R.string.dl_msg_delete_track_suc, delList == null ? 0 : delList.size()));
			mFileDelProgress.setProgress(100, 100);
			// The button keeps its cancel handler, so after completion it simply dismisses the
			// dialog.
			mFileDelProgress.changeToConfirmButton();
		}
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		if (mFileDelProgress != null) {
			mFileDelProgress.setContentText(mContext.getString(
					R.string.dl_msg_deleting_track, values[0]));
			mFileDelProgress.setProgress(
					Integer.parseInt(values[1]),
					Integer.parseInt(values[2]));
		}
	}

	private class FileDeleteProgress extends Dialog {
		private Context mContext;
		private ProgressBar mPb_progress;
		private Button mBtn_cancel;
		private TextView mTv_content;

		public FileDeleteProgress(Context context) {
			super(context, R.style.THeme_Dialog_NoFrame);
			this.mContext = context;
			// Back key and outside touches do not cancel, so from the dialog only the button stops
			// the task.
			this.setCancelable(false);
			initContentView();
		}

		private void initContentView() {
			this.setContentView(R.layout.file_del_progress);
			TextView tvTitle = (TextView) this.findViewById(R.id.dialog_title);
			tvTitle.setText(R.string.dl_title_file_del);
			mTv_content = (TextView) this
					.findViewById(R.id.file_del_dialog_content_tv);
			mPb_progress = (ProgressBar) this
					.findViewById(R.id.file_del_dialog_progress);
			mBtn_cancel = (Button) this.findViewById(R.id.btn_dialog_cancel);
			mBtn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cancel();
				}
			});
		}

		public void setContentText(String text) {
			mTv_content.setText(text);
		}

		/**
		 * Max is set before progress so the new value is measured against the new total.
		 */
		public void setProgress(int progress, int total) {
			mPb_progress.setMax(total);
			mPb_progress.setProgress(progress);
		}

		public void changeToConfirmButton() {
			mBtn_cancel.setText(R.string.dl_btn_confirm);
		}

		@Override
		public void cancel() {
			super.cancel();
			DelFileTask.this.setCanceled(true);
		}
	}

	public interface DelFileListener {
		public void complete(List<ListItem> delDataList);
	}

}
