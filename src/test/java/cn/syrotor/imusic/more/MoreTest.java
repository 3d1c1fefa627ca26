/*
 * Drives each job on the 更多 tab under Robolectric: third-party binding, the message centre, image
 * cache clearing, feedback, version upgrade, data plan ordering and the exit dialog. Most tests
 * log a number in and open the tab through MoreRun, press views by id or by text with AppRun, and
 * check both the screen and what StubServer recorded. last reads one field of the newest recorded
 * request for a path. Several tests take a request count before acting, so only the requests they
 * caused are counted.
 */
package cn.syrotor.imusic.more;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.MainTabFlingActivity;
import cn.syrotor.imusic.activity.more.MessageBoxInfoActivity;
import cn.syrotor.imusic.activity.more.MessageBoxListActivity;
import cn.syrotor.imusic.activity.more.SharePlatformActivity;
import cn.syrotor.imusic.activity.more.TrafficOredrActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.user.User;
import cn.syrotor.imusic.service.UpgradeService;
import cn.syrotor.imusic.util.Constant;
import stubserver.StubServer;

/** The 更多 tab's jobs, each driven from the tab as a person would. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	/**
	 * Joins all texts in the window into one string, used for contains checks and as failure
	 * messages.
	 */
	private static String texts(Activity a) {
		return AppRun.texts(a.getWindow().getDecorView()).toString();
	}

	/**
	 * The most recently shown dialog, read right after the press that opens one.
	 */
	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Builds row i fresh through the adapter rather than reading a laid-out child.
	 */
	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/**
	 * Returns the named field of the newest request StubServer recorded for the path, or null when
	 * none has been recorded yet.
	 */
	private static String last(String path, String field) {
		List<Map<String, String>> l = StubServer.requests(path);
		return l.isEmpty() ? null : l.get(l.size() - 1).get(field);
	}

	@Test
	public void bindAndUnbindWeibo() {
		// Logs the number in and opens the shell on tab 3, the 更多 tab.
		Activity more = MoreRun.more("18900000011");
		assertTrue(texts(more).contains("未绑定"));
		more.findViewById(R.id.more_acc).performClick();
		SharePlatformActivity acc = (SharePlatformActivity) AppRun.follow(more);
		AppRun.click(acc.getWindow().getDecorView(), "绑定");
		AppRun.settleUntil(3000, () -> IMusicApplication.xinlang != null);
		// The bind request carries the token of the new xinlang as its account field.
		assertEquals(IMusicApplication.xinlang.getToken(), last("user_new/bing/thirdparty", "account"));
		assertTrue(texts(acc).contains("解除绑定"));
		// The tab's own status switches to 已绑定 as well.
		assertTrue(texts(more).contains("已绑定"));

		AppRun.click(acc.getWindow().getDecorView(), "解除绑定");
		// Unbinding clears xinlang at once, and the remove request that follows is waited for by
		// its type field.
		assertNull(IMusicApplication.xinlang);
		assertTrue(AppRun.settleUntil(3000, () -> "sina".equals(last("user_new/remove/thirdparty", "type"))));
		assertTrue(texts(more).contains("未绑定"));
	}

	@Test
	public void aRefusedBindingKeepsNoToken() {
		AppRun.host();
		// A blank User and no xinlang give this test its own starting state.
		IMusicApplication.sUser = new User();
		IMusicApplication.xinlang = null;
		// The count is taken before the press, so only the bind request this test makes is waited
		// for.
		int asked = StubServer.requests("user_new/bing/thirdparty").size();
		SharePlatformActivity acc = AppRun.launch(SharePlatformActivity.class, new Intent());
		AppRun.click(acc.getWindow().getDecorView(), "绑定");
		assertTrue(AppRun.settleUntil(3000, () -> StubServer.requests("user_new/bing/thirdparty").size() > asked));
		AppRun.settle(300);
		// The server answered, yet no token is kept and the button still offers 绑定.
		assertNull(IMusicApplication.xinlang);
		assertTrue(texts(acc).contains("绑定"));
	}

	@Test
	public void messageCentreListsOpensAndDeletes() {
		MainTabFlingActivity shell = MoreRun.shell("18900000012", 3);
		Activity more = shell.getCurrentActivity();
		// The count is reset so that the broadcast's fetch alone brings it to 2.
		IMusicApplication.msgCount = 0;
		shell.sendBroadcast(new Intent(Constant.MESSAGE_GET));
		assertTrue(AppRun.settleUntil(3000, () -> IMusicApplication.msgCount == 2));
		View badge = more.findViewById(R.id.more_msgcentre).findViewById(R.id.title_new);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// A visible badge with no drawable would draw nothing, so both visibility and drawable are
		// checked.
		assertNotNull("the mark draws", ((ImageView) badge).getDrawable());

		more.findViewById(R.id.more_msgcentre).performClick();
		MessageBoxListActivity box = (MessageBoxListActivity) AppRun.follow(more);
		ListView list = (ListView) box.findViewById(R.id.msg_box_list_lv);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(AppRun.texts(row(list, 0)).contains("欢迎使用"));

		// Clicking position 1, the second message, marks it read and lowers msgCount from 2 to 1.
		list.performItemClick(null, 1, 1);
		assertEquals(1, IMusicApplication.msgCount);
		MessageBoxInfoActivity info = (MessageBoxInfoActivity) AppRun.follow(box);
		assertTrue(texts(info).contains("《夏夜晚风》已上线，快来试听吧。"));
		// The read report is sent after the page opens, and every recorded read request must carry
		// msgId 2.
		assertTrue(AppRun.settleUntil(3000, () -> !StubServer.requests("message_new/set/readMessage").isEmpty()));
		AppRun.settle(300);
		for (Map<String, String> r : StubServer.requests("message_new/set/readMessage")) {
			assertEquals("2", r.get("msgId"));
		}

		// Ticks the first row's checkbox, so the delete below sends msgIds 1.
		row(list, 0).findViewById(R.id.lplli_select_cb).performClick();
		AppRun.click(box.getWindow().getDecorView(), "删除");
		assertTrue(AppRun.settleUntil(3000, () -> list.getAdapter().getCount() == 1));
		assertEquals("1", last("message_new/delUserMessage", "msgIds"));
		// nothing is ticked now: a second press deletes nothing
		int deletes = StubServer.requests("message_new/delUserMessage").size();
		AppRun.click(box.getWindow().getDecorView(), "删除");
		AppRun.settle(300);
		assertEquals("请至少选择一条消息", ShadowToast.getTextOfLatestToast());
		// The request count is unchanged, so no delete request was sent.
		assertEquals(deletes, StubServer.requests("message_new/delUserMessage").size());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void clearsTheImageCache() throws Exception {
		Activity more = MoreRun.more("18900000013");
		// A file placed in the image storage folder, which the clearing must remove.
		File img = new File(Constant.STORAGE_IMAGE, "S001.png");
		img.getParentFile().mkdirs();
		assertTrue(img.createNewFile());
		more.findViewById(R.id.more_clearPic).performClick();
		// The toast shows once the clearing has run, so the test waits for it before checking the
		// file.
		AppRun.settleUntil(3000, () -> "缓冲图片已清除".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(img.exists());
		assertEquals("缓冲图片已清除", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneRefused() {
		Activity more = MoreRun.more("18900000014");
		int sent = StubServer.requests("message_new/submit/suggestion").size();
		more.findViewById(R.id.more_complain).performClick();
		Dialog fb = dialog();
		// With the content field empty, 确定 only raises a toast and the dialog stays open.
		AppRun.click(fb.getWindow().getDecorView(), "确定");
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertTrue(fb.isShowing());

		((EditText) fb.findViewById(R.id.fb_dialog_content_et)).setText("希望增加歌词翻译");
		AppRun.click(fb.getWindow().getDecorView(), "确定");
		// A sent suggestion closes the dialog.
		AppRun.settleUntil(3000, () -> !fb.isShowing());
		// Exactly one more suggestion request than before, carrying the typed text as its content.
		assertEquals(sent + 1, StubServer.requests("message_new/submit/suggestion").size());
		assertEquals("希望增加歌词翻译", last("message_new/submit/suggestion", "content"));
	}

	@Test
	public void versionCheckFindsANewerVersionAndDownloadsIt() {
		StubServer.start();
		// The server reports 1.10 as the latest version, and finally restores 1.0 so later tests
		// see no update.
		StubServer.setLatestVersion("1.10");
		try {
			Activity more = MoreRun.more("18900000015");
			// Removes any pack left by an earlier run, so the length check below sees only this
			// download.
			new File(Constant.STORAGE_UPGRADE_PACK).delete();
			more.findViewById(R.id.more_newversion).performClick();
			Dialog up = dialog();
			assertTrue(AppRun.texts(up.getWindow().getDecorView()).contains("发现新版本"));
			AppRun.click(up.getWindow().getDecorView(), "现在升级");
			Intent start = shadowOf(more.getApplication()).getNextStartedService();
			assertEquals(UpgradeService.class.getName(), start.getComponent().getClassName());
			// Robolectric does not run started services, so UpgradeService is built and started by
			// hand from the recorded intent.
			Robolectric.buildService(UpgradeService.class, start).create().startCommand(0, 1);
			assertTrue(AppRun.settleUntil(5000, () -> new File(Constant.STORAGE_UPGRADE_PACK).length() > 0));
			AppRun.settle(300);
			// Once the pack has content, the next started activity must be the package installer
			// view for that file.
			Intent install = shadowOf(more.getApplication()).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(new File(Constant.STORAGE_UPGRADE_PACK).getAbsolutePath(), install.getData().getPath());
		} finally {
			StubServer.setLatestVersion("1.0");
		}
	}

	@Test
	public void dataPlanStopsUnpaidAndCompletesOncePaid() {
		String phone = "18900000016";
		Activity more = MoreRun.more(phone);
		more.findViewById(R.id.more_orderflow).performClick();
		TrafficOredrActivity plan = (TrafficOredrActivity) AppRun.follow(more);
		ListView list = (ListView) plan.findViewById(R.id.traffic_list);
		assertTrue(AppRun.settleUntil(5000, () -> list.getAdapter() != null));
		assertTrue(list.getAdapter().getCount() > 0);
		// Row 0 is a TextView holding the plan name, which the success text repeats.
		String name = ((TextView) row(list, 0)).getText().toString();
		list.performItemClick(null, 0, 0);

		AppRun.click(plan.getWindow().getDecorView(), "获取验证码");
		// Waits for both the code StubServer sent to the number and the send_no the app stores.
		assertTrue(AppRun.settleUntil(3000, () -> StubServer.lastSmsCode(phone) != null && IMusicApplication.send_no != null));
		((EditText) plan.findViewById(R.id.traffic_code_edit)).setText(StubServer.lastSmsCode(phone));
		plan.findViewById(R.id.traffic_order).performClick();
		AppRun.settleUntil(3000, () -> dialog() != null && AppRun.texts(dialog().getWindow().getDecorView()).contains("订购结果"));
		// The number is unpaid at first, so the order fails with a balance message and no order is
		// recorded.
		assertTrue(AppRun.texts(dialog().getWindow().getDecorView()).contains("账户余额不足，订购失败"));
		assertTrue(StubServer.orders(phone).isEmpty());

		// Once the number is marked paid, the same order press succeeds and exactly one order is
		// recorded.
		StubServer.setPaid(phone, true);
		plan.findViewById(R.id.traffic_order).performClick();
		AppRun.settleUntil(3000, () -> !StubServer.orders(phone).isEmpty());
		AppRun.settle(300);
		assertTrue(AppRun.texts(dialog().getWindow().getDecorView()).contains("您已成功订购" + name));
		assertEquals(1, StubServer.orders(phone).size());
	}

	@Test
	public void exitDialogCancelsHidesAndExits() {
		MainTabFlingActivity shell = MoreRun.shell("18900000017", 3);
		Activity more = shell.getCurrentActivity();
		more.findViewById(R.id.more_exit).performClick();
		Dialog exit = dialog();
		// The negative button only dismisses the dialog.
		AppRun.click(exit.getWindow().getDecorView(), more.getString(R.string.dialog_button_negative));
		assertFalse(exit.isShowing());

		more.findViewById(R.id.more_exit).performClick();
		AppRun.click(dialog().getWindow().getDecorView(), more.getString(R.string.dialog_button_hidden));
		// The hide button starts the home screen and leaves the shell running.
		Intent home = shadowOf(shell.getApplication()).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(shell.isFinishing());

		more.findViewById(R.id.more_exit).performClick();
		AppRun.click(dialog().getWindow().getDecorView(), more.getString(R.string.dialog_button_positive));
		// The positive button finishes the shell.
		assertTrue(shell.isFinishing());
	}
}
