package cn.syrotor.imusic.util.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.syrotor.imusic.model.Resp;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.http.HttpUtils;

import com.google.gson.Gson;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 处理接口消息通讯的异步任务
 */
public class ListNetTask extends AsyncTask<String, Integer, Object> {

	private Context mContext;

	private Class<?> mClazz;

	private String mUrl;

	private List<NameValuePair> mParaList;

	private INetController mNetController;

	private ProgressDialog mProgressDialog;

	private boolean isShowDialog = true;

	private boolean issuc = true;

	private boolean isShowProgress = true;

	public ListNetTask(Context context, Class<?> clazz,
			INetController netController) {
		this.mContext = context;
		this.mClazz = clazz;
		this.mNetController = netController;
	}

	public ListNetTask(Context context, Class<?> clazz,
			List<NameValuePair> paraList, INetController netController) {
		this.mContext = context;
		this.mClazz = clazz;
		this.mParaList = paraList;
		this.mNetController = netController;
	}

	public ListNetTask(Context context, Class<?> clazz, boolean isProgress,
			List<NameValuePair> paraList, INetController netController) {
		this.mContext = context;
		this.mClazz = clazz;
		this.mParaList = paraList;
		this.mNetController = netController;
		this.isShowProgress = isProgress;
	}

	/**
	 * Passing a null context means no waiting dialog will appear.
	 */
	public ListNetTask(Class<?> clazz, INetController netController) {
		this(null, clazz, netController);
	}

	public ListNetTask(Context context, Class<?> clazz,
			List<NameValuePair> paraList, INetController netController,
			boolean isShowDialog) {
		this(context, clazz, paraList, netController);
		this.isShowDialog = isShowDialog;
	}

	public ListNetTask(Class<?> clazz, List<NameValuePair> paraList,
			INetController netController) {
		this(null, clazz, paraList, netController);
	}

	@Override
	protected Object doInBackground(String... params) {

		// params[0] is required. It is the request URL.
		mUrl = params[0];

		Object t = null;
		String jsonData = null;

		// With no parameter list the bean is fetched by CommonUtils, and issuc stays true.
		if (mParaList == null) {
			t = CommonUtils.getBeanFromJson(mUrl, mClazz);
		} else {

			long time = System.currentTimeMillis();

			jsonData = HttpUtils.post(mUrl, mParaList);

			Log.i("NetTask", "doInBackground() :: " + "mClazz = "
					+ mClazz.getName() + "  mUrl = " + mUrl + " jsonData = "
					+ jsonData);

			System.out.println("time ----> " + mUrl + " :time ="
					+ (System.currentTimeMillis() - time));

			// A null response or a null class leaves the result null.
			if (jsonData != null && mClazz != null) {

				try {
					// If parsing into mClazz throws, the JSON is parsed again as Resp and issuc
					// becomes false. If that also throws, the result is null while issuc stays
					// true.
					t = new Gson().fromJson(jsonData, mClazz);
				} catch (Exception e) {
					e.printStackTrace();
					try {
						t = new Gson().fromJson(jsonData, Resp.class);
						issuc = false;
					} catch (Exception e1) {
						e1.printStackTrace();
						t = null;
					}
				}
			}

		}

		return t;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (isShowProgress) {
			displayProgress();
		}
	}

	@Override
	protected void onPostExecute(Object result) {

		if (mNetController != null) {
			// The callback runs before the dialog is dismissed.
			mNetController.complete(issuc, result);
		}

		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * 显示等待框
	 */
	private void displayProgress() {

		// A dialog needs both a context and isShowDialog. The constructors taking no context never
		// show one. The dialog cannot be cancelled by the user.
		if (mContext != null && isShowDialog) {
			mProgressDialog = ProgressDialog.show(mContext, null, "请稍候。。。",
					true, false);
		}
	}

	/**
	 * net controller
	 */
	public static interface INetController {
		void complete(boolean issuc, Object o);
	}
}
