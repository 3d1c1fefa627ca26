/*
 * Central HTTP helper built on Apache HttpClient. getHttpEntity checks the application's offline
 * flag and connectivity, then dispatches to a plain GET, a URL-encoded form POST or a multipart
 * POST, and wraps every outcome in a ResponseVO with a string code. Success is coded "200" with
 * the body text; offline is "402", no network is "401", and every other failure is "404", with the
 * exception text as message where one exists. post is a shortcut that keeps only a successful
 * body. Each request builds its own client and shuts down its connection manager afterwards, so no
 * connection is reused between calls.
 */
package cn.syrotor.imusic.util.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.ResponseVO;
import android.util.Base64;
import cn.syrotor.imusic.util.StringUtils;

import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public final class HttpUtils {

	/**
	 * Method codes for getHttpEntity; any other value yields a "404" response carrying
	 * HTTP_METHOD_ERROR.
	 */
	public static final int HTTP_GET = 0;

	public static final int HTTP_POST = 1;

	public static final int FILE_POST = 2;

	private static final String HTTP_INITIALIZE_FAIL = "http请求初始失败！";
	
	private static final String HTTP_METHOD_ERROR = "http请求方式错误！";

	private static final String HTTP_TRANSFER_ERROR = "http数据传输失败！";

	private HttpUtils(){
		
	}
	
	/**
	 * <p>获取http请求的回应信息 </p>
	 * @param url the web site address
	 * @param params the send msg
	 * @param method the request method
	 * @return the response info
	 */
	public static ResponseVO getHttpEntity(String url, List<NameValuePair> params,
			int method) {
		ResponseVO entity;
		// The offline check comes before the connectivity check, so offline mode returns "402"
		// even while a network is up.
		if(IMusicApplication.mOffLine) {
			String msg = IMusicApplication.getAppContext().getString(R.string.offline_model);
			entity = new ResponseVO("402", msg, msg);
		} else {
			// Uses the application context, so callers need not pass a Context of their own.
			boolean status = isConnected(IMusicApplication.getAppContext());
	        if (!status) {
	        	String msg = IMusicApplication.getAppContext().getString(R.string.network_did_not_work);
	        	entity = new ResponseVO("401", msg, msg);
	        } else {
	        	switch (method) {
				case HTTP_GET:
					entity = HttpGet(url);
					break;
				case HTTP_POST:
					entity = HttpPost(url, params);
					break;
				case FILE_POST:
					entity = FilePost(url, params);
					break;
				default:
					entity = new ResponseVO("404",HTTP_METHOD_ERROR,HTTP_METHOD_ERROR);
					break;
				}
	        }
		}
		return entity;
	}

	/**
	 * Each call makes a new client with UTF-8 content charset and 25000 ms (25 s) limits for both
	 * connecting and waiting on data. A server that exceeds either limit comes back from the
	 * request methods as a "404" response.
	 */
	public static DefaultHttpClient getHttpClient() {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 25000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 25000);
		return httpClient;
	}
	
	/**
	 * http get method
	 * @param url - http请求地址
	 */
	private static ResponseVO HttpGet(String url) {
		// Only a 200 status with a body counts as success; its code is built as HttpStatus.SC_OK +
		// "", which is "200", the same code post checks for. A non-200 reply keeps the message
		// null, while exceptions put their toString into it; the display text is always
		// prompt_network_error.
		DefaultHttpClient mHttpClient = getHttpClient();

		String msg = null;
		ResponseVO resVo = null;
		if (mHttpClient == null) {
			msg = IMusicApplication.getAppContext().getString(R.string.prompt_network_error);
			resVo = new ResponseVO("404", msg, msg);
		} else {
			HttpGet httpGet = new HttpGet(url);
			try {
				HttpResponse httpResponse = mHttpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpEntity != null && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String response = EntityUtils.toString(httpEntity, HTTP.UTF_8);
					resVo = new ResponseVO(HttpStatus.SC_OK + "", null, response);
				} else {
					resVo = new ResponseVO("404", msg,
							IMusicApplication.getAppContext().getString(R.string.prompt_network_error));
				}
			} catch (SocketTimeoutException e) {
				msg = e.toString();
				resVo = new ResponseVO("404", msg,IMusicApplication.getAppContext().getString(R.string.prompt_network_error));
			} catch (Exception e) {
				msg = e.toString();
				resVo = new ResponseVO("404", msg,
						IMusicApplication
								.getAppContext()
								.getString(R.string.prompt_network_error));
			} finally {
				// Runs on every path, including after a successful read, so the body must be fully
				// read before this point, which EntityUtils.toString does.
				mHttpClient.getConnectionManager().shutdown();
			}
		}
		return resVo;
	}
	
	/**
	 * 表单 POST，返回回应的正文；离线、无网络或请求失败时返回 null
	 */
	public static String post(String url, List<NameValuePair> params) {
		ResponseVO resVo = getHttpEntity(url, params, HTTP_POST);
		// Any code other than "200", including "401" and "402", becomes null, so callers cannot
		// tell offline mode from a failed request.
		return "200".equals(resVo.getCode()) ? resVo.getResponse() : null;
	}

	/**
	 * http post method
	 * @param url - http请求地址
	 * @param params - 发送内容
	 */
	private static ResponseVO HttpPost(String url, List<NameValuePair> params) {
		// Sends params as a URL-encoded UTF-8 form body; a null params list throws inside the try
		// block and comes back as "404".
		DefaultHttpClient mHttpClient = getHttpClient();
		
		String msg = null;
		ResponseVO resVo = null;
		System.out.println("tiaodaozhelil?");
		if (mHttpClient == null) {
			System.out.println("tiaodaozhelil..");
			msg = IMusicApplication.getAppContext().getString(R.string.prompt_network_error);
			resVo = new ResponseVO("404", msg, msg);
		} else {
			HttpPost httpPost = new HttpPost(url);
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				HttpResponse httpResponse = mHttpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();

				// The status is checked only when the response has an entity, so a reply without
				// one is a "404" whatever its status.
				if (httpEntity != null) {
					int statusCode = httpResponse.getStatusLine().getStatusCode();
					System.out.println("status-->"+statusCode);
					System.out.println("HttpStatus-->"+HttpStatus.SC_OK);
					if(statusCode == HttpStatus.SC_OK) {
					String response = EntityUtils.toString(httpEntity, HTTP.UTF_8);
					System.out.println("response--" + url + "->"
							+ response);
					resVo = new ResponseVO("200", null, response);
					} else {
						resVo = new ResponseVO("404", msg, IMusicApplication.getAppContext()
								.getString(R.string.prompt_network_error));
					}
				} else {
					resVo = new ResponseVO("404", msg, IMusicApplication.getAppContext()
							.getString(R.string.prompt_network_error));
				}
			} catch (SocketTimeoutException e) {
				msg = e.toString();
				resVo = new ResponseVO("404", msg, IMusicApplication.getAppContext().getString(R.string.prompt_network_error));
			} catch (Exception e) {
				msg = e.toString();
				resVo = new ResponseVO("404", msg, IMusicApplication.getAppContext()
						.getString(R.string.prompt_network_error));
			} finally {
				mHttpClient.getConnectionManager().shutdown();
			}
		}
		return resVo;
	}

	/**
	 * http post file method
	 * @param url - http请求地址
	 * @param params - 发送内容
	 */
	private static ResponseVO FilePost(String url, List<NameValuePair> params) {
		// Builds a multipart body: a pair named "data" is treated as Base64 text, decoded and sent
		// as a byte part with filename img.png, and every other pair becomes a plain text part.
		DefaultHttpClient mHttpClient = getHttpClient();
		
		String msg = null;
		ResponseVO resVo = null;
		if (mHttpClient == null) {
			msg = IMusicApplication.getAppContext().getString(R.string.prompt_network_error);
			resVo = new ResponseVO("404", msg, msg);
		} else {
			HttpPost httpPost = new HttpPost(url);
			try {
				MultipartEntity reqEntity = new MultipartEntity();
				for (NameValuePair namevaluePair : params) {
					String name = namevaluePair.getName();
					String value = namevaluePair.getValue();
					if ("data".equals(name)) {
						// Invalid Base64 makes decode throw IllegalArgumentException, which the
						// general catch turns into a "404" response.
						byte[] bb = Base64.decode(value, Base64.DEFAULT);
						reqEntity.addPart("data",
								new ByteArrayBody(bb, "img.png"));
					} else {
						reqEntity.addPart(name, new StringBody(value));
					}
				}
				httpPost.setEntity(reqEntity);
				HttpResponse httpResponse = mHttpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();

				if (httpEntity != null) {
					int statusCode = httpResponse.getStatusLine().getStatusCode();
					if(statusCode == HttpStatus.SC_OK) {
						String response = EntityUtils.toString(httpEntity,
								HTTP.UTF_8);
						resVo = new ResponseVO("200", null, response);
					} else {
						resVo = new ResponseVO("404", msg, IMusicApplication.getAppContext()
								.getString(R.string.prompt_network_error));
					}
				} else {
					resVo = new ResponseVO("404", msg, IMusicApplication.getAppContext()
							.getString(R.string.prompt_network_error));
				}
			} catch (SocketTimeoutException e) {
				msg = e.toString();
				resVo = new ResponseVO("404", msg, IMusicApplication.getAppContext().getString(R.string.prompt_network_error));
				e.printStackTrace();
			} catch (Exception e) {
				msg = e.toString();
				resVo = new ResponseVO("404", msg, IMusicApplication.getAppContext()
						.getString(R.string.prompt_network_error));
				e.printStackTrace();
			} finally {
				mHttpClient.getConnectionManager().shutdown();
			}
		}
		return resVo;
	}

	/**
	 * Joins the active network's type name and extra info with a space, e.g. type "WIFI" with
	 * extra info "x" gives "WIFI x". With no active network it returns an empty string, and an
	 * empty type name with extra info leaves a leading space.
	 */
	public static String getCurrConnectionTypeName(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conn.getActiveNetworkInfo();

		String netInfo = "";
		if (networkInfo != null) {
			String typeName = (networkInfo == null) ? null : networkInfo
					.getTypeName();
			if (!StringUtils.isEmpty(typeName)) {
				netInfo = netInfo + typeName;
			}

			String extraInfo = networkInfo.getExtraInfo();
			if (!StringUtils.isEmpty(extraInfo)) {
				netInfo = netInfo + " " + extraInfo;
			}
		}
		return netInfo;
	}
	
	/**
	 * False when there is no active network, otherwise the active network's own connected state;
	 * getHttpEntity relies on this before any request.
	 */
	public static boolean isConnected(Context context) {
		boolean result = false;
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conn.getActiveNetworkInfo();
		if(null == networkInfo) {
			result = false;
		} else {
			result = networkInfo.isConnected();
		}
		return result;
	}

	public static String getConnectionInfo(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		conn.getActiveNetworkInfo();
		return null;
	}
}
