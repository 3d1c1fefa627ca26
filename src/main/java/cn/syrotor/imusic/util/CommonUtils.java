/*
 * Static helpers grouped for toasts and logging, device and network queries, JSON over HTTP,
 * stored preferences, local track and play queue upkeep, and dialogs. Every preference helper goes
 * through getPrefs, so all keys share one private file, and each write commits synchronously.
 * Toasts pass through runOnMain, so background threads may call them. removeTrackInPlaylist pairs
 * NowPlayingMusicDBManager with loadPlayInfo and savePlayInfo so the saved position still points
 * at a sensible track after a removal. Server-backed helpers report back through INetComplete
 * callbacks.
 */
package cn.syrotor.imusic.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.db.manager.NowPlayingMusicDBManager;
import cn.syrotor.imusic.db.manager.OnLineMusicCollDBManager;
import cn.syrotor.imusic.db.manager.PushMsgDBManager;
import cn.syrotor.imusic.dialog.RegCrbtDialog;
import cn.syrotor.imusic.dialog.ShareChoiceModeDialog;
import cn.syrotor.imusic.dialog.SimpleDialog;
import cn.syrotor.imusic.model.FriendCrbt;
import cn.syrotor.imusic.model.ResponseVO;
import cn.syrotor.imusic.model.messagebox.PushMsgInfo;
import cn.syrotor.imusic.model.more.Share;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.service.LoginService;
import cn.syrotor.imusic.service.MoreService;
import cn.syrotor.imusic.service.MySpaceService;
import cn.syrotor.imusic.service.PlayService;
import cn.syrotor.imusic.service.SetRingToneService;
import cn.syrotor.imusic.util.http.HttpUtils;

import com.google.gson.Gson;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共工具方法：提示、设备信息、网络、偏好设置、媒体和对话框。
 */
public class CommonUtils {

	/**
	 * Shared by error, print and printDebugInfo, which differ only in log level.
	 */
	private static final String TAG = "iMusic";

	/** 偏好设置文件名及各项键名 */
	private static final String PREFS_NAME = "imusic_config";
	private static final String KEY_USER_ID = "userId";
	private static final String KEY_DISTRICT = "district";
	private static final String KEY_GUIDE_VER = "guideVer";
	private static final String KEY_COVER_IMAGE = "coverImage";
	private static final String KEY_LABEL = "label";
	private static final String KEY_SINA_EXPIRES_IN = "sinaExpiresIn";
	/**
	 * This is only a prefix. The load and save methods append the type number, so type 2 uses this
	 * text followed by "2".
	 */
	private static final String KEY_CAILING_DIALOG_MARK = "myspacecailingdialogmark_";
	private static final String KEY_PLAY_MODE = "playMode";
	/**
	 * Whether this key is present decides if loadPlayInfo returns anything.
	 */
	private static final String KEY_PLAY_POS = "playPos";
	/**
	 * Holds the byte total seen on the previous compareBytes call.
	 */
	private static final String KEY_TRAFFIC_BYTES = "trafficBytes";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/****************************** 提示与日志 ******************************/

	/**
	 * 在主线程显示提示，其他线程调用时投递到主线程
	 */
	public static void showToast(final Context context, final String msg) {
		// A null context or message is ignored silently.
		if (context == null || msg == null) {
			return;
		}
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// Uses the application context, so a toast posted later from another thread does
				// not depend on the calling Activity.
				Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showToast(final Context context, final int resId) {
		if (context == null) {
			return;
		}
		// The string is resolved on the caller's thread. Only the display step is moved to the
		// main thread.
		showToast(context, context.getString(resId));
	}

	private static void runOnMain(Runnable r) {
		// On the main thread the runnable runs at once. Otherwise it is posted to a new
		// main-looper Handler and runs later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	public static void error(String msg) {
		// String.valueOf turns a null message into the text "null".
		Log.e(TAG, String.valueOf(msg));
	}

	public static void print(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void printDebugInfo(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	/****************************** 设备与网络 ******************************/

	/** 读不到时返回 null */
	public static String getIMEI(Context context) {
		// Any failure, including a missing permission, yields null instead of an exception.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	/** 读不到时返回 null */
	public static String getIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 本机第一个非回环的 IPv4 地址，没有时为 ""
	 */
	public static String getIp(Context context) {
		try {
			// Returns the first match in enumeration order and skips IPv6 addresses.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** WLAN 网卡地址，读不到时为 "" */
	public static String getLocalMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 当前网络类型："wifi"、"mobile" 或 "nonet"
	 */
	public static String getAPNType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No active network and a network that is present but not connected both count as "nonet".
		if (info == null || !info.isConnected()) {
			return "nonet";
		}
		int type = info.getType();
		// Ethernet is reported as "wifi". Any other connected type falls through to "mobile".
		if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
			return "wifi";
		}
		return "mobile";
	}

	/**
	 * 离线模式或没有网络时返回 true；isToast 为 true 时提示原因
	 */
	public static boolean isNetworkStatusUnnormal(Context context, boolean isToast) {
		return isNetworkStatusUnnormal(context, isToast, isToast);
	}

	/**
	 * 同上，离线模式的提示由 isToastOffline 单独控制
	 */
	public static boolean isNetworkStatusUnnormal(Context context, boolean isToast, boolean isToastOffline) {
		// The offline flag is checked before connectivity. With isToast true and isToastOffline
		// false in offline mode, the method returns true and shows no toast, even when a network
		// exists.
		if (IMusicApplication.mOffLine) {
			if (isToastOffline) {
				showToast(context, R.string.offline_model);
			}
			return true;
		}
		if (!HttpUtils.isConnected(context)) {
			if (isToast) {
				showToast(context, R.string.network_did_not_work);
			}
			return true;
		}
		return false;
	}

	/** 系统版本不低于 2.2（API 8） */
	public static boolean isFroyoFollowVer() {
		return Build.VERSION.SDK_INT >= 8;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 按父视图宽度测量 convertView，返回它需要的高度
	 */
	public static int resetGridHeight(Context context, ViewGroup parent, View convertView) {
		// Falls back to the screen width when there is no parent or it has not been laid out yet
		// (width 0).
		int width = parent != null && parent.getWidth() > 0 ? parent.getWidth() : getScreenWidth(context);
		// AT_MOST lets the view be narrower than the width. An UNSPECIFIED height makes the
		// measured height the view's natural content height.
		convertView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return convertView.getMeasuredHeight();
	}

	/**
	 * 本应用自上次调用以来收发的字节数（第一次调用为开机以来的总数）
	 */
	public static long compareBytes(Context context) {
		int uid = context.getApplicationInfo().uid;
		long rx = MTrafficStats.getMobileRxBytes(uid);
		long tx = MTrafficStats.getTotalTxBytes(uid);
		// If either MTrafficStats value is negative, the per-uid TrafficStats counters are used
		// instead. If those are negative too, the method returns 0 and leaves the stored total
		// unchanged.
		if (rx < 0 || tx < 0) {
			rx = TrafficStats.getUidRxBytes(uid);
			tx = TrafficStats.getUidTxBytes(uid);
		}
		if (rx < 0 || tx < 0) {
			return 0;
		}
		long total = rx + tx;
		SharedPreferences sp = getPrefs(context);
		long last = sp.getLong(KEY_TRAFFIC_BYTES, 0);
		// The new total is stored before the difference is returned. With 5000 stored and 8000
		// now, it returns 3000. After a counter reset to 1200, total is below last, so it returns
		// 1200.
		sp.edit().putLong(KEY_TRAFFIC_BYTES, total).commit();
		// 计数器重启后从 0 开始
		return total >= last ? total - last : total;
	}

	/****************************** HTTP ******************************/

	/**
	 * GET 请求，整个回应用 Gson 解析；失败时返回 null
	 */
	public static <T> T getBeanFromJson(String url, Class<T> clazz) {
		// The status code is compared as the string "200". A null result or any other code gives
		// null without parsing.
		ResponseVO vo = HttpUtils.getHttpEntity(url, null, HttpUtils.HTTP_GET);
		if (vo == null || !"200".equals(vo.getCode())) {
			return null;
		}
		return fromJson(vo.getResponse(), clazz);
	}

	/**
	 * 表单 POST 请求，整个回应用 Gson 解析；失败时返回 null
	 */
	public static <T> T getBeanFromJsonByPost(String url, Class<T> clazz, List<NameValuePair> params) {
		// No status check happens here. Any non-empty body is handed to Gson.
		return fromJson(HttpUtils.post(url, params), clazz);
	}

	private static <T> T fromJson(String json, Class<T> clazz) {
		// Empty JSON or a missing class gives null, and Gson parse errors are caught and also give
		// null.
		if (StringUtils.isEmpty(json) || clazz == null) {
			return null;
		}
		try {
			return new Gson().fromJson(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/****************************** 短信与号码 ******************************/

	private static final Pattern SMS_CODE = Pattern.compile("(?<!\\d)(\\d{4,8})(?!\\d)");

	/**
	 * 短信里第一组 4 到 8 位的数字，没有时为 ""
	 */
	public static String getCodeFromSMS(String body) {
		if (body == null) {
			return "";
		}
		// The lookarounds reject digits that belong to a longer run. "ref 123456789 code 4821"
		// yields "4821", because the nine-digit run cannot match.
		Matcher m = SMS_CODE.matcher(body);
		return m.find() ? m.group(1) : "";
	}

	/** 电信手机号码 */
	public static boolean isMobileNumber(String phoneNum) {
		return StringUtils.checkTianyiUser(phoneNum);
	}

	/****************************** 偏好设置 ******************************/

	/** 没有保存时为 -1 */
	public static int loadUserId(Context context) {
		return getPrefs(context).getInt(KEY_USER_ID, -1);
	}

	public static void saveUserId(Context context, int userId) {
		getPrefs(context).edit().putInt(KEY_USER_ID, userId).commit();
	}

	/** 没有保存时为 "-1" */
	public static String loadDistrict(Context context) {
		return getPrefs(context).getString(KEY_DISTRICT, "-1");
	}

	public static void saveDistrict(Context context, String district) {
		getPrefs(context).edit().putString(KEY_DISTRICT, district).commit();
	}

	/** 没有保存时为 0 */
	public static int loadGuideVer(Context context) {
		return getPrefs(context).getInt(KEY_GUIDE_VER, 0);
	}

	public static void saveGuideVer(Context context, int ver) {
		getPrefs(context).edit().putInt(KEY_GUIDE_VER, ver).commit();
	}

	/** 开屏图地址，没有保存时为 "" */
	public static String loadCoverImage(Context context) {
		return getPrefs(context).getString(KEY_COVER_IMAGE, "");
	}

	public static void saveCoverImage(Context context, String url) {
		getPrefs(context).edit().putString(KEY_COVER_IMAGE, url).commit();
	}

	/** 推送标签，没有保存时为 "" */
	public static String loadLabel(Context context) {
		return getPrefs(context).getString(KEY_LABEL, "");
	}

	public static void saveLabel(Context context, String label) {
		getPrefs(context).edit().putString(KEY_LABEL, label).commit();
	}

	/** 新浪授权有效期（秒），没有保存时为 "0" */
	public static String loadSinaExpires_in(Context context) {
		return getPrefs(context).getString(KEY_SINA_EXPIRES_IN, "0");
	}

	public static void saveSinaExpires_in(Context context, String expiresIn) {
		getPrefs(context).edit().putString(KEY_SINA_EXPIRES_IN, expiresIn).commit();
	}

	/** 该播放模式的提示是否已设为"不再显示" */
	public static boolean loadMyspacecailingdialogmark(Context context, int type) {
		return getPrefs(context).getBoolean(KEY_CAILING_DIALOG_MARK + type, false);
	}

	public static void saveMyspacecailingdialogmark(Context context, int type) {
		getPrefs(context).edit().putBoolean(KEY_CAILING_DIALOG_MARK + type, true).commit();
	}

	/** 注销时清除保存的用户 id、推送标签和新浪授权有效期 */
	public static void clearMyUserLoginData(Context context) {
		// Only these three keys are removed. District, guide version, cover image, play info,
		// traffic bytes and the dialog marks are kept.
		getPrefs(context).edit().remove(KEY_USER_ID).remove(KEY_LABEL).remove(KEY_SINA_EXPIRES_IN).commit();
	}

	/**
	 * 保存的播放模式和位置，键为 "mode" 和 "pos"；没有保存时为空
	 */
	public static Map<String, Integer> loadPlayInfo(Context context) {
		Map<String, Integer> info = new HashMap<String, Integer>();
		SharedPreferences sp = getPrefs(context);
		// The map is empty when no position was saved, so callers must check isEmpty before
		// unboxing get results. A missing mode reads as 0.
		if (sp.contains(KEY_PLAY_POS)) {
			info.put("mode", sp.getInt(KEY_PLAY_MODE, 0));
			info.put("pos", sp.getInt(KEY_PLAY_POS, 0));
		}
		return info;
	}

	public static void savePlayInfo(Context context, int mode, int pos) {
		getPrefs(context).edit().putInt(KEY_PLAY_MODE, mode).putInt(KEY_PLAY_POS, pos).commit();
	}

	/****************************** 媒体 ******************************/

	private static String getTrackPath(Music music) {
		// A non-empty ringtoneAddr wins over tingAddr. FileUtil.forEachFile fills both with the
		// same file path.
		return !StringUtils.isEmpty(music.getRingtoneAddr()) ? music.getRingtoneAddr() : music.getTingAddr();
	}

	/**
	 * 删除歌曲文件及其媒体库记录；文件已不存在也算删除成功
	 */
	public static boolean deleteTrack(Context context, Music music) {
		if (music == null) {
			return false;
		}
		String path = getTrackPath(music);
		if (StringUtils.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		// Only a failed delete of an existing file returns false. Errors from the media-store
		// delete are logged, and the method still returns true.
		if (file.exists() && !file.delete()) {
			return false;
		}
		try {
			context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					MediaStore.MediaColumns.DATA + "=?", new String[] { path });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 从保存的播放列表中去掉这首歌（按文件路径，没有路径时按 contentId），保存的播放位置随之调整
	 */
	public static void removeTrackInPlaylist(Music music) {
		if (music == null) {
			return;
		}
		// Uses the application context from IMusicApplication, so no caller Context is needed.
		Context context = IMusicApplication.getAppContext();
		NowPlayingMusicDBManager manager = new NowPlayingMusicDBManager(context);
		List<Music> queue = manager.load();
		Map<String, Integer> info = loadPlayInfo(context);
		// Without saved play info, the position starts at 0.
		int pos = info.isEmpty() ? 0 : info.get("pos");
		boolean removed = false;
		// Going backwards keeps the unvisited indices valid while removing. With queue A B C D and
		// pos 2 (C), removing A gives B C D with pos 1, which is still C. Removing C itself leaves
		// pos 2, which now points at D.
		for (int i = queue.size() - 1; i >= 0; i--) {
			if (isSameTrack(queue.get(i), music)) {
				queue.remove(i);
				removed = true;
				if (i < pos) {
					pos--;
				}
			}
		}
		// When nothing matched, neither the queue nor the play info is rewritten.
		if (!removed) {
			return;
		}
		if (queue.isEmpty()) {
			// An emptied queue is cleared with deleteAll rather than saved as an empty list.
			manager.deleteAll();
			pos = 0;
		} else {
			manager.save(queue);
			// With A B C D at pos 3, removing D leaves three items, and the out-of-range pos 3
			// wraps to 0.
			if (pos >= queue.size()) {
				pos = 0;
			}
		}
		// Play info is rewritten only if it was saved before, and the saved mode is kept.
		if (!info.isEmpty()) {
			savePlayInfo(context, info.get("mode"), pos);
		}
	}

	private static boolean isSameTrack(Music a, Music b) {
		String pa = getTrackPath(a);
		String pb = getTrackPath(b);
		// Paths decide when both tracks have one. Otherwise, contentIds must match and a's must be
		// non-empty, so two tracks with neither a path nor an id never match.
		if (!StringUtils.isEmpty(pa) && !StringUtils.isEmpty(pb)) {
			return pa.equals(pb);
		}
		return !StringUtils.isEmpty(a.getContentId()) && a.getContentId().equals(b.getContentId());
	}

	/** 设为手机铃声 */
	public static void setRingtone(Context context, Music music) {
		SetRingToneService.setRingtone(context, music, 1);
	}

	/** 是否已在本地铃声记录中 */
	public static boolean existRingtone(Context context, Music music) {
		return new OnLineMusicCollDBManager(context).isExist(music, OnLineMusicCollDBManager.TYPE_RINGTONE);
	}

	/**
	 * 来电铃声为 uri 的联系人名字
	 */
	public static List<String> personRingCantact(ContentResolver resolver, String uri) {
		List<String> names = new ArrayList<String>();
		if (StringUtils.isEmpty(uri)) {
			return names;
		}
		Cursor c = null;
		try {
			// Matches the contact's custom ringtone string exactly against uri. On a query error,
			// the names collected so far are returned.
			c = resolver.query(ContactsContract.Contacts.CONTENT_URI,
					new String[] { ContactsContract.Contacts.DISPLAY_NAME },
					ContactsContract.Contacts.CUSTOM_RINGTONE + "=?", new String[] { uri }, null);
			while (c != null && c.moveToNext()) {
				names.add(c.getString(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return names;
	}

	/**
	 * 向服务器查询收藏状态后更新 Music 和按钮图标；本地歌曲直接显示未收藏
	 */
	public static void updateMusicFavStatus(Context context, final Music music, final ImageButton btn,
			final int onResId, final int offResId) {
		// Local tracks and tracks without a contentId show the off icon and make no server call.
		if (music.isLocalMusic() || StringUtils.isEmpty(music.getContentId())) {
			btn.setImageResource(offResId);
			return;
		}
		// The cached state is shown at once and replaced when the server answers. The reply must
		// be JSON with a boolean "collect". A failed call or a parse error leaves the cached icon
		// in place.
		btn.setImageResource(music.isCollect() ? onResId : offResId);
		MySpaceService.getInstance().isCollect(context, music.getContentId(), new INetComplete() {
			@Override
			public void complete(boolean isSuc, Object obj) {
				if (isSuc && obj != null) {
					try {
						boolean collect = new JSONObject(obj.toString()).getBoolean("collect");
						music.setCollect(collect);
						btn.setImageResource(collect ? onResId : offResId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 圆角图片
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The corner radius is a tenth of the shorter side, so a 200x100 image gets radius 10.
		float roundPx = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// SRC_IN keeps the source image only where the rounded rectangle was drawn, so the corners
		// stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 名字首字的拼音首字母（大写），不是字母时为 "#"
	 */
	public static String getAlpha(String name) {
		if (StringUtils.isEmpty(name)) {
			return "#";
		}
		String py = pinyin4j.getConpy(name.substring(0, 1));
		// Only an uppercase 'A' to 'Z' first character from pinyin4j.getConpy counts. Anything
		// else, including an empty result, gives "#".
		if (py.length() > 0 && py.charAt(0) >= 'A' && py.charAt(0) <= 'Z') {
			return py.substring(0, 1);
		}
		return "#";
	}

	/****************************** 对话框 ******************************/

	/**
	 * 确定/取消提示框；点击后关闭并把按钮 id（R.id.btn_dialog_sure / btn_dialog_cancel）交给 listener
	 */
	public static void showDialog(Context context, String msg, final DialogInterface.OnClickListener listener) {
		final SimpleDialog dialog = new SimpleDialog(context);
		dialog.setTitle(R.string.dl_title_prompt);
		dialog.setContentText(msg);
		dialog.setButtonText(SimpleDialog.BTN_TYPE_SURE, "确定");
		dialog.setButtonText(SimpleDialog.BTN_TYPE_CANCEL, "取消");
		dialog.setOnDialogClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// The dialog closes before the listener runs. A null listener just closes it.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(d, which);
				}
			}
		});
		dialog.show();
	}

	public static String getResString(Context context, int resId, Object... args) {
		// args fill the format placeholders in the resource string.
		return context.getResources().getString(resId, args);
	}

	/** 打开"开通彩铃"界面 */
	public static void showRegCrbtDialog(Context context) {
		Intent intent = new Intent(context, RegCrbtDialog.class);
		// Starting an Activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 确认后打开短信编辑界面，用服务器配置的话术推荐好友开通彩铃
	 */
	public static void recomendDialog(final Context context, final FriendCrbt friend, String msg) {
		showDialog(context, msg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the confirm button continues. Cancel just closes the dialog.
				if (which != R.id.btn_dialog_sure) {
					return;
				}
				// Without server info or configured wording, the message body is left empty.
				String body = IMusicApplication.serverInfo == null ? null
						: IMusicApplication.serverInfo.getWordsOpenCrbt();
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + friend.getFriendPhone()));
				intent.putExtra("sms_body", body == null ? "" : body);
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}
		});
	}

	/**
	 * 取得歌曲分享地址后打开分享方式选择框
	 */
	public static void sendShareMessageContent(final Context context, final Music music) {
		MoreService.getInstance().MusicShareAddr(context, new INetComplete() {
			@Override
			public void complete(boolean isSuc, Object obj) {
				// A failed call, or a result that is not a Share, shows a retry toast instead.
				if (isSuc && obj instanceof Share) {
					new ShareChoiceModeDialog(context, music, (Share) obj).show();
				} else {
					showToast(context, "无法获取分享id,请重试！");
				}
			}
		});
	}

	/**
	 * 退出应用：上报退出记录，停止播放服务，关闭主界面（tab 的父 Activity）
	 */
	public static void exit(Activity activity) {
		// First reports the exit, then stops PlayService, then finishes the screen.
		LoginService.sendExitInfo(activity);
		activity.stopService(new Intent(activity, PlayService.class));
		// When the activity is hosted inside a parent, the parent is finished so the whole screen
		// closes.
		Activity shell = activity.getParent() != null ? activity.getParent() : activity;
		shell.finish();
	}

	public static void updateNewPushMsg(Context context, List<PushMsgInfo> list) {
		new PushMsgDBManager(context).update(list);
	}

	/**
	 * map 中值等于 value 的第一个键，没有时为 null
	 */
	public static Object getKeyFromMap(Map<?, ?> map, Object value) {
		if (map == null) {
			return null;
		}
		// Scans every entry. With several matching values, which key is returned depends on the
		// map's iteration order. A null value matches entries whose value is null.
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			Object v = entry.getValue();
			if (v == null ? value == null : v.equals(value)) {
				return entry.getKey();
			}
		}
		return null;
	}
}
