/*
 * Checks two ways the splash screen sets up playback: a VIEW intent for an audio file plays that
 * file, and a plain launch on a new service restores the saved queue, track and mode without
 * playing.
 */
package cn.syrotor.imusic.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.activity.SplashActivity;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.service.PlayService;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.util.MusicUtils;

@RunWith(RobolectricTestRunner.class)
public class SplashPlaybackTest {
	@Test
	public void openedFilePlays() throws Exception {
		AppRun.host();
		// With A also in the library, B is not its first song, so B playing shows the opened file
		// was chosen.
		Songs.library(10000, "A|甲", "B|乙");
		Uri file = Uri.fromFile(new File(Constant.STORAGE_TRACK + "B.mp3"));
		AppRun.launch(SplashActivity.class, new Intent(Intent.ACTION_VIEW).setDataAndType(file, "audio/*"));
		// Waits up to 3000 ms for B to be both the current track and playing.
		assertTrue(AppRun.settleUntil(3000, () -> "B".equals(MusicUtils.getTrackName()) && MusicUtils.isPlaying()));
	}

	@Test
	public void queueAndPositionSurviveRestart() throws Exception {
		AppRun.host();
		List<Music> songs = Songs.library(10000, "A|甲", "B|乙", "C|丙");
		MusicUtils.bindToService(RuntimeEnvironment.getApplication());
		AppRun.settle(50);
		MusicUtils.setPlayQueue(songs, 2);
		// The mode is set through the boolean call but is expected back as 1 on the restarted
		// service.
		MusicUtils.setPlayMode(true);
		AppRun.settle(100);

		PlayService restarted = AppRun.host();// 进程重启：新的服务，空列表
		AppRun.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(AppRun.settleUntil(3000, () -> restarted.getTrackInfo() != null));
		assertEquals(3, restarted.getQueue().size());
		assertEquals("C", restarted.getTrackInfo().getMusicName());
		assertEquals(1, restarted.getPlayMode());
		// Restoring the queue must not resume playback.
		assertFalse(restarted.isPlaying());
	}
}
