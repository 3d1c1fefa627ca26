/*
 * Opens the now-playing list from the play screen and checks that tapping a row plays that song.
 * Two ten-second songs are queued from index 0, so the first one is already playing and only the
 * tap on the second row can change the track.
 */
package cn.syrotor.imusic.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.hot.PlayActivity;
import cn.syrotor.imusic.activity.hot.PlayingListActivity;
import cn.syrotor.imusic.util.MusicUtils;

@RunWith(RobolectricTestRunner.class)
public class PlayingListTest {
	@Test
	public void queueListPlaysTappedSong() throws Exception {
		AppRun.host();
		MusicUtils.bindToService(RuntimeEnvironment.getApplication());
		AppRun.settle(50);
		MusicUtils.setPlayQueue(Arrays.asList(Songs.online("600001", "月光小夜曲", "林晓", null, 10000),
				Songs.online("600003", "海边的信", "周远", null, 10000)), 0);
		PlayActivity play = AppRun.launch(PlayActivity.class, new Intent());
		play.findViewById(R.id.play_nowplaying_playlist_btn).performClick();
		// The playlist button only asks for an activity; follow starts it, and the check prints
		// that activity on failure.
		Activity list = AppRun.follow(play);
		assertTrue(String.valueOf(list), list instanceof PlayingListActivity);
		View root = list.getWindow().getDecorView();
		assertTrue(AppRun.texts(root).toString(), AppRun.texts(root).containsAll(Arrays.asList("月光小夜曲", "海边的信")));
		AppRun.tapRow(root, "海边的信");
		AppRun.settle(300);
		// The 300 ms wait gives the service time to switch before the name and playing state are
		// read.
		assertEquals("海边的信", MusicUtils.getTrackName());
		assertTrue(MusicUtils.isPlaying());
	}
}
