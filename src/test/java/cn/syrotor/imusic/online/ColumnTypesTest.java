/*
 * Exercises four column screens of the online tab, each reached by Online.tab and then Online.show
 * with a tab index. The ring box is ordered up to SMS verification, and the album opens its song
 * list. The alarm ring becomes the default alarm, and contest voting is checked with and without
 * login. StubServer records the parameters of each request, and lastOf takes the newest one for a
 * path so a test can check which column or album id the app sent.
 */
package cn.syrotor.imusic.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.R;
import cn.syrotor.imusic.dialog.AlarmDialog;
import cn.syrotor.imusic.activity.CrbtVerifyActivity;
import cn.syrotor.imusic.activity.hot.OnlineTabActivity;
import cn.syrotor.imusic.activity.hot.RingBoxInfoActivity;
import cn.syrotor.imusic.activity.hot.SongListActivity;
import stubserver.StubServer;

/** The other column types of the 推荐 tab: ring boxes (B), albums (C), alarm rings (G), the contest (I). */
@RunWith(RobolectricTestRunner.class)
public class ColumnTypesTest {

	@Test
	public void orderRingBoxUpToThePurchaseCheck() throws Exception {
		OnlineTabActivity tab = Online.tab();
		Online.login(tab);
		Activity boxes = Online.show(tab, 1);
		// Showing tab 1 must have sent a ring-box request for column 100002.
		assertEquals("100002", lastOf("column_new/ringBox").get("columnId"));
		ListView lv = (ListView) boxes.findViewById(R.id.ringbox);
		// Clicking the first child at position 0 opens the first box; Online.next then launches
		// the activity the list asked for.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Activity info = Online.next(boxes);
		assertTrue(info instanceof RingBoxInfoActivity);
		AppRun.settleUntil(3000, () -> Online.texts(info).contains("夏夜晚风"));
		assertTrue(Online.texts(info), Online.texts(info).contains("浪漫情歌盒, 5元/月"));
		assertTrue(Online.texts(info).contains("01. 月光小夜曲"));

		// The 订购 tap must send an SMS naming the box to the logged-in phone and request a box code
		// for column 100002 before starting the verification screen, so the test waits for that
		// start before reading the server records.
		AppRun.click(info.getWindow().getDecorView(), "订购");
		AppRun.settleUntil(3000, () -> shadowOf(info).peekNextStartedActivity() != null);
		assertTrue(StubServer.lastSms(Online.PHONE)[1].contains("浪漫情歌盒"));
		assertEquals("100002", lastOf("crbt_new/get/crbtBoxCode").get("columnId"));
		Activity verify = Online.next(info);
		assertTrue(verify instanceof CrbtVerifyActivity);
		((EditText) verify.findViewById(R.id.crbt_verify_code_et)).setText(StubServer.lastSmsCode(Online.PHONE));
		// The code entered is the last one sent to the phone, yet the expected outcome is the
		// order-failed toast with no box:RB01 order recorded, so the flow is pinned only up to the
		// purchase check.
		verify.findViewById(R.id.btn_dialog_sure).performClick();
		assertTrue(AppRun.settleUntil(3000, verify::isFinishing));
		assertEquals(verify.getString(R.string.toast_crbt_order_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(StubServer.orders(Online.PHONE).contains("box:RB01"));
	}

	@Test
	public void albumShowsItsSongs() throws Exception {
		OnlineTabActivity tab = Online.tab();
		Activity albums = Online.show(tab, 2);
		assertTrue(Online.texts(albums).contains("月光"));
		ListView lv = (ListView) albums.findViewById(R.id.ringbox);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Activity songs = Online.next(albums);
		assertTrue(songs instanceof SongListActivity);
		// The texts are compared as one string from the list's toString, so order and repeats
		// count; 林晓 appears twice, once for each song.
		AppRun.settleUntil(3000, () -> Online.texts(songs).equals("[月光, 月光小夜曲, 林晓, 春风十里路, 林晓]"));
		assertEquals("[月光, 月光小夜曲, 林晓, 春风十里路, 林晓]", Online.texts(songs));
		assertEquals("AL01", lastOf("music_new/getByAlbum").get("albumId"));
	}

	@Test
	public void setAlarmRing() {
		OnlineTabActivity tab = Online.tab();
		// Tab 6 is the alarm-ring column, whose expanded row holds the 设为闹铃 button that opens an
		// AlarmDialog.
		Activity alarms = Online.show(tab, 6);
		ExpandableListView lv = (ExpandableListView) alarms.findViewById(R.id.arlam_music_listview_lv);
		lv.expandGroup(0);
		AppRun.settle(200);
		AppRun.click(lv, "设为闹铃");
		assertTrue(AppRun.settleUntil(5000, () -> ShadowDialog.getLatestDialog() instanceof AlarmDialog));
		// After 设为默认闹钟 the alarm default URI is read once, and alarmRow is polled until that media
		// row reads 欢乐铃声 with is_alarm 1; the ringtone default must still be null.
		AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设为默认闹钟");
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(tab, RingtoneManager.TYPE_ALARM);
		assertTrue(AppRun.settleUntil(3000, () -> "欢乐铃声/1".equals(alarmRow(tab, uri))));
		assertTrue(RingtoneManager.getActualDefaultRingtoneUri(tab, RingtoneManager.TYPE_RINGTONE) == null);
	}

	private static String alarmRow(Activity a, Uri uri) {
		try (Cursor c = a.getContentResolver().query(uri, new String[] {"title", "is_alarm"}, null, null, null)) {
			// Gives title and is_alarm joined by a slash, e.g. 欢乐铃声/1, or null when the query
			// returns no row.
			return c.moveToFirst() ? c.getString(0) + "/" + c.getInt(1) : null;
		}
	}

	@Test
	public void voteOnceThenRefused() {
		OnlineTabActivity tab = Online.tab();
		Online.login(tab);
		Activity contest = Online.show(tab, 7);
		ExpandableListView lv = (ExpandableListView) contest.findViewById(R.id.megagame_music_listview_lv);
		lv.expandGroup(0);
		AppRun.settle(200);
		// The count reads 41 before voting and 42 after; a second vote must leave it at 42 and
		// show the daily-limit toast.
		assertTrue(AppRun.texts(lv).contains("41"));
		AppRun.click(lv, "投票");
		assertTrue(AppRun.settleUntil(3000, () -> AppRun.texts(lv).contains("42")));
		assertEquals("投票成功", ShadowToast.getTextOfLatestToast());

		AppRun.click(lv, "投票");
		// Both clicks produce a toast, so the wait is for the text to change from 投票成功 rather than
		// for a fixed time.
		AppRun.settleUntil(3000, () -> !"投票成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("你今天已经投票的次数已经用完了,请明天再来吧", ShadowToast.getTextOfLatestToast());
		assertTrue(AppRun.texts(lv).contains("42"));
	}

	@Test
	public void voteNeedsLogin() {
		OnlineTabActivity tab = Online.tab();
		Activity contest = Online.show(tab, 7);
		ExpandableListView lv = (ExpandableListView) contest.findViewById(R.id.megagame_music_listview_lv);
		lv.expandGroup(0);
		AppRun.settle(200);
		// Counting earlier voteOriginal requests lets the test show that without login the click
		// only opens the not-logged-in dialog and sends no vote.
		int before = StubServer.requests("user_new/voteOriginal").size();
		AppRun.click(lv, "投票");
		AppRun.settle(500);
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		assertTrue(AppRun.texts(d.getWindow().getDecorView()).contains(tab.getString(R.string.dialog_had_not_login)));
		assertEquals(before, StubServer.requests("user_new/voteOriginal").size());
	}

	private static Map<String, String> lastOf(String path) {
		List<Map<String, String>> l = StubServer.requests(path);
		// With no request recorded for the path, get(-1) throws IndexOutOfBoundsException and the
		// test fails there.
		return l.get(l.size() - 1);
	}
}
