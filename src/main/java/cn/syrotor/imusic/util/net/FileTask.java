package cn.syrotor.imusic.util.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.model.downloadlist.DownLoadInfo;
import cn.syrotor.imusic.test.LogE;
import cn.syrotor.imusic.util.FileUtil;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 文件下载异步任务
 */
public class FileTask extends AsyncTask<String, Long, File> implements
		DownLoadInfo.IDownloadController {

	/** 上下文环境 */
	private Context mContext;

	/** 下载地址 */
	private String mUrl;

	/** 保存路径 */
	private String mPath;

	/** 文件长度 */
	private long mLength;

	/** 起始位置 */
	private long mStartPos;

	/** 下载是否完成 */
	private boolean result;

	/**
	 * 是否暂停
	 */
	private volatile boolean isPaused;

	/**
	 * 是否取消
	 */
	private volatile boolean isCanceled;

	/** 消息处理类 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/** 进度更新接口 */
	private IProgressController mProgress;

	public FileTask(Context ctx) {
		this.mContext = ctx;
	}

	public FileTask(Context ctx, String url, String path,
			IProgressController progressController) {
		this(ctx);
		this.mUrl = url;
		this.mPath = path;
		this.mProgress = progressController;
	}

	@Override
	public void reStart() {
	}

	@Override
	public void start() {
		// This only clears the pause flag. The task must still be launched through execute.
		setPaused(false);
	}

	@Override
	public void pause() {
		setPaused(true);
	}

	@Override
	public void cancel() {
		// This sets the flag polled by the read loop. The AsyncTask itself is not cancelled.
		setCanceled(true);

	}

	/**
	 * Runs off the UI thread. A first argument replaces the URL given to the constructor. Any file
	 * already at mPath is deleted first. Data goes to mPath plus ".tmp" and is renamed only after
	 * a full read. Every failure returns null after sendErrorMsg, with codes 1001 to 1004.
	 */
	@Override
	protected File doInBackground(String... params) {

		// 如果第一参数不为空，则采用第一个参数
		if (params != null && params.length > 0) {
			mUrl = params[0];
		}

		File file = new File(mPath);
		if (file != null && file.exists()) {
			file.delete();
		}

		// 得到对应的临时文件
		String filePath = mPath.concat(".tmp");
		File tmpFile = new File(filePath);

		FileUtil.isExistFolderFromFile(filePath);

		System.out.println("filePath-->" + filePath);
		LogE.Loge("filePath", filePath);
		mStartPos = tmpFile.length();

		// 始终从头开始下载
		mStartPos = 0;

		URL mURL;
		try {
			System.out.println("mUrl-->" + mUrl);
			mURL = new URL(mUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			sendErrorMsg(mContext.getString(R.string.prompt_network_url_error)
					+ "\t" + mUrl);
			return null;
		}

		InputStream is = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) mURL.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(25 * 1000);
			conn.setReadTimeout(25 * 1000);
			conn.connect();

			// This is -1 when the server sends no length, and that value is passed on as the total
			// in progress callbacks.
			mLength = conn.getContentLength();

			is = conn.getInputStream();
		} catch (IOException e) {
			sendErrorMsg(mContext.getString(R.string.prompt_network_error)
					+ "\t" + e.toString() + "\nerrCode:1001");
			return null;
		}

		if (is == null) {
			sendErrorMsg(mContext.getString(R.string.prompt_network_error)
					+ "\nerrCode:1002");
			return null;
		}

		RandomAccessFile rto = null;
		try {
			rto = new RandomAccessFile(tmpFile, "rw");
			LogE.Loge("filePath", "1-->" + filePath);
			// mStartPos is always 0 at this point, so writing begins at the start of the temp
			// file.
			rto.seek(mStartPos);
			byte b[] = new byte[1024];
			long count = 0;
			// The cancel flag is checked once per loop pass. While paused, nothing is read. The
			// current position is re-published each second so listeners keep getting STATE_PAUSED.
			while (!isCanceled) {

				if (isPaused) {
					publishProgress(mStartPos);
					Thread.sleep(1000);

					continue;
				}

				int numread = is.read(b);
				// A read returning -1 (end of stream) or 0 ends the loop the same way as a
				// finished download.
				if (numread <= 0) {
					break;
				}

				rto.write(b, 0, numread);
				mStartPos += numread;

				// 每读取100次更新一次进度
				if (count % 100 == 0) {
					publishProgress(mStartPos);
				}
				count++;
			}

			rto.close();
			is.close();

			// 取消情况
			if (isCanceled) {
				if (tmpFile.exists()) {
					tmpFile.delete();
				}

				return null;
			}

			File resFile = new File(mPath);

			// 修改后缀
			if (tmpFile.renameTo(resFile) == false) {
				sendErrorMsg(mContext
						.getString(R.string.prompt_network_receiving_error)
						+ "\nerrCode:1003");
				return null;
			}

			result = true;
			return resFile;

		} catch (Exception e) {
			closeQuietly(rto);
			closeQuietly(is);
			conn.disconnect();
			sendErrorMsg(mContext.getString(R.string.prompt_network_error)
					+ "\t" + e.toString() + "\nerrCode:1004");
			return null;
		}
	}

	@Override
	protected void onPreExecute() {
		if (mProgress != null) {
			this.result = false;
			isPaused = false;
			mProgress.progressUpdate(isPaused ? IProgressController.STATE_PAUSED
					: IProgressController.STATE_STARTED, 0, 100);
		}
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		if (mProgress != null) {
			mProgress.progressUpdate(isPaused ? IProgressController.STATE_PAUSED
					: IProgressController.STATE_STARTED, mStartPos, mLength);
		}
	}

	@Override
	protected void onPostExecute(File result) {
		if (mProgress != null) {

			Log.i("FileTask", "onPostExecute() :: " + "readLength = "
					+ mStartPos + "    totalLength = " + mLength);

			mProgress.progressUpdate(IProgressController.STATE_NORMAL,
					mStartPos, mLength);

			this.mProgress.downloadComplete(this.result, result);
		}
	}

	/**
	 * 发送异常消息
	 * 
	 * @param errStr
	 */
	private void sendErrorMsg(String errStr) {
		Message msg = new Message();
		msg.obj = errStr;
		mHandler.sendMessage(msg);

		Log.e("FileTask", "err :: " + errStr);
	}

	private void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 进度更新
	 */
	public interface IProgressController {

		/** 正常状态 */
		int STATE_NORMAL = -1;

		/** 暂停 */
		int STATE_PAUSED = 0;

		/** 开始 */
		int STATE_STARTED = 1;

		void progressUpdate(int state, long already, long total);

		void downloadComplete(boolean result, File filePath);
	}

	public boolean isPaused() {
		return isPaused;
	}

	public void setPaused(boolean isPaused) {
		this.isPaused = isPaused;
	}

	public boolean isCanceled() {
		return isCanceled;
	}

	public void setCanceled(boolean isCanceled) {
		this.isCanceled = isCanceled;
	}
}
