package cn.syrotor.imusic.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.activity.MainTabFlingActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.user.SeqCode;
import cn.syrotor.imusic.model.user.User;
import cn.syrotor.imusic.service.LoginService;
import cn.syrotor.imusic.util.Constant;
import stubserver.StubServer;

/** Test helper: logs a number in as RegActivity does, then opens the shell on the 更多 tab. */
final class MoreRun {
	private MoreRun() {
	}

	static User login(String phone) {
		final Context c = RuntimeEnvironment.getApplication();
		System.setProperty("imusic.router.host", "127.0.0.1");
		AppRun.host();
		IMusicApplication.sUser = new User();
		IMusicApplication.isLoging = 0;
		IMusicApplication.xinlang = null;
		LoginService.login(c);
		AppRun.settleUntil(5000, () -> IMusicApplication.isLoging == 2);
		final Object[] seq = new Object[1];
		LoginService.getRegVerifyCode(c, phone, (ok, obj) -> seq[0] = obj);
		AppRun.settleUntil(5000, () -> seq[0] != null);
		final User[] user = new User[1];
		LoginService.regUser(c, ((SeqCode) seq[0]).getSeqCode() + "", StubServer.lastSmsCode(phone), (ok, obj) -> user[0] = ok ? (User) obj : null);
		AppRun.settleUntil(5000, () -> user[0] != null);
		return IMusicApplication.sUser = user[0];
	}

	/** The shell, opened on the given tab (3 = 更多), after the number has logged in. */
	static MainTabFlingActivity shell(String phone, int tab) {
		login(phone);
		MainTabFlingActivity shell = AppRun.launch(MainTabFlingActivity.class, new Intent().putExtra(Constant.START_TAB_INDEX, tab));
		AppRun.settle(500);
		return shell;
	}

	static Activity more(String phone) {
		return shell(phone, 3).getCurrentActivity();
	}
}
