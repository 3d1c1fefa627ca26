/*
 * Plays a three-song library queue through the MusicUtils calls bound to the hosted service, then
 * checks that next, two prevs and a seek land on the expected track and position.
 */
package cn.syrotor.imusic.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.util.MusicUtils;

@RunWith(RobolectricTestRunner.class)
public class PlayQueueTest {
	@Test
	public void playsQueueThenNextPrevAndSeek() throws Exception {
		AppRun.host();
		List<Music> songs = Songs.library(10000, "A|甲", "B|乙", "C|丙");
		MusicUtils.bindToService(RuntimeEnvironment.getApplication());
		AppRun.settle(50);
		// Index 1 of A, B, C makes B the first track; next then gives C, and the two prevs walk C
		// to B to A.
		MusicUtils.setPlayQueue(songs, 1);
		AppRun.settle(200);
		assertEquals("B", MusicUtils.getTrackName());
		assertEquals("乙", MusicUtils.getArtistName());
		assertTrue(MusicUtils.isPlaying() && Constant.isPlay);
		MusicUtils.next();
		AppRun.settle(200);
		assertEquals("C", MusicUtils.getTrackName());
		MusicUtils.prev();
		MusicUtils.prev();
		AppRun.settle(200);
		assertEquals("A", MusicUtils.getTrackName());
		MusicUtils.seek(5000);
		AppRun.settle(100);
		int[] p = MusicUtils.progress();
		// The seek asks for 5000 ms of a 10000 ms track; the upper bound of 6000 leaves room for
		// the time played during the 100 ms wait.
		assertTrue(p[0] >= 5000 && p[0] < 6000);
		assertEquals(10000, p[1]);
	}
}
