/*
 * Checks the now-playing screen. A one-song queue with a two-line timed lyric and a length of
 * 10000 ms is set in the bound player service. PlayActivity must then show the title, the artist
 * and 00:10, and size the lyric view to its pager page. Seeking through the progress bar's
 * listener must move the time label and the lyric line drawn last.
 */
package cn.syrotor.imusic.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;
import android.widget.SeekBar;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.hot.PlayActivity;
import cn.syrotor.imusic.util.MusicUtils;

@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {
	@Test
	public void showsTitleArtistProgressAndLyricLine() throws Exception {
		AppRun.host();
		MusicUtils.bindToService(RuntimeEnvironment.getApplication());
		AppRun.settle(50);
		// The lyric lines start at 0 and 2 seconds, so a seek to 500 ms falls on the first line
		// and one to 3000 ms on the second.
		MusicUtils.setPlayQueue(Arrays.asList(Songs.online("600001", "月光小夜曲", "林晓",
				"[00:00.00]月光小夜曲\n[00:02.00]第二句\n", 10000)), 0);
		AppRun.settle(100);
		PlayActivity a = AppRun.launch(PlayActivity.class, new Intent());
		AppRun.settle(300);
		List<String> texts = AppRun.texts(a.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("月光小夜曲", "林晓", "00:10")));

		View lrc = a.findViewById(R.id.lrcView1), pager = a.findViewById(R.id.pager);
		assertTrue(pager.getHeight() > 0);
		assertEquals("the lyric fills its page", pager.getWidth() + "x" + pager.getHeight(), lrc.getWidth() + "x" + lrc.getHeight());
		SeekBar bar = (SeekBar) a.findViewById(R.id.play_progress_sb);
		drag(bar, 500);
		assertEquals("月光小夜曲", lyricLine(a.findViewById(R.id.lrcView1)));
		drag(bar, 3000);
		assertTrue(AppRun.texts(a.getWindow().getDecorView()).contains("00:03"));
		assertEquals("第二句", lyricLine(a.findViewById(R.id.lrcView1)));
	}

	private static void drag(SeekBar bar, int ms) {
		bar.setProgress(ms);
		// setProgress alone does not simulate a drag ending, so the registered listener's
		// onStopTrackingTouch is called directly with the bar.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		AppRun.settle(300);
	}

	/** The line the lyric view draws last: the current one, in the highlight paint (null if drawn in no size). */
	private static String lyricLine(View lrc) {
		// Drawing into a plain Canvas lets ShadowCanvas record each drawText; the last recorded
		// text is taken as the current line, and a text size of zero counts as not drawn.
		Canvas c = new Canvas();
		lrc.draw(c);
		ShadowCanvas sc = shadowOf(c);
		if (sc.getTextHistoryCount() == 0) {
			return null;
		}
		ShadowCanvas.TextHistoryEvent line = sc.getDrawnTextEvent(sc.getTextHistoryCount() - 1);
		return line.paint.getTextSize() > 0 ? line.text : null;
	}
}
