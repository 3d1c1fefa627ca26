/*
 * Drives the start path and the main shell: the splash leads to the tutorial on first start or
 * straight to the tabbed shell later, the four tabs each show their screen, and flings and a
 * FACE_CHANGE broadcast switch tabs. It also checks that the shell loads server info and hot words
 * and offers an upgrade, that a request with user id 0 carries the saved id, and that a clicked
 * push notification's title and content show in a dialog. start and finishGuide hold the shared
 * splash and tutorial steps.
 */
package cn.syrotor.imusic.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.MainTabFlingActivity;
import cn.syrotor.imusic.activity.SplashActivity;
import cn.syrotor.imusic.activity.TutorialActivity;
import cn.syrotor.imusic.activity.hot.OnlineTabActivity;
import cn.syrotor.imusic.activity.more.MoreActivity;
import cn.syrotor.imusic.activity.myspace.MySpaceActivity_0607;
import cn.syrotor.imusic.activity.ringlib.RingLibMainActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.db.manager.HotWordsDBManager;
import cn.syrotor.imusic.model.user.User;
import cn.syrotor.imusic.service.LoginService;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.Constant;

/** 启动页 → 引导 → 主界面；四个标签、滑动切换、推送通知内容 */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

	@Before
	public void setUp() {
		AppRun.host();
	}

	private static Activity start() {
		Activity splash = AppRun.launch(SplashActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		assertTrue(splash.findViewById(R.id.splashlayout).isShown());
		// The splash has 4000 ms to move on; by then it must be finishing, and the activity it
		// asked for is returned.
		AppRun.settle(4000);
		assertTrue(splash.isFinishing());
		return AppRun.follow(splash);
	}

	/** 翻到引导的最后一页，点“开始体验” */
	private static void finishGuide(Activity guide) {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpagerhelp);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		AppRun.settle(500);
		AppRun.click(pager, guide.getString(R.string.tutorial_start));
		// Clicking start must finish the tutorial itself; callers check separately what, if
		// anything, it started.
		assertTrue(guide.isFinishing());
	}

	@Test
	public void firstStartShowsGuideThenShell() {
		Activity guide = start();
		// With no guide version saved, the first start goes to the tutorial.
		assertTrue(guide instanceof TutorialActivity);
		finishGuide(guide);
		MainTabFlingActivity shell = (MainTabFlingActivity) AppRun.follow(guide);
		AppRun.settle(1000);
		// After the guide the shell shows its first tab's screen.
		assertTrue(shell.getCurrentActivity() instanceof OnlineTabActivity);

		// 从“更多-帮助”打开的引导看完只是关闭
		guide = AppRun.launch(TutorialActivity.class, new Intent());
		finishGuide(guide);
		assertNull(AppRun.follow(guide));
	}

	@Test
	public void laterStartGoesToShell() {
		// Saving guide version 2 makes the splash skip the tutorial.
		CommonUtils.saveGuideVer(RuntimeEnvironment.getApplication(), 2);
		assertTrue(start() instanceof MainTabFlingActivity);
	}

	/** A user id of 0 is unknown: the request reloads the saved id, sends it and signs with it. */
	@Test
	public void requestWithUnknownUserCarriesTheSavedUserId() {
		Application app = RuntimeEnvironment.getApplication();
		CommonUtils.saveUserId(app, 7);
		IMusicApplication.sUser = new User();
		IMusicApplication.sUser.setUserId(0);
		List<NameValuePair> params = LoginService.addParams(app, new ArrayList<NameValuePair>());
		// The parameter list is the failure message, so a miss shows what was sent.
		assertTrue(params.toString(), params.contains(new BasicNameValuePair("userId", "7")));
	}

	@Test
	public void eachTabShowsItsScreen() {
		MainTabFlingActivity shell = AppRun.launch(MainTabFlingActivity.class, new Intent());
		Class<?>[] screens = { OnlineTabActivity.class, RingLibMainActivity.class, MySpaceActivity_0607.class,
				MoreActivity.class };
		// Clicks go from the last tab down to the first, so each click moves away from the tab
		// shown before it, and the loop ends on tab 0.
		for (int i = screens.length - 1; i >= 0; i--) {
			shell.getTabWidget().getChildTabViewAt(i).performClick();
			AppRun.settle(1000);
			Activity tab = shell.getCurrentActivity();
			assertEquals(screens[i], tab.getClass());
			assertTrue(shell.getTabHost().getCurrentView().isShown());
			// 标题栏写着标签名
			String name = ((TextView) shell.getTabWidget().getChildTabViewAt(i).findViewById(R.id.tab_text)).getText().toString();
			assertEquals(name, AppRun.texts(tab.getWindow().getDecorView()).get(0));
		}
	}

	@Test
	public void flingSwitchesTabs() {
		MainTabFlingActivity shell = AppRun.launch(MainTabFlingActivity.class,
				new Intent().putExtra(Constant.START_TAB_INDEX, 1));
		assertTrue(shell.getCurrentActivity() instanceof RingLibMainActivity);
		// A finger moving right, from x 80 to 400, goes one tab left, here from tab 1 to tab 0;
		// the opposite fling goes back.
		fling(shell, 80, 400);
		assertTrue(shell.getCurrentActivity() instanceof OnlineTabActivity);
		fling(shell, 400, 80);
		assertTrue(shell.getCurrentActivity() instanceof RingLibMainActivity);
		// “去铃音库”的广播也切到铃音库，之后滑动从这一页算起
		fling(shell, 80, 400);
		shell.sendBroadcast(new Intent(Constant.FACE_CHANGE));
		AppRun.settle(500);
		assertTrue(shell.getCurrentActivity() instanceof RingLibMainActivity);
		fling(shell, 80, 400);
		// Ending on tab 0 shows that the last fling started from tab 1, the page the broadcast
		// chose.
		assertEquals(0, shell.getTabHost().getCurrentTab());
	}

	@Test
	public void startLoadsServerInfoAndHotWordsAndOffersUpgrade() {
		IMusicApplication.serverInfo = null;
		// A latest version of 2.0 makes the server offer an upgrade; the finally block puts back
		// 1.0 even if an assertion fails, because the server's state outlives this test.
		StubServer.setLatestVersion("2.0");
		try {
			MainTabFlingActivity shell = AppRun.launch(MainTabFlingActivity.class, new Intent());
			assertTrue(AppRun.settleUntil(3000, () -> IMusicApplication.serverInfo != null));
			// Hot words count as loaded once the local hot-word table has any row.
			assertTrue(AppRun.settleUntil(3000, () -> new HotWordsDBManager(shell).getHotList().size() > 0));
			// After a further 5500 ms, the newest dialog must be the upgrade offer.
			AppRun.settle(5500);
			assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本"));
		} finally {
			StubServer.setLatestVersion("1.0");
		}
	}

	private static void fling(Activity a, float fromX, float toX) {
		// One touch sequence at y 400: down at fromX, a move to the midpoint 20 ms later, and up
		// at toX after 40 ms; for 80 to 400 the move is at 240.
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 400, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 400, 0));
		AppRun.settle(500);
	}

	@Test
	public void notificationExtrasAreShown() {
		// 点击推送通知：百度推送发来 CLICK，打开主界面并带上通知的标题和内容
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK")
				.putExtra("notification_title", "新歌上架").putExtra("notification_content", "林晓的新歌《月光小夜曲》"));
		AppRun.settle(100);
		// The CLICK broadcast only asks for an activity; the test launches the shell itself with
		// that same intent so its extras reach it.
		Intent opened = shadowOf(app).getNextStartedActivity();
		AppRun.launch(MainTabFlingActivity.class, opened);
		// The shell shows the notification's title and content in a dialog.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertTrue(AppRun.texts(d.getWindow().getDecorView()).containsAll(
				java.util.Arrays.asList("新歌上架", "林晓的新歌《月光小夜曲》")));
	}
}
