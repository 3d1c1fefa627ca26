/*
 * Tests the buttons of a song row in the first column of the online tab, opened by open() which
 * keeps the tab and its list in fields. Tapping a group row must play the song and expand it, and
 * a second tap pauses. 收藏 and 取消收藏 must send collect and delete requests with the same song and
 * user. 下载 must add an entry with a non-empty file to the download database. 设来电 must make a
 * downloaded song the system ringtone.
 */
package cn.syrotor.imusic.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.ExpandableListView;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.hot.OnlineTabActivity;
import cn.syrotor.imusic.db.manager.DownLoadMusicDBManager;
import cn.syrotor.imusic.model.downloadlist.DownLoadInfo;
import cn.syrotor.imusic.util.MusicUtils;
import stubserver.StubServer;

/** A song row of a column list (ExpandableApdater): play and pause, favourite, download, phone ringtone. */
@RunWith(RobolectricTestRunner.class)
public class SongRowTest {

	private OnlineTabActivity tab;
	private ExpandableListView lv;

	private void open() {
		tab = Online.tab();
		lv = (ExpandableListView) tab.getCurrentActivity().findViewById(R.id.recommend_music_listview_lv);
	}

	@Test
	public void tapPlaysTheSongTapAgainPauses() {
		// Robolectric's MediaPlayer only plays a data source it has MediaInfo for; this gives the
		// first song's URL a 60000 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://www.music-service.example/file/600001.mp3"),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		open();
		// Binding to the playback service before the tap lets MusicUtils.isPlaying and
		// getTrackName report on what the row started.
		MusicUtils.bindToService(tab);
		AppRun.settle(100);
		lv.getChildAt(0).findViewById(R.id.groupview).performClick();
		AppRun.settleUntil(2000, MusicUtils::isPlaying);
		assertTrue(MusicUtils.isPlaying());
		assertEquals("月光小夜曲", MusicUtils.getTrackName());
		assertTrue(lv.isGroupExpanded(0));

		// The same group view is clicked again; playback stops while the track name stays 月光小夜曲.
		lv.getChildAt(0).findViewById(R.id.groupview).performClick();
		AppRun.settle(200);
		assertFalse(MusicUtils.isPlaying());
		assertEquals("月光小夜曲", MusicUtils.getTrackName());
	}

	@Test
	public void favouriteAndUnfavourite() {
		open();
		Online.login(tab);
		lv.expandGroup(0);
		AppRun.settle(200);
		AppRun.click(lv, "收藏");
		assertTrue(AppRun.settleUntil(3000, () -> AppRun.texts(lv).contains("取消收藏")));
		// The collect request must name song 600001 in column 100001; its userId is kept so the
		// delete request can be checked against the same user.
		Map<String, String> added = lastOf("user_new/collectMusic");
		assertEquals("600001", added.get("contentIds"));
		assertEquals("100001", added.get("columnId"));

		AppRun.click(lv, "取消收藏");
		assertTrue(AppRun.settleUntil(3000, () -> AppRun.texts(lv).contains("收藏")));
		assertEquals("600001", lastOf("user_new/delCollect").get("contentIds"));
		assertEquals(added.get("userId"), lastOf("user_new/delCollect").get("userId"));
	}

	private static Map<String, String> lastOf(String path) {
		List<Map<String, String>> l = StubServer.requests(path);
		return l.get(l.size() - 1);
	}

	@Test
	public void downloadPutsTheSongIntoTheDownloads() {
		open();
		lv.expandGroup(0);
		AppRun.settle(200);
		AppRun.click(lv, "下载");
		DownLoadMusicDBManager db = new DownLoadMusicDBManager(tab);
		// A new DownLoadMusicDBManager on the tab's context reads what the download writes; the
		// test waits until at least one row exists.
		assertTrue(AppRun.settleUntil(5000, () -> !db.query().isEmpty()));
		DownLoadInfo d = db.query().get(0);
		assertEquals("月光小夜曲", d.getMusicItem().getMusicName());
		assertTrue(new File(d.getFilePath()).length() > 0);
	}

	@Test
	public void setAsPhoneRingtone() {
		open();
		// Group 1 is the second song, whose 设来电 button must end with 海边的信 as the system ringtone.
		lv.expandGroup(1);
		AppRun.settle(200);
		AppRun.click(lv, "设来电");
		assertTrue(AppRun.settleUntil(5000, () -> RingtoneManager.getActualDefaultRingtoneUri(tab, RingtoneManager.TYPE_RINGTONE) != null));
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(tab, RingtoneManager.TYPE_RINGTONE);
		// the scanner's row of the downloaded file is marked as a ringtone
		assertTrue(AppRun.settleUntil(3000, () -> "海边的信/1".equals(row(uri))));
	}

	private String row(Uri uri) {
		try (Cursor c = tab.getContentResolver().query(uri, new String[] {"title", "is_ringtone", "_data"}, null, null, null)) {
			// Returns title and is_ringtone, e.g. 海边的信/1, only when the row's _data path is an
			// existing file, otherwise null.
			return c.moveToFirst() && new File(c.getString(2)).isFile() ? c.getString(0) + "/" + c.getInt(1) : null;
		}
	}
}
