/*
 * Runs one HTTP request on a background thread and turns the reply into a typed object for a
 * callback. doInBackground builds the URL with revertUrl, fetches it through
 * HttpUtils.getHttpEntity, reads a JSON envelope with code, desc and response fields, then decodes
 * response with Gson (mType first, then mClazz) or hands it back as text when mClazz is String.
 * isSuc is written on the worker thread and read in onPostExecute, which closes the dialog opened
 * by onPreExecute and passes isSuc and the result to INetComplete. Each failure path yields a
 * ResponseVO with isSuc left false.
 */
package cn.syrotor.imusic.util.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.ResponseVO;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NetTask extends AsyncTask<String, Integer, Object> {
	private Context mContext;
	private int mMethod;
	private List<NameValuePair> mParams;
	private INetProgress mNetProgress;
	private INetComplete mNetComplete;
	private Type mType;
	private Class<?> mClazz;
	private ProgressDialog mProgressDialog;
	/**
	 * Set to true only after the envelope's response was decoded; onPostExecute forwards it to the
	 * callback.
	 */
	private boolean isSuc;
	private String mUrl;
	/**
	 * Defaults to true, but displayProgress shows nothing while mContext is null.
	 */
	private boolean isShowProgress = true;

	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * mMethod goes to both revertUrl and HttpUtils; the value 0 makes revertUrl put the parameters
	 * into the query string.
	 */
	public NetTask(Context context, List<NameValuePair> params, Class<?> clazz,
			Type type, INetProgress progress, INetComplete complete, int method) {
		this.mContext = context;
		this.mParams = params;
		this.mClazz = clazz;
		this.mType = type;
		this.mNetProgress = progress;
		this.mNetComplete = complete;
		mMethod = method;
		this.isSuc = false;
	}

	/**
	 * With no context, no progress dialog can appear whatever isShowProgress holds.
	 */
	public NetTask(List<NameValuePair> params, Class<?> clazz, INetComplete complete, int method) {
		this(null, params, clazz, null, null, complete,method);
	}

	public NetTask(List<NameValuePair> params, Class<?> clazz,boolean showProgress,INetComplete complete, int method) {
		this(null, params, clazz, null, null, complete,method);
		// Assigned after delegation so it overrides the default of true.
		this.isShowProgress = showProgress;
	}

	public NetTask(Context context, List<NameValuePair> params, Class<?> clazz,INetComplete complete, int method) {
		this(context, params, clazz, null, null, complete,method);
	}

	public NetTask(Context context, List<NameValuePair> params, Class<?> clazz,boolean showProgress,INetComplete complete, int method) {
		this(context, params, clazz, null, null, complete,method);
		this.isShowProgress = showProgress;
	}

	public NetTask(List<NameValuePair> params, Type type, INetComplete complete, int method) {
		this(null, params, null, type, null, complete,method);
	}

	public NetTask(Context context, List<NameValuePair> params, Type type,
			INetComplete complete, int method) {
		this(context, params, null, type, null, complete,method);
	}

	@Override
	protected Object doInBackground(String... params) {
		Object obj = null;
		// execute must receive the URL as its first argument; otherwise the result is a "404"
		// ResponseVO saying the url is null.
		if (null != params && params.length >= 1) {
			mUrl =revertUrl(params[0],mParams,mMethod);
			long starttime = System.currentTimeMillis();
            System.out.println("netTask--->" + mUrl);
			ResponseVO respVo = HttpUtils.getHttpEntity(mUrl, mParams, mMethod);
			obj = respVo;
            System.out.println("respVo--->" + respVo.getCode());
			long endtime = System.currentTimeMillis();
			System.out.println("time ----> " + mUrl + " :time =" + (endtime - starttime));
			// Any HTTP code other than "200" leaves obj as the ResponseVO from HttpUtils, returned
			// unchanged.
			if ("200".equals(respVo.getCode())) {
				String json = respVo.getResponse();
                System.out.println("json-->" + json);
				if (StringUtils.isEmpty(json)) {
					String source = IMusicApplication.getAppContext().getString(R.string.prompt_network_receiving_error);
					System.out.println("error");
					obj = new ResponseVO("404", source,source);
				} else {
					try {
						JSONTokener jsonParser = new JSONTokener(json);
						JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
						String code = jsonObj.getString("code");
						String desc = jsonObj.getString("desc");
						String response = jsonObj.getString("response");
						// A non-200 code inside the envelope is returned as a ResponseVO built
						// from that code, desc and response.
						if (!"200".equals(code)) {
							System.out.println("code" + code);
							return new ResponseVO(code, desc,response);
						}
						// An empty response with code "200" is not a success: it falls through to
						// the "404" error below.
						if (!StringUtils.isEmpty(response)) {
							obj = null;
							if (mClazz == String.class) {
								// The literal text "null" becomes a null result, yet isSuc is
								// still set to true.
								obj = (null != response && !response.equals("null")) ? response : null;
							} else {
								Gson gson = new Gson();
								// mType wins over mClazz so generic types such as lists can be
								// decoded; if both are null, obj stays null and the call still
								// counts as a success.
								if (null != mType) {
									obj = gson.fromJson(response, mType);
								} else if (null != mClazz) {
                                    System.out.println("执行？");
									obj = gson.fromJson(response, mClazz);
								}
							}
							if (null != mNetProgress) {
								// Called from doInBackground, so this runs on the worker thread,
								// not the UI thread.
								mNetProgress.progress();
							}
							isSuc = true;
                            System.out.println("obj-->" + obj);
							return obj;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (JsonSyntaxException jsonSE) {
						jsonSE.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Reached after any parse exception or an empty response; both report "404"
					// with the localized receiving-error text.
					String source = IMusicApplication.getAppContext().getString(R.string.prompt_network_receiving_error);
					obj = new ResponseVO("404", source, source);
				}
			}
		} else {
			obj = new ResponseVO("404", "url is null","url is null");
		}
		return obj;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try{
			if(isShowProgress){
				System.out.println("进来了");
				displayProgress();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// The null check on mContext matters because tasks built without a context never create a
		// dialog.
		if (null != mProgressDialog && null != mContext) {
			mProgressDialog.dismiss();
		}
		if (null != mNetComplete) {
            System.out.println("isSuc");
			mNetComplete.complete(isSuc, result);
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

	public static interface INetProgress {
		void progress();
	}

	/**
	 * Dismisses any earlier dialog before replacing it; the new dialog is indeterminate and cannot
	 * be cancelled by the user.
	 */
	private void displayProgress() {
		if (mContext != null) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = ProgressDialog.show(mContext, null, "请稍候。。。", true, false);
		}
	}

    // For method 0 (GET), appends the parameters to the url as a query string, each value encoded
    private String revertUrl(String url, List<NameValuePair> mParams, int method){
        if (!StringUtils.isEmpty(url)) {
            if (method == 0) {
                StringBuilder urlBuilder = new StringBuilder(url);
                urlBuilder.append(url.contains("?") ? "&" : "?");

                boolean hasNext = false;
                for (NameValuePair _p : mParams) {
                    urlBuilder.append(_p.getName()).append("=").append(Uri.encode(_p.getValue())).append("&");
                    hasNext = true;
                }
                if (hasNext) {
                    return urlBuilder.substring(0, urlBuilder.length() - 1);
                }
                return urlBuilder.toString();
            }
            return url;
        }
        return url;
    }
}
