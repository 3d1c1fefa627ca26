/*
 * Tests the online tab itself. The first column loads as a SongListActivity with five groups, and
 * selecting the last row requests the next page of column 100001 at startIndex 20. The tab icon
 * must follow the current tab. Tab 8 is the district column. Its button opens DistrictActivity on
 * a tap but not after a sideways drag. Picking 华南地区 and then 广东 and confirming relabels the tab
 * and reloads its list.
 */
package cn.syrotor.imusic.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.hot.OnlineTabActivity;
import cn.syrotor.imusic.activity.hot.SongListActivity;
import cn.syrotor.imusic.activity.more.DistrictActivity;
import stubserver.StubServer;

/** The 推荐 tab: its columns, the next page of a list, and the district of the last column. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTabTest {

	@Test
	public void browseColumnAndLoadNextPage() {
		OnlineTabActivity tab = Online.tab();
		Activity list = tab.getCurrentActivity();
		assertTrue(list instanceof SongListActivity);
		assertTrue(Online.texts(list), Online.texts(list).contains("月光小夜曲"));
		ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.recommend_music_listview_lv);
		assertEquals(5, lv.getExpandableListAdapter().getGroupCount());

		// scrolling to the last row asks for the next page of the same column
		lv.setSelection(4);
		// Waits for the newest getMusicsByColumn request of column 100001 to ask for startIndex
		// 20; the list is then still expected to hold five groups.
		AppRun.settleUntil(3000, () -> last("100001").get("startIndex").equals("20"));
		assertEquals("20", last("100001").get("startIndex"));
		assertEquals(5, lv.getExpandableListAdapter().getGroupCount());

		// the tab marker follows the current tab
		Online.show(tab, 1);
		TabWidget tabs = tab.getTabWidget();
		assertEquals(View.VISIBLE, tabs.getChildAt(1).findViewById(R.id.tab_icon).getVisibility());
		assertEquals(View.GONE, tabs.getChildAt(0).findViewById(R.id.tab_icon).getVisibility());
	}

	private static Map<String, String> last(String column) {
		// Later matches overwrite earlier ones, so the newest request for the column is returned,
		// or null when none matched.
		Map<String, String> found = null;
		for (Map<String, String> r : StubServer.requests("music_new/getMusicsByColumn")) {
			if (column.equals(r.get("columnId"))) {
				found = r;
			}
		}
		return found;
	}

	@Test
	public void changeDistrictReloadsTheColumns() throws Exception {
		OnlineTabActivity tab = Online.tab();
		Online.login(tab);
		// Tab 8 reads 地区 before any district is picked; btn2 on that screen is what starts
		// DistrictActivity.
		Activity area = Online.show(tab, 8);
		assertEquals("地区", label(tab, 8));
		area.findViewById(R.id.btn2).performClick();
		Activity district = Online.next(area);
		assertTrue(district instanceof DistrictActivity);

		ExpandableListView lv = (ExpandableListView) district.findViewById(R.id.district_lv);
		// The region row is tapped first so the province row is among the list's visible children
		// when tapRow looks for 广东.
		Online.tapRow(lv, "华南地区");
		Online.tapRow(lv, "广东");
		AppRun.click(district.getWindow().getDecorView(), "确定");
		// Success shows on the tab: the label turns to 广东, the district screen finishes, tab 8
		// stays current and its list reloads with 春风十里路.
		assertTrue(AppRun.settleUntil(5000, () -> "广东".equals(label(tab, 8))));
		assertTrue(district.isFinishing());
		assertEquals(8, tab.getTabHost().getCurrentTab());
		AppRun.settleUntil(3000, () -> Online.texts(tab.getCurrentActivity()).contains("春风十里路"));
		assertTrue(Online.texts(tab.getCurrentActivity()).contains("春风十里路"));
	}

	private static String label(OnlineTabActivity tab, int i) {
		// Reads the text of the tab_text view inside child i of the tab widget.
		return ((TextView) tab.getTabWidget().getChildAt(i).findViewById(R.id.tab_text)).getText().toString();
	}

	/** The district button can be dragged: a sideways drag moves it, only a tap opens DistrictActivity. */
	@Test
	public void dragMovesTheDistrictButtonTapOpensDistricts() throws Exception {
		OnlineTabActivity tab = Online.tab();
		Activity area = Online.show(tab, 8);
		View btn = area.findViewById(R.id.btn2);
		assertEquals(View.VISIBLE, btn.getVisibility());
		// Down at x 5 and a move to x 12 make a 7-pixel sideways drag, after which no activity may
		// start; down and up at the same x counts as a tap.
		touch(btn, MotionEvent.ACTION_DOWN, 5);
		touch(btn, MotionEvent.ACTION_MOVE, 12);
		touch(btn, MotionEvent.ACTION_UP, 12);
		AppRun.settle(200);
		assertNull(Online.next(area));

		touch(btn, MotionEvent.ACTION_DOWN, 5);
		touch(btn, MotionEvent.ACTION_UP, 5);
		AppRun.settle(200);
		assertTrue(Online.next(area) instanceof DistrictActivity);
	}

	private static void touch(View v, int action, float x) {
		long t = SystemClock.uptimeMillis();
		// Builds one event at the current time with the given x, a fixed y of 5 and no meta state,
		// dispatches it straight to the view, and recycles it because MotionEvent instances are
		// pooled.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, 5, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}
}
