/*
 * Sets a ten-minute sleep timer from its settings screen while a one-hour song plays, and checks
 * that playback stops at ten minutes and not before.
 */
package cn.syrotor.imusic.playback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.activity.more.SetToPlayActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.util.MusicUtils;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
	@Test
	public void sleepTimerStopsPlayback() throws Exception {
		AppRun.host();
		IMusicApplication.playTime = 0;
		MusicUtils.bindToService(RuntimeEnvironment.getApplication());
		AppRun.settle(50);
		// The song lasts 3600000 ms, an hour, so it cannot end on its own within the ten minutes
		// being checked.
		MusicUtils.setPlayQueue(Arrays.asList(Songs.online("600001", "月光小夜曲", "林晓", null, 3600000)), 0);
		AppRun.settle(100);
		SetToPlayActivity a = AppRun.launch(SetToPlayActivity.class, new Intent());
		AppRun.click(a.getWindow().getDecorView(), "10分钟后停止");
		// Nine idle minutes must leave it playing; one more, ten in total, must stop both the
		// player and Constant.isPlay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
		assertTrue(MusicUtils.isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertFalse(MusicUtils.isPlaying() || Constant.isPlay);
	}
}
