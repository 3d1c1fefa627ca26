/*
 * Sends a request when a screen is being left and then finishes that screen from the task.
 * doInBackground builds the final address with revertUrl and sends it through
 * HttpUtils.getHttpEntity without using the response. It then calls finish on mContext, which must
 * therefore be an Activity.
 */
package cn.syrotor.imusic.util.http;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import cn.syrotor.imusic.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 
 * <p>离开当前界面时请求服务器 </p>
 *
 */
public class ExitTask extends AsyncTask<String, Integer, Boolean> {
	
	private Context mContext;
	
	private List<NameValuePair> mParams;
	
	private String mUrl;
	
	private int mMethod;
	
	public ExitTask(Context context, List<NameValuePair> params, int method) {
		mContext = context;
		mParams = params;
		mMethod = method;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// params[0] is the base address, so execute must be given at least one string.
		mUrl = revertUrl(params[0], mParams, mMethod);
		System.out.println(mUrl);
		HttpUtils.getHttpEntity(mUrl, mParams, mMethod);
		((Activity) mContext).finish();
		return null;
	}
	
	/**
	 * http post change get method
	 */
	private String revertUrl(String url, List<NameValuePair> params, int method) {
		if (!StringUtils.isEmpty(url) && method == 0) {
			StringBuilder sb = new StringBuilder(url);
			sb.append((url.contains("?")) ? "&" : "?");
			boolean needRemove = false;
			for (NameValuePair pair : params) {
				sb.append(pair.getName()).append("=").append(encode(pair.getValue())).append(
						"&");
				needRemove = true;
			}
			// 删除最后&符号
			if (needRemove) {
				url = sb.substring(0, sb.length() - 1);
			} else {
				url = sb.toString();
			}
		}
		return url;
	}
	
	/**
	 * Null stays null, which StringBuilder.append then writes as the text "null".
	 */
	private static String encode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
}
