/*
 * Checks the my-space hub after login. The header shows the number, the favourite prompt and
 * history count match what MySpaceService and RecordMessage seeded, and the ring-back tone row
 * opens MySpaceCailingActivity. The second test opens account info from the header and waits for a
 * last-login time in date-time form. It then destroys the hub and checks that no registered
 * receiver belongs to the hub class.
 */
package cn.syrotor.imusic.myspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.myspace.AccountInfoActivity;
import cn.syrotor.imusic.activity.myspace.MySpaceActivity_0607;
import cn.syrotor.imusic.activity.myspace.MySpaceCailingActivity;
import cn.syrotor.imusic.service.MySpaceService;
import cn.syrotor.imusic.service.RecordMessage;
import cn.syrotor.imusic.widget.MySpaceItem;

@RunWith(RobolectricTestRunner.class)
public class HubTest {

	/** The hub after login: the user, the favourite and history counts, and the ring-back tone row opening my tones. */
	@Test
	public void showsCountsAfterLogin() {
		AppRun.host();
		AppRun.login("18900000001");
		Activity any = Robolectric.buildActivity(Activity.class).setup().get();
		MySpaceService.getInstance().collectMusic(any, "600001,600002", null);
		RecordMessage.onlineMusic(any, "600003", "1", "", "0", "wifi");
		// A single settle lets both seed requests reach the server before the hub reads its
		// counts.
		AppRun.settle(1500);

		MySpaceActivity_0607 hub = AppRun.launch(MySpaceActivity_0607.class, new Intent());
		final MySpaceItem fav = (MySpaceItem) hub.findViewById(R.id.myFav);
		// The prompt ends with the unit only once the count has loaded, so that suffix is the wait
		// condition.
		AppRun.settleUntil(5000, () -> fav.getPrompt().getText().toString().endsWith("首"));
		assertTrue(AppRun.texts(hub.getWindow().getDecorView()).contains("18900000001"));
		// Two favourites seeded give 2首, and one play gives a history count of 1.
		assertEquals("2首", fav.getPrompt().getText().toString());
		assertEquals("1", ((TextView) hub.findViewById(R.id.tv_history_count)).getText().toString());

		hub.findViewById(R.id.itemone).performClick();
		assertTrue(AppRun.follow(hub) instanceof MySpaceCailingActivity);
		MySpaceService.getInstance().delCollect(any, "600001,600002", null);
		AppRun.settle(500);
	}

	/** Account info, opened from the hub's header: the phone number and the last login. */
	@Test
	public void accountInfo() {
		AppRun.host();
		AppRun.login("18900000001");
		ActivityController<MySpaceActivity_0607> shown = Robolectric.buildActivity(MySpaceActivity_0607.class, new Intent()).setup();
		MySpaceActivity_0607 hub = shown.get();
		hub.findViewById(R.id.ms_listitem_bot_ll).performClick();
		AccountInfoActivity info = (AccountInfoActivity) AppRun.follow(hub);
		final TextView last = (TextView) info.findViewById(R.id.logintime);
		// First waits for four digits and a dash, then asserts the full pattern, for example
		// 2000-01-02 03:04:05 in yyyy-MM-dd HH:mm:ss form.
		AppRun.settleUntil(3000, () -> last.getText().toString().matches("\\d{4}-.*"));
		assertEquals("18900000001", ((TextView) info.findViewById(R.id.acc_phone)).getText().toString());
		assertTrue(last.getText().toString(), last.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// leaving the hub releases its receiver
		shown.destroy();
		// A receiver declared inside the hub class has the hub as its enclosing class, so any such
		// receiver still registered fails the test.
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertTrue(w.broadcastReceiver.getClass().getEnclosingClass() != MySpaceActivity_0607.class);
		}
	}
}
