package cn.syrotor.imusic.online;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.activity.hot.OnlineTabActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.user.SeqCode;
import cn.syrotor.imusic.model.user.User;
import cn.syrotor.imusic.service.FileDLService;
import cn.syrotor.imusic.service.LoginService;
import hoststubs.ScannerMediaStub;
import stubserver.StubServer;

/** Test helper for the 推荐 tab: the tab as the shell starts it, a logged-in user, the next screen. */
final class Online {
	static final String PHONE = "18900000001";

	private Online() {
	}

	/** Starts the host (server, player, media library) and the 推荐 tab with its first column shown. */
	static OnlineTabActivity tab() {
		AppRun.host();
		Robolectric.setupContentProvider(ScannerMediaStub.class, "media");
		// the download service keeps the context of the first screen that used it
		ReflectionHelpers.setStaticField(FileDLService.class, "dlService", null);
		OnlineTabActivity tab = AppRun.launch(OnlineTabActivity.class, new Intent());
		AppRun.settleUntil(5000, () -> tab.getTabWidget().getChildCount() > 1 && rows(tab, 0) > 0);
		return tab;
	}

	/** The tab's current screen after switching to tab i. */
	static Activity show(OnlineTabActivity tab, int i) {
		tab.getTabHost().setCurrentTab(i);
		AppRun.settle(1500);
		return tab.getCurrentActivity();
	}

	static int rows(OnlineTabActivity tab, int i) {
		Activity a = tab.getCurrentActivity();
		return a == null ? 0 : AppRun.texts(a.getWindow().getDecorView()).size();
	}

	/** Logs in as RegActivity does: a code by SMS to the number, then binding with it. */
	static void login(Activity a) {
		Object[] got = new Object[1];
		LoginService.getRegVerifyCode(a, PHONE, (ok, o) -> got[0] = o);
		AppRun.settleUntil(3000, () -> got[0] != null);
		IMusicApplication.loginSeqCode = ((SeqCode) got[0]).getSeqCode() + "";
		got[0] = null;
		LoginService.regUser(a, IMusicApplication.loginSeqCode, StubServer.lastSmsCode(PHONE), (ok, o) -> {
			IMusicApplication.sUser = (User) o;
			got[0] = o;
		});
		AppRun.settleUntil(3000, () -> got[0] != null);
	}

	/** Starts the screen the activity asked for (an action is resolved as the system would). */
	@SuppressWarnings("unchecked")
	static Activity next(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null) {
			return null;
		}
		if (i.getComponent() == null) {
			i.setComponent(i.resolveActivity(from.getPackageManager()));
		}
		return AppRun.launch((Class<Activity>) Class.forName(i.getComponent().getClassName()), i);
	}

	/** Taps the row of the expandable list holding the text, as onChildClick/onGroupClick see it. */
	static void tapRow(ExpandableListView lv, String text) {
		for (int k = 0; k < lv.getChildCount(); k++) {
			View row = lv.getChildAt(k);
			if (AppRun.texts(row).contains(text)) {
				lv.performItemClick(row, lv.getPositionForView(row), 0);
				AppRun.settle(200);
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + AppRun.texts(lv));
	}

	static String texts(Activity a) {
		return AppRun.texts(a.getWindow().getDecorView()).toString();
	}
}
