/*
 * Process-wide handler for uncaught exceptions, kept as a lazily created singleton. init installs
 * it as the default handler and remembers the previous one. uncaughtException logs the error with
 * the thread name, and the package name once init has run, then passes it on to that previous
 * handler.
 */
package cn.syrotor.imusic.app;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理：记录日志后交给系统默认的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static CrashHandler sInstance;

	private Context mContext;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (sInstance == null) {
			sInstance = new CrashHandler();
		}
		return sInstance;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// 重复 init 时不把自己当作默认处理器
		if (current != this) {
			// Without the check above, a second init would store this handler as its own delegate,
			// and uncaughtException would call itself.
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in thread " + thread.getName()
				+ (mContext != null ? " (" + mContext.getPackageName() + ")" : ""), ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
