package cn.syrotor.imusic.myspace;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.user.SeqCode;
import cn.syrotor.imusic.model.user.User;
import cn.syrotor.imusic.service.LoginService;
import stubserver.StubServer;

/** Test helper: logs a phone in the way RegActivity does (identification, verify code by SMS, binding). */
final class Login {
	private Login() {
	}

	static User as(String phone) {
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
}
