package cn.syrotor.imusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.user.SeqCode;
import cn.syrotor.imusic.model.user.User;
import cn.syrotor.imusic.service.LoginService;
import cn.syrotor.imusic.service.PlayService;
import stubserver.StubServer;

/** Test helper: the host as the app's start joins it (server, player binding), run loop and screen reading. */
public final class AppRun {
	private AppRun() {
	}

	/** Starts the stand-in server and lets bindService hand out the real PlayService binder. */
	public static PlayService host() {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		PlayService service = Robolectric.setupService(PlayService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class),
				service.onBind(new Intent(app, PlayService.class)));
		return service;
	}

	/** Runs the main looper for ms of app time, letting real background threads finish their work too. */
	public static void settle(long ms) {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (checked every 50 ms of app time), at most ms. */
	public static boolean settleUntil(long ms, java.util.function.BooleanSupplier done) {
		for (long t = 0; t < ms; t += 50) {
			if (done.getAsBoolean()) {
				return true;
			}
			settle(50);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return done.getAsBoolean();
	}

	public static <T extends Activity> T launch(Class<T> c, Intent intent) {
		T a = Robolectric.buildActivity(c, intent).setup().get();
		settle(100);
		return a;
	}

	/** Starts the activity the given one asked for last, as the system would; null if it asked for none. */
	@SuppressWarnings("unchecked")
	public static Activity follow(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null) {
			return null;
		}
		try {
			return launch((Class<Activity>) Class.forName(i.getComponent().getClassName()), i);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts of the visible TextViews (and Buttons) under the view. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Clicks the visible view under root whose text is the given one; fails if there is none. */
	public static void click(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("no view with text " + text + " in " + texts(root));
		}
		v.performClick();
		settle(100);
	}

	/** The visible view under v whose text is the given one, or null. */
	public static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Taps the row that shows the text, as a finger would: the nearest view around it with a click listener. */
	public static void tapRow(View root, String text) {
		View v = find(root, text);
		while (v != null && !v.hasOnClickListeners()) {
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		if (v == null) {
			throw new AssertionError("no row " + text + " in " + texts(root));
		}
		v.performClick();
		settle(100);
	}

	/** Logs the number in as the app does: device login, then the SMS code the stand-in server sent, then binding. */
	public static User login(String phone) {
		final Context c = RuntimeEnvironment.getApplication();
		IMusicApplication.sUser = new User();
		IMusicApplication.sUser.setUserId(-1);
		IMusicApplication.isLoging = 0;
		IMusicApplication.iscrbtuser = null;
		LoginService.login(c);
		settleUntil(5000, () -> IMusicApplication.isLoging == 2);
		final Object[] seq = new Object[1];
		LoginService.getRegVerifyCode(c, phone, (ok, obj) -> seq[0] = obj);
		settleUntil(5000, () -> seq[0] != null);
		final User[] user = new User[1];
		LoginService.regUser(c, ((SeqCode) seq[0]).getSeqCode() + "", StubServer.lastSmsCode(phone), (ok, obj) -> user[0] = ok ? (User) obj : null);
		settleUntil(5000, () -> user[0] != null);
		return IMusicApplication.sUser = user[0];
	}

	/** An MP3 file (ID3 title and artist, then 128 kbps frames), playable by the host's MediaPlayer for durationMs. */
	public static String mp3(String path, String title, String artist, int durationMs) throws Exception {
		new File(path).getParentFile().mkdirs();
		byte[] t = id3Frame("TIT2", title), a = id3Frame("TPE1", artist);
		int frames = durationMs * 128 / 8 / 417;
		try (FileOutputStream out = new FileOutputStream(path)) {
			int size = t.length + a.length;
			out.write(new byte[] { 'I', 'D', '3', 3, 0, 0, 0, 0, (byte) (size >> 7), (byte) (size & 0x7F) });
			out.write(t);
			out.write(a);
			for (int i = 0; i < frames; i++) {
				byte[] f = new byte[417];
				f[0] = (byte) 0xFF;
				f[1] = (byte) 0xFB;
				f[2] = (byte) 0x90;
				f[3] = (byte) 0xC4;
				out.write(f);
			}
		}
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		return path;
	}

	private static byte[] id3Frame(String id, String text) {
		byte[] v = text.getBytes(StandardCharsets.UTF_8);
		byte[] f = new byte[11 + v.length];
		System.arraycopy(id.getBytes(StandardCharsets.ISO_8859_1), 0, f, 0, 4);
		int len = v.length + 1;
		f[6] = (byte) (len >> 8);
		f[7] = (byte) len;
		f[10] = 3;
		System.arraycopy(v, 0, f, 11, v.length);
		return f;
	}

	/** Draws the activity's window into a PNG (needs @GraphicsMode(NATIVE) on the caller). */
	public static void screenshot(Activity a, File file) throws Exception {
		View root = a.getWindow().getDecorView();
		int w = Math.max(root.getWidth(), 480), h = Math.max(root.getHeight(), 800);
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
