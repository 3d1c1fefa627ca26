/*
 * Builds and sends the app's account requests: start-up identification, verification-code login
 * and registration, exit and hit logs. The verification-code and registration requests get their
 * signing fields from addParams. These are username, time, userId and an uppercase MD5 of a fixed
 * prefix, the time and the user id. sendStartInfo builds the same fields itself. Results land in
 * the global IMusicApplication.sUser. IMusicApplication.isLoging tracks progress (0 idle, 1
 * running, 2 done), and login sends the start request only when it is 0 and the user id is -1.
 */
package cn.syrotor.imusic.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.syrotor.imusic.MD5.MD5;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.db.manager.UserInfoDBManager;
import cn.syrotor.imusic.model.user.SeqCode;
import cn.syrotor.imusic.model.user.User;
import cn.syrotor.imusic.test.LogE;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.util.http.HttpUtils;
import cn.syrotor.imusic.util.http.NetTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginService {

		/**
		 * On success stores the returned User globally, broadcasts the login action and finishes
		 * the screen, so context must be an Activity; the sequence code is read from
		 * IMusicApplication.loginSeqCode.
		 */
		public static void loginByVerifyCode(final Context context,String code,boolean flag) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("seqCode",
					IMusicApplication.loginSeqCode));
			params.add(new BasicNameValuePair("checkCode", code));

			// Signing fields follow the request fields; addParams may also start login when the
			// current user id is 0.
			addParams(context, params);

			new NetTask(context, params, User.class, new INetComplete() {
				
				@Override
				public void complete(boolean isSuc, Object obj) {
					System.out.println(isSuc);
					if (isSuc) {
						IMusicApplication.sUser = (User) obj;
						context.sendBroadcast(new Intent("cn.syrotor.imusic.ACTION_LOGIN_REGIST"));
						((Activity) context).finish();
					}
				}
			}, 1).execute("http://www.music-portal.example/user_new/binding");

		}

		/**
		 * 发送用户信息到服务器，获取ID
		 * @param callback
		 */
		public static void sendStartInfo(final Context context,final INetComplete callback) {
			// Both stay empty if the package lookup fails or the manifest has no channel entry.
			String channelName = "";
			String versionName = "";
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
				versionName = info.versionName;
				if (info.applicationInfo != null
						&& info.applicationInfo.metaData != null) {
					channelName = info.applicationInfo.metaData
							.getString("UMENG_CHANNEL");
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// Falls back to the MAC address when no IMEI is returned; macAddr is also sent as its
			// own field.
			String deviceId = CommonUtils.getIMEI(context);
			if (deviceId == null) {
				deviceId = CommonUtils.getLocalMacAddress(context);
			}
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("netType", HttpUtils
					.getCurrConnectionTypeName(context)));
			params.add(new BasicNameValuePair("macAddr", CommonUtils
					.getLocalMacAddress(context)));
			params.add(new BasicNameValuePair("imsiNum", CommonUtils
					.getIMSI(context)));
			System.out.println("卡码--->" + CommonUtils.getIMSI(context));

			params.add(new BasicNameValuePair("imeiNum", deviceId));
			params.add(new BasicNameValuePair("systemInfo", Build.VERSION.RELEASE));
			params.add(new BasicNameValuePair("phoneType", Build.MODEL));
			params.add(new BasicNameValuePair("screenSize", dm.toString()));
			params.add(new BasicNameValuePair("version", versionName));
			params.add(new BasicNameValuePair("fromWhere", channelName));
			params.add(new BasicNameValuePair("netInfo", ""));
			params.add(new BasicNameValuePair("username", "imusic"));

			String currtime = new StringBuilder(
					String.valueOf(System.currentTimeMillis())).toString();
			params.add(new BasicNameValuePair("time", currtime));
			// The request sends -1 as userId while the hash below uses the current global id;
			// login calls this only when that id is -1, so on that path the two agree.
			params.add(new BasicNameValuePair("userId", "-1"));

			// Signature input is the fixed prefix, the time string and the user id, hashed with
			// MD5 and uppercased.
			String ciphertext = "YOUR_CIPHER_SALT" + currtime;
			ciphertext = ciphertext + IMusicApplication.sUser.getUserId();
			params.add(new BasicNameValuePair("ciphertext", MD5
					.GetMD5Code(ciphertext).toUpperCase()));

			// 0：未登录，1：登录中，2：已登录
			IMusicApplication.isLoging = 1;
			// isLoging was set to 1 just before this request, so a login call made meanwhile does
			// not send a second one.
			new NetTask(params, User.class, new INetComplete() {

				@Override
				public void complete(boolean isSuc, Object obj) {
					// The success path needs a callback; otherwise, and on failure, the stored
					// user is reloaded from the database and the state returns to idle.
					if (isSuc && callback!=null) {
						Log.e("login", obj.toString());
						callback.complete(isSuc, obj);
						context.sendBroadcast(new Intent("cn.syrotor.imusic.ACTION_LOGIN_REGIST"));
						IMusicApplication.isLoging = 2;
					} else {
						// A null reply zeroes the current user's id before the stored user
						// replaces sUser.
						if (obj == null) {
							IMusicApplication.sUser.setUserId(0);
						}

						UserInfoDBManager manager = new UserInfoDBManager(context);
						IMusicApplication.sUser = manager.getUser();
						IMusicApplication.isLoging = 0;
					}
				}
			}, 1).execute("http://www.music-portal.example/user_new/identification");
		}

		/**
		 * Synchronized on the class so callers check the state and start the request one at a
		 * time. On success the returned user is saved to the database and preferences; otherwise
		 * the stored user is reloaded.
		 */
		public static synchronized void login(final Context mContext) {
			Log.e("login", IMusicApplication.isLoging + "");
			if (IMusicApplication.isLoging == 0
					&& IMusicApplication.sUser.getUserId() == -1) {
				final UserInfoDBManager manager = new UserInfoDBManager(mContext);
				sendStartInfo(mContext, new INetComplete() {

					@Override
					public void complete(boolean isSuc, Object obj) {
						if (isSuc) {
							IMusicApplication.sUser = (User) obj;
							manager.insertUser(IMusicApplication.sUser);
							CommonUtils.saveUserId(mContext,
									IMusicApplication.sUser.getUserId());
						} else {
							System.out.println("---------------网络情况--------");
							IMusicApplication.sUser = manager.getUser();
						}
					}
				});
			}
		}

		/**
		 * Appends the signing fields and returns the same list. With time T and user id 42 the
		 * hash input is the prefix followed by T and 42. An id of 0 is first replaced by the saved
		 * id and login is tried; login is asynchronous, so the id sent is the reloaded one.
		 */
		public static List<NameValuePair> addParams(Context context,
				List<NameValuePair> params) {
			params.add(new BasicNameValuePair("username", "imusic"));

			String currtime = new StringBuilder(
					String.valueOf(System.currentTimeMillis())).toString();
			params.add(new BasicNameValuePair("time", currtime));

			String ciphertext;

			if (IMusicApplication.sUser.getUserId() == 0) {
				IMusicApplication.sUser.setUserId(CommonUtils
						.loadUserId(context));
				login(context);

			}
			params.add(new BasicNameValuePair("userId", new StringBuilder(String
					.valueOf(IMusicApplication.sUser.getUserId())).toString()));
			ciphertext = "YOUR_CIPHER_SALT" + currtime;
			ciphertext = ciphertext + IMusicApplication.sUser.getUserId();

			LogE.Loge("usrid", new StringBuilder(String
					.valueOf(IMusicApplication.sUser.getUserId())).toString());

			System.out.println("login---currtime-->"+currtime);
			System.out.println("login---MD5-->"+MD5.GetMD5Code(ciphertext).toUpperCase());
			params.add(new BasicNameValuePair("ciphertext", MD5.GetMD5Code(
					ciphertext).toUpperCase()));
			return params;
		}
		
		
		/**
		 * 发送验证码
		 * 
		 * @param context
		 * @param phonenum
		 */
		public static void getRegVerifyCode(final Context context,
				final String phonenum,final INetComplete callback) {
			// Signing fields come before phoneNum here, while the login and registration requests
			// add their own fields first.
			List<NameValuePair> parm = new ArrayList<NameValuePair>();
			addParams(context, parm);
			parm.add(new BasicNameValuePair("phoneNum", phonenum));
			new NetTask(context, parm, SeqCode.class, new INetComplete() {
				
				@Override
				public void complete(boolean isSuc, Object obj) {
					if(callback!=null){
						callback.complete(isSuc, obj);
					}
					// The toast appears on both outcomes, after the caller's callback has run.
					CommonUtils
					.showToast(
							context,
							(isSuc ? "验证码申请成功，请注意查收" : "验证码请求失败，请稍候重试"));
				}
			}, 1).execute("http://www.music-portal.example/user_new/getVerfifyCode");
		}
		/**
		 * 用户注册
		 * @param context
		 * @param seqCode
		 * @param code
		 * @param callback
		 */
		public static void regUser(final Context context, String seqCode,
				String code,final INetComplete callback) {
			// Same request as loginByVerifyCode, but the sequence code comes from the caller and
			// the outcome only goes to the callback, with no broadcast or finish.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("seqCode", seqCode));
			params.add(new BasicNameValuePair("checkCode", code));

			addParams(context, params);

			new NetTask(context, params, User.class, new INetComplete() {

				@Override
				public void complete(boolean isSuc, Object obj) {
					if(callback!=null){
						callback.complete(isSuc, obj);
					}
				}
			}, 1).execute("http://www.music-portal.example/user_new/binding");
		}
		/**
		 * 发送应用退出信息
		 * 
		 * @param c
		 */
		public static void sendExitInfo(Context c) {
			String clientStartId = new StringBuilder(
					String.valueOf(IMusicApplication.sUser
							.getClientStartId())).toString();

			Constant.COLLECT_END_TIME = System.currentTimeMillis();
			// Session length in whole seconds from COLLECT_START_TIME, by integer division; 125400
			// ms gives "125".
			String useDate = String.valueOf((Constant.COLLECT_END_TIME - Constant.COLLECT_START_TIME) / 1000);

			RecordMessage.exit(c, clientStartId, useDate);

		}

		/**
		 * Reports the current column as a hit with the user's IMSI and phone number; the empty
		 * callback discards the reply.
		 */
		public static void sendHitLog() {
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("isColumn", "1"));
			params.add(new BasicNameValuePair("columnId",
					Constant.SECTION_CUR_TEMP));
			
			if (IMusicApplication.sUser != null ) {
				params.add(new BasicNameValuePair("imsinum",
						IMusicApplication.sUser.getimsinum()));
				System.out.println("imsinum============"+IMusicApplication.sUser.getimsinum());
			}
			params.add(new BasicNameValuePair("phoneNum",
					IMusicApplication.sUser.getPhoneNum()));


			new NetTask(params, String.class, new INetComplete() {

				@Override
				public void complete(boolean isSuc, Object obj) {

				}
			}, 1).execute("http://www.music-portal.example/software/exit");
		}

}
