/*
 * Checks the shared play bar on the local playlist screen. In a two-song library, tapping 01. A
 * plays it and the bar shows A - 甲. Next moves the bar to B - 乙, the play button then pauses, and
 * the album icon opens PlayActivity.
 */
package cn.syrotor.imusic.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.hot.PlayActivity;
import cn.syrotor.imusic.activity.myspace.LocalPlayListActivity;
import cn.syrotor.imusic.util.MusicUtils;

@RunWith(RobolectricTestRunner.class)
public class PlayBarTest {
	@Test
	public void playBarFollowsPlayingSong() throws Exception {
		AppRun.host();
		// Each argument pairs a title and an artist around a bar, and the play bar shows them as
		// title - artist.
		Songs.library(10000, "A|甲", "B|乙");
		LocalPlayListActivity a = AppRun.launch(LocalPlayListActivity.class, new Intent());
		AppRun.tapRow(a.getWindow().getDecorView(), "01. A");
		View bar = a.findViewById(R.id.common_playbar);
		assertEquals(Arrays.asList("A - 甲"), AppRun.texts(bar));
		assertTrue(MusicUtils.isPlaying());

		bar.findViewById(R.id.btn_next).performClick();
		AppRun.settle(100);
		assertEquals(Arrays.asList("B - 乙"), AppRun.texts(bar));
		// With B playing, one click on the play button must leave the player paused.
		bar.findViewById(R.id.btn_play).performClick();
		AppRun.settle(100);
		assertTrue(!MusicUtils.isPlaying());

		bar.findViewById(R.id.album_icon).performClick();
		assertTrue(AppRun.follow(a) instanceof PlayActivity);
	}
}
