/*
 * Application subclass that sets up process-wide state at launch and holds most of the app's
 * shared data as static fields: the user, server info, ringtone order and sequence codes, network
 * and offline flags, and a shared thread pool. onCreate stores the instance, creates an empty
 * User, registers the crash handler, tunes the Dalvik heap, reads the network type and offline
 * preference, and builds a device description string. Static helpers such as getAppContext depend
 * on onCreate having run first.
 */
package cn.syrotor.imusic.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import cn.syrotor.imusic.model.crbt.Cailing;
import cn.syrotor.imusic.model.serverInfo.ServerInfo;
import cn.syrotor.imusic.model.user.User;
import cn.syrotor.imusic.util.CommonUtils;

import com.weibo.sdk.android.Oauth2AccessToken;

import dalvik.system.VMRuntime;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IMusicApplication extends Application {

	public static int msgCount = 0;
	private static IMusicApplication mApp;
	public static User sUser;
	public static ServerInfo serverInfo;
	public static boolean registerCrbt;
	/**
	 * The ring currently being ordered; allowOrderCrbt reports true only while this is null.
	 */
	public static Cailing crbt;
	public static Cailing delcrbt;
	public static String iscrbtuser;
	/** 新浪 */
	public static Oauth2AccessToken xinlang;
	/** 手机状态 */
	public static String phoneStatus;

	/** 手机网络状态 */
	public static String NETWORK;
	public static String columnId;
	public static String forTaLabel;

	/** 是否离线模式 */
	public static boolean mOffLine;
	/** 是否开通手机炫铃 */
	public static String openCrbtCode;
	/** 手机炫铃SeqCode */
	public static String orderRingSeqCode;
	/** 手机炫铃辅助SeqCode */
	public static String orderRingBoxSeqCode;
	/** 手机炫铃最近订购名称 */
	public static String orderLastRingName;
	/** sp炫铃查询、退订SeqCode */
	public static String delRingSeqCode;
	/** 送炫铃SeqCode */
	public static String sendRingSeqCode;
	/** 登录验证SeqCode */
	public static String loginSeqCode;
	public static String registerPhone;
	/** 当前手机号 */
	public static String presentCaller;

	public static boolean isEnterCrbtVerifyCode = false;
	public static boolean isEnterDelCrbtVerifyCode = false;

	/**
	 * Created once at class load: five worker threads shared by the whole process, with further
	 * tasks queuing until a worker is free.
	 */
	public static final ExecutorService mTheadPool = Executors.newFixedThreadPool(5);
	public static boolean ignoreSmallMusic = false;

	public static int isLoging = 0;

	public static int radioSync = -1;
	/** 最小播放的音乐时长 */
	public static long LEAST_MUSIC_TIME = 60 * 1000;
	public static int playTime = 0;
	public static String send_no = null;
	public static int Alarm = 0;

	// 虚拟机heap size
	private static final int MIN_HEAP_SIZE = 6 * 1024 * 1024;
	private static final float HEAP_UTILIZATION = 0.75f;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first because getAppContext and initPrefs both dereference mApp.
		mApp = this;
		sUser = new User();
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
		// Asks the Dalvik runtime for a 0.75 heap utilization target and a 6 * 1024 * 1024 =
		// 6291456 byte minimum heap.
		VMRuntime runtime = VMRuntime.getRuntime();
		float f1 = 0.75f;
		runtime.setTargetHeapUtilization(f1);
		runtime = VMRuntime.getRuntime();
		long l = 6 * 1024 * 1024;
		runtime.setMinimumHeapSize(l);
		initPrefs();
		loadPhoneStatus();
	}

	/**
	 * Valid only after onCreate has assigned mApp; before that it throws NullPointerException.
	 */
	public static Context getAppContext() {
		return mApp.getApplicationContext();
	}

	public static boolean allowOrderCrbt() {
		return crbt == null;
	}

	private void loadPhoneStatus() {
		// Model, SDK string, release and the DisplayMetrics text are joined with no separators
		// into one string stored in phoneStatus.
		StringBuffer sb = new StringBuffer();
		sb.append(android.os.Build.MODEL);
		sb.append(android.os.Build.VERSION.SDK);
		sb.append(android.os.Build.VERSION.RELEASE);
		DisplayMetrics discm = this.getResources().getDisplayMetrics();
		sb.append(discm.toString());
		phoneStatus = sb.toString();
	}

	private void initPrefs() {
		// The offline flag comes from the default SharedPreferences key "offline" and is false
		// when the key is absent; NETWORK is the APN type as CommonUtils reports it.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		NETWORK = CommonUtils.getAPNType(mApp.getApplicationContext());
		mOffLine = sp.getBoolean("offline", false);
	}

	private void changeMetrics(Context context) {
		DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
		if (displaymetrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
			DisplayMetrics dm = new DisplayMetrics();
			dm.scaledDensity = 1.0f;
			dm.density = 1.0f;
			dm.densityDpi = DisplayMetrics.DENSITY_DEFAULT;
			dm.xdpi = DisplayMetrics.DENSITY_DEFAULT;
			dm.ydpi = DisplayMetrics.DENSITY_DEFAULT;
			dm.heightPixels = displaymetrics.heightPixels;
			dm.widthPixels = displaymetrics.widthPixels;
			context.getResources().getDisplayMetrics().setTo(dm);
		}
	}

	public static IMusicApplication getApplication(Context context) {
		// The context must be an Activity; any other Context, such as a Service or the application
		// context, throws ClassCastException.
		return (IMusicApplication) ((Activity) context).getApplication();
	}

}
