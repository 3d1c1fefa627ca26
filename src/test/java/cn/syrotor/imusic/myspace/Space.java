package cn.syrotor.imusic.myspace;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
