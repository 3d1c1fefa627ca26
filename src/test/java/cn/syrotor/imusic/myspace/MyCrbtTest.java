/*
 * Drives the ring-back tone screen against the hosted server. It logs in a seeded number, opens
 * the screen and waits for the three-group list to load, then checks the buttons of each kind of
 * row. It turns the play mode off through the confirmation dialog and sets another tone as
 * default. The reopened screen must show the new default first and the switch off. CrbtService is
 * then called directly to put back tone 810001 and play mode 1, because the server state for that
 * number is shared with other tests.
 */
package cn.syrotor.imusic.myspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.myspace.MySpaceCailingActivity;
import cn.syrotor.imusic.service.CrbtService;
import cn.syrotor.imusic.widget.MySlipSwitch;

@RunWith(RobolectricTestRunner.class)
public class MyCrbtTest {

	/**
	 * Launches a fresh activity and returns it only once the adapter has three groups and 月光小夜曲
	 * appears somewhere in the list, followed by a short extra settle; callers rely on this to
	 * read the loaded list rather than whatever shows before the response.
	 */
	private MySpaceCailingActivity open() {
		MySpaceCailingActivity a = AppRun.launch(MySpaceCailingActivity.class, new Intent());
		final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.cailing_expandable);
		AppRun.settleUntil(5000, () -> list.getExpandableListAdapter().getGroupCount() == 3
				&& AppRun.texts(list).indexOf("月光小夜曲") >= 0);
		AppRun.settle(300);
		return a;
	}

	/** My ring-back tones: the list with the default first, each kind of row with its buttons, the play-mode switch, and another tone set as default. */
	@Test
	public void modeSwitchAndSetDefault() {
		AppRun.host();
		AppRun.login("18900000001");
		MySpaceCailingActivity a = open();
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.cailing_expandable);
		assertEquals("月光小夜曲", AppRun.texts(list).get(0));
		ExpandableListAdapter rows = list.getExpandableListAdapter();
		// Child 0 of group 0 is a tone bought alone and child 0 of group 2 is a ring box; passing
		// a null convertView makes the adapter inflate new rows, so their visibility comes from
		// the adapter's binding.
		View tone = rows.getChildView(0, 0, true, null, list), box = rows.getChildView(2, 0, true, null, list);
		assertEquals("a tone bought alone can be deleted", View.VISIBLE, tone.findViewById(R.id.cailing_delRing).getVisibility());
		assertEquals(View.VISIBLE, tone.findViewById(R.id.cailing_audition).getVisibility());
		assertEquals("a ring box shows its info", View.VISIBLE, box.findViewById(R.id.cailing_RingBoxInfo).getVisibility());
		assertEquals(View.GONE, box.findViewById(R.id.cailing_delRing).getVisibility());
		MySlipSwitch sw = (MySlipSwitch) a.findViewById(R.id.ringMode_cb);
		assertTrue("mode 1 (fixed) shows on", sw.getSwitchState());

		// The mode change goes through the dialog that ShadowDialog.getLatestDialog returns, and
		// only its confirm button is clicked, so the test waits up to 3000 for the switch to read
		// off before asserting.
		sw.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_dialog_sure).performClick();
		AppRun.settleUntil(3000, () -> !sw.getSwitchState());
		assertFalse(sw.getSwitchState());

		// Expanding group 1 exposes the other tone's buttons; the default button is found by its
		// string resource rather than by literal text.
		list.expandGroup(1);
		AppRun.settle(200);
		AppRun.click(list, a.getString(R.string.crbt_order_default_crbt));
		AppRun.settle(1000);

		// Reopening loads the list and mode again, so the order and switch state checked here come
		// from what was saved, not from the previous activity's views.
		a = open();
		list = (ExpandableListView) a.findViewById(R.id.cailing_expandable);
		assertEquals("the new default comes first", "海边的信", AppRun.texts(list).get(0));
		assertFalse("mode 2 (random) shows off", ((MySlipSwitch) a.findViewById(R.id.ringMode_cb)).getSwitchState());

		// leave the seeded phone as it was for other tests
		CrbtService.getInstance().setDefaultring(a, "810001", (ok, o) -> { });
		CrbtService.getInstance().setPlaymode(a, "1", (ok, o) -> { });
		AppRun.settle(1000);
	}
}
