/*
 * Records two online plays through RecordMessage, then checks that the history page lists the
 * later play first. It also checks that ticking the first row in batch mode and pressing favourite
 * sends that song's id to the collect service. The favourite is removed at the end so that other
 * tests see the user's favourites unchanged.
 */
package cn.syrotor.imusic.myspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.myspace.LocalHistoryListActivity;
import cn.syrotor.imusic.service.MySpaceService;
import cn.syrotor.imusic.service.RecordMessage;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	/** History: the songs listened to, the last first; one of them favourited from the batch page. */
	@Test
	public void listenedAndFavourited() {
		AppRun.host();
		AppRun.login("18900000001");
		Activity any = Robolectric.buildActivity(Activity.class).setup().get();
		RecordMessage.onlineMusic(any, "600004", "1", "", "0", "wifi");
		// The settle between the two plays keeps them recorded in order, which the last-first
		// check relies on.
		AppRun.settle(500);
		RecordMessage.onlineMusic(any, "600007", "1", "", "0", "wifi");
		AppRun.settle(500);

		LocalHistoryListActivity a = AppRun.launch(LocalHistoryListActivity.class, new Intent());
		final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.collect_music_listview_lv);
		AppRun.settleUntil(3000, () -> list.getExpandableListAdapter() != null);
		AppRun.settle(200);
		List<String> shown = AppRun.texts(list);
		// The first shown text must be the title of the later play.
		assertEquals(shown.toString(), "夏夜晚风", shown.get(0));
		assertTrue(shown.toString(), shown.indexOf("城市之光") > 0);

		a.findViewById(R.id.collect_operate).performClick();
		ListView ops = (ListView) a.findViewById(R.id.collect_operate_listview_lv);
		AppRun.settle(200);
		// Row 0 holds the latest play, so its id is the one expected in the collect request.
		ops.performItemClick(ops.getChildAt(0), 0, 0);
		AppRun.click(a.findViewById(R.id.collect_viewFlipper), "收藏");
		AppRun.settle(1000);
		List<Map<String, String>> adds = StubServer.requests("user_new/collectMusic");
		assertEquals("600007", adds.get(adds.size() - 1).get("contentIds"));
		MySpaceService.getInstance().delCollect(any, "600007", null);
		AppRun.settle(500);
	}
}
