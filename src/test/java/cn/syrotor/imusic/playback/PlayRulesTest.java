/*
 * Checks how the service's play modes choose the track after a song ends, and what it broadcasts
 * when a song cannot be played. Songs are one second long, so idling the main looper past that
 * length completes them. PLAY_CHANG_NEXT broadcasts are counted over everything the test has sent
 * so far.
 */
package cn.syrotor.imusic.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.R;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.service.PlayService;
import cn.syrotor.imusic.util.Constant;

@RunWith(RobolectricTestRunner.class)
public class PlayRulesTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void modesDecideWhatFollowsACompletedSong() throws Exception {
		PlayService s = AppRun.host();
		List<Music> q = Arrays.asList(Songs.online("600001", "月光小夜曲", "林晓", null, 1000),
				Songs.online("600002", "春风十里路", "林晓", null, 1000), Songs.online("600003", "海边的信", "周远", null, 1000));
		// Starting at index 2 puts the last of the three songs on, so its completion must wrap
		// around to index 0.
		s.setPlayQueue(q, 2, true);
		AppRun.settle(100);
		assertEquals(0, nextBroadcasts());// 设置列表不算自行换歌
		finishSong();
		assertEquals("月光小夜曲", s.getTrackInfo().getMusicName());// 列表循环：末尾回到第一首
		assertEquals(1, nextBroadcasts());

		s.setPlayMode(1);
		finishSong();
		assertEquals("月光小夜曲", s.getTrackInfo().getMusicName());// 单曲循环

		s.setPlayMode(2);
		// Five draws in mode 2, each compared with the track playing just before it.
		for (int i = 0; i < 5; i++) {
			String before = s.getTrackInfo().getMusicName();
			s.next();
			AppRun.settle(50);
			assertNotEquals(before, s.getTrackInfo().getMusicName());// 随机不重复当前这首
		}
	}

	@Test
	public void unplayableSongReportsFailure() throws Exception {
		PlayService s = AppRun.host();
		Music bad = Songs.online("600004", "城市之光", "周远", null, 1000);
		bad.setTingAddr("http://www.music-service.example/file/missing.mp3");// 没有可播放的数据
		// Makes the player throw an IOException for this address, so preparing the only song in
		// the queue fails.
		org.robolectric.shadows.ShadowMediaPlayer.addException(
				org.robolectric.shadows.util.DataSource.toDataSource(bad.getTingAddr()), new java.io.IOException("404"));
		s.setPlayQueue(Arrays.asList(bad), 0, true);
		AppRun.settle(100);
		assertFalse(s.isPlaying() || Constant.isPlay);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent last = null;
		// Keeps the last PLAYSTATE_CHANGED broadcast, so the assertion reads the state sent after
		// the failure rather than an earlier one.
		for (Intent i : sent) {
			if (Constant.PLAYSTATE_CHANGED.equals(i.getAction())) {
				last = i;
			}
		}
		assertEquals(app.getString(R.string.playback_failed), last.getStringExtra("error"));
	}

	private void finishSong() {
		// 1100 ms is the 1000 ms song length plus 100 ms, enough for the completion to fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		AppRun.settle(50);
	}

	private int nextBroadcasts() {
		int n = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			n += Constant.PLAY_CHANG_NEXT.equals(i.getAction()) ? 1 : 0;
		}
		return n;
	}
}
