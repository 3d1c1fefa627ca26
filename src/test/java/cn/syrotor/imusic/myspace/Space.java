package cn.syrotor.imusic.myspace;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.RuntimeEnvironment;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.user.SeqCode;
import cn.syrotor.imusic.model.user.User;
import cn.syrotor.imusic.service.LoginService;
import stubserver.StubServer;

/** Test helpers of the my-space tests: logs a phone in the way RegActivity does (identification, verify code by SMS, binding). */
final class Space {
	private Space() {
	}

	static User login(String phone) {
		final Context c = RuntimeEnvironment.getApplication();
		IMusicApplication.sUser = new User();
		IMusicApplication.sUser.setUserId(-1);
		IMusicApplication.isLoging = 0;
		IMusicApplication.iscrbtuser = null;
		LoginService.login(c);
		AppRun.settleUntil(5000, () -> IMusicApplication.isLoging == 2);
		final Object[] seq = new Object[1];
		LoginService.getRegVerifyCode(c, phone, (ok, obj) -> seq[0] = obj);
		AppRun.settleUntil(5000, () -> seq[0] != null);
		final User[] user = new User[1];
		LoginService.regUser(c, ((SeqCode) seq[0]).getSeqCode() + "", StubServer.lastSmsCode(phone), (ok, obj) -> user[0] = ok ? (User) obj : null);
		AppRun.settleUntil(5000, () -> user[0] != null);
		IMusicApplication.sUser = user[0];
		return user[0];
	}

	/** Writes an MP3 file (ID3 title and artist, then silent frames) into the folder; returns its path. */
	static String song(String dir, String title, String artist) throws Exception {
		new File(dir).mkdirs();
		ByteArrayOutputStream tags = new ByteArrayOutputStream();
		for (String[] t : new String[][] {{"TIT2", title}, {"TPE1", artist}}) {
			byte[] v = t[1].getBytes("UTF-8");
			tags.write(t[0].getBytes("ISO-8859-1"));
			tags.write(new byte[] {0, 0, 0, (byte) (v.length + 1), 0, 0, 3});
			tags.write(v);
		}
		String path = dir + title + ".mp3";
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, (byte) tags.size()});
			tags.writeTo(out);
			byte[] frame = new byte[417];
			frame[0] = (byte) 0xFF;
			frame[1] = (byte) 0xFB;
			frame[2] = (byte) 0x90;
			frame[3] = (byte) 0xC4;
			for (int i = 0; i < 40; i++) {
				out.write(frame);
			}
		}
		return path;
	}

	/** Taps the row that shows the text, as a finger would: the nearest view around it with a click listener. */
	static void tap(View root, String text) {
		View v = find(root, text);
		while (v != null && !v.hasOnClickListeners()) {
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		if (v == null) {
			throw new AssertionError("no row " + text + " in " + AppRun.texts(root));
		}
		v.performClick();
		AppRun.settle(100);
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}
}
