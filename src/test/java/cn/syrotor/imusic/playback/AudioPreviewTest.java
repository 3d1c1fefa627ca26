/*
 * Checks the ring-back tone preview. HotUtils.audio, called from PlayActivity, must start an
 * intent that resolves to AudioPreviewActivity. That screen shows the title, plays the 8000 ms
 * clip with the progress bar's max at that length, and shows an order button. The user is first
 * given a phone number and marked as a ring-back user. Tapping the order button must start an
 * activity with the CRBT_ORDER action.
 */
package cn.syrotor.imusic.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.hot.AudioPreviewActivity;
import cn.syrotor.imusic.activity.hot.PlayActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.util.HotUtils;

@RunWith(RobolectricTestRunner.class)
public class AudioPreviewTest {
	@Test
	public void auditionPlaysAndOffersOrdering() throws Exception {
		AppRun.host();
		// These user fields are set before the preview opens; the order button is expected to be
		// visible for this user.
		IMusicApplication.sUser.setPhoneNum("18900000002");
		IMusicApplication.iscrbtuser = "Y";
		String addr = "http://www.music-service.example/file/crbt_810001.mp3";
		Songs.playable(addr, 8000);
		Activity from = AppRun.launch(PlayActivity.class, new Intent());
		HotUtils.audio(from, addr, "810001", "月光小夜曲");
		Intent sent = shadowOf(from).getNextStartedActivity();
		// The started intent is resolved through the package manager, and the resolved class name
		// is set on it before launching so AppRun.launch gets an explicit target.
		ResolveInfo target = from.getPackageManager().resolveActivity(sent, 0);
		assertEquals(AudioPreviewActivity.class.getName(), target.activityInfo.name);

		Activity a = AppRun.launch(AudioPreviewActivity.class, sent.setClassName(from, target.activityInfo.name));
		AppRun.settle(1000);
		assertTrue(AppRun.texts(a.getWindow().getDecorView()).contains("月光小夜曲"));
		SeekBar bar = (SeekBar) a.findViewById(R.id.progress);
		assertEquals(8000, bar.getMax());
		assertTrue(bar.getProgress() > 0);

		View order = a.findViewById(R.id.audiopreview_order_iv);
		assertEquals(View.VISIBLE, order.getVisibility());
		order.performClick();
		assertTrue(AppRun.settleUntil(5000, () -> shadowOf(a).peekNextStartedActivity() != null));
		assertEquals("cn.syrotor.imusic.CRBT_ORDER", shadowOf(a).getNextStartedActivity().getAction());
	}
}
