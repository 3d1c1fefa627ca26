package cn.syrotor.imusic.more;

import android.app.Activity;
import android.content.Intent;


import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.activity.MainTabFlingActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.user.User;
import cn.syrotor.imusic.util.Constant;

/** Test helper: logs a number in as RegActivity does, then opens the shell on the 更多 tab. */
final class MoreRun {
	private MoreRun() {
	}

	static User login(String phone) {
		System.setProperty("imusic.router.host", "127.0.0.1");
		AppRun.host();
		IMusicApplication.xinlang = null;
		return AppRun.login(phone);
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
