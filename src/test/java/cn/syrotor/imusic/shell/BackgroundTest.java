/*
 * Covers background work for user 10077: push messages turned into notifications and their click
 * targets, the unread message badge, the hourly traffic report alarm, push tags kept in step with
 * the user's label, and logout. setUp fixes the user id and phone number that every check matches
 * against and zeroes the push service's static counters. Server-side effects are read back by
 * counting StubServer requests whose field has a given value.
 */
package cn.syrotor.imusic.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.MainTabFlingActivity;
import cn.syrotor.imusic.activity.SearchActivity;
import cn.syrotor.imusic.activity.ringlib.BoradActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.db.manager.UserInfoDBManager;
import cn.syrotor.imusic.receiver.LogoutReceiver;
import cn.syrotor.imusic.service.PushMsgService;
import cn.syrotor.imusic.util.AlarmUtils;
import cn.syrotor.imusic.util.Constant;
import com.baidu.android.pushservice.PushManager;

import stubserver.StubServer;

/** 推送消息通知、未读数角标、定时流量上报、注销 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
	private static final String PHONE = "13800138077";

	private Application app;

	@Before
	public void setUp() {
		AppRun.host();
		app = RuntimeEnvironment.getApplication();
		IMusicApplication.sUser.setUserId(10077);
		IMusicApplication.sUser.setPhoneNum(PHONE);
		// These counters are static, so each test zeroes them instead of starting from values left
		// by an earlier one.
		PushMsgService.sUnreadMsgCount = 0;
		PushMsgService.sCurId = 0;
	}

	/** 服务器收到的、字段 key 为 value 的这种请求数（服务器在整个 JVM 里留着各测试的请求） */
	private static long sent(String path, String key, String value) {
		return StubServer.requests(path).stream().filter(r -> value.equals(r.get(key))).count();
	}

	/** 百度推送透传消息 "类型#id#标题#消息id#内容" */
	private Notification push(String message) {
		// Sends the payload as the message_string extra, waits 100 ms, then reads the first posted
		// notification.
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string", message));
		AppRun.settle(100);
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
	}

	@Test
	public void pushedMessageNotificationOpensItsTarget() throws Exception {
		// Type 2 addressed to this user's id 10077 with message id 7077: the ticker shows the
		// content, and the tap opens the shell and reports the click exactly once.
		Notification n = push("2#10077#新歌推荐#7077#林晓的新歌上架");
		assertEquals("林晓的新歌上架", n.tickerText);
		n.contentIntent.send();
		assertEquals(MainTabFlingActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(AppRun.settleUntil(3000, () -> sent("message_new/push/click", "msgId", "7077") == 1));

		// Type 1 carries a board id in the second field, which the opened BoradActivity gets as
		// its boardId extra.
		Intent board = shadowOf(push("1#B001#热歌榜#8#本周热歌").contentIntent).getSavedIntent();
		assertEquals(BoradActivity.class.getName(), board.getComponent().getClassName());
		assertEquals("B001", board.getStringExtra("boardId"));
		assertEquals(SearchActivity.class.getName(),
				shadowOf(push("3#0#搜索#9#搜一搜").contentIntent).getSavedIntent().getComponent().getClassName());
		// 别人的消息不打开主界面
		assertEquals(null, shadowOf(push("2#10001#好友#10#不是你的").contentIntent).getSavedIntent().getComponent());
	}

	@Test
	public void unreadCountShowsOnBadge() {
		PushMsgService.sendPushMsg(app, PHONE, "1", "好友推荐", "听听这首歌", null);
		// A message to the user's own phone must reach the server once before the badge is
		// checked.
		assertTrue(AppRun.settleUntil(3000, () -> sent("message/operate", "friendPhone", PHONE) == 1));
		MainTabFlingActivity shell = AppRun.launch(MainTabFlingActivity.class, new Intent());
		// Tab 2 of the shell holds the count in its tab_count view.
		TextView badge = (TextView) shell.getTabWidget().getChildTabViewAt(2).findViewById(R.id.tab_count);
		assertTrue(AppRun.settleUntil(3000, () -> badge.getVisibility() == View.VISIBLE));
		assertEquals("1", badge.getText().toString());

		PushMsgService.sendPushMsg(app, PHONE, "1", "好友推荐", "再听一首", null);
		PushMsgService.sendPushMsg(app, PHONE, "1", "好友推荐", "第三首", null);
		assertTrue(AppRun.settleUntil(3000, () -> sent("message/operate", "friendPhone", PHONE) == 3));
		// After three sends, the badge is read only after the MESSAGE_GET broadcast, and the
		// expected count then is 2.
		app.sendBroadcast(new Intent(Constant.MESSAGE_GET));
		assertTrue(AppRun.settleUntil(3000, () -> "2".equals(badge.getText().toString())));
	}

	@Test
	public void alarmSendsTrafficReport() throws Exception {
		AppRun.launch(MainTabFlingActivity.class, new Intent());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// Launching the shell must schedule an alarm repeating an hour apart; firing it by hand
		// sends one traffic report for user 10077.
		assertEquals(AlarmManager.INTERVAL_HOUR, alarm.interval);
		alarm.operation.send();
		assertTrue(AppRun.settleUntil(3000, () -> sent("data_new/traffic", "userId", "10077") == 1));

		// 第一次触发在给定间隔之后
		long now = SystemClock.elapsedRealtime();
		AlarmUtils.pendingBroadcast(app, new Intent(Constant.ACTION_PUSH_MSG_ALARM), 60000);
		alarm = alarms.getNextScheduledAlarm();
		assertEquals(60000, alarm.interval);
		// With 60000 ms asked for, the first trigger must fall within 61000 ms of the time read
		// before scheduling, which allows 1 s of slack.
		assertTrue(alarm.triggerAtTime - now < 61000);
	}

	private void tagReply(String method) {
		// Sends the push library's RECEIVE broadcast: the method extra names the step that
		// finished, and the content is empty.
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.RECEIVE").putExtra("method", method)
				.putExtra("content", new byte[0]));
		AppRun.settle(100);
	}

	@Test
	public void pushTagsFollowTheUsersLabel() {
		// The label holds two tags split on ';', 流行 and 摇滚, and the user is saved to the user
		// table before any reply arrives.
		IMusicApplication.sUser.setLabel("流行;摇滚");
		new UserInfoDBManager(app).insertUser(IMusicApplication.sUser);
		PushManager.tags.clear();
		// One old tag is set so the bind step has something to delete.
		PushManager.tags.add("流行");
		// 绑定后删去旧标签，删完设上用户的标签
		tagReply("method_bind");
		assertTrue(PushManager.tags.isEmpty());
		tagReply("method_del_tags");
		assertEquals(Arrays.asList("流行", "摇滚"), new ArrayList<String>(PushManager.tags));
		// 设好后回录一次，标签没变不再回录
		tagReply("method_set_tags");
		tagReply("method_set_tags");
		assertTrue(AppRun.settleUntil(3000, () -> sent("user_new/push/activate", "userId", "10077") > 0));
		// The extra 500 ms gives a second, unwanted report time to arrive before the exact count
		// of 1 is checked.
		AppRun.settle(500);
		assertEquals(1, sent("user_new/push/activate", "label", "流行;摇滚"));
	}

	@Test
	public void logoutOpensShell() {
		IMusicApplication.sUser = null;
		// With no user at all, the logout receiver must still open the shell.
		new LogoutReceiver().onReceive(app, new Intent());
		assertEquals(MainTabFlingActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
