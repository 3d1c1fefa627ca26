/*
 * Walks the ring-library tab of the main shell and the screens it opens, with StubServer supplying
 * the data each screen shows and recording the search requests it receives. Each test gets a fresh
 * host in setUp, opens the tab through ringLibTab, then moves from screen to screen by clicking a
 * row or banner, using open to start and check the next activity and shows to wait for a known
 * text.
 */
package cn.syrotor.imusic.ringlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.MainTabFlingActivity;
import cn.syrotor.imusic.activity.SearchActivity;
import cn.syrotor.imusic.activity.hot.SongListActivity;
import cn.syrotor.imusic.activity.myspace.MySpaceFriendsCrbtActivity;
import cn.syrotor.imusic.activity.ringlib.ArtistListActivity;
import cn.syrotor.imusic.activity.ringlib.BoardlistActivity;
import cn.syrotor.imusic.activity.ringlib.BoradActivity;
import cn.syrotor.imusic.activity.ringlib.RankingListActivity;
import cn.syrotor.imusic.activity.ringlib.RingLibArtistActivity;
import cn.syrotor.imusic.activity.ringlib.RingLibClassifyActivity;
import cn.syrotor.imusic.activity.ringlib.RingLibMainActivity;
import cn.syrotor.imusic.activity.ringlib.WebShowActivity;
import cn.syrotor.imusic.adapter.OnLineArtistGridViewAdapter;
import cn.syrotor.imusic.model.column.SingerClassify;
import cn.syrotor.imusic.util.Constant;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RingLibTest {

	@Before
	public void setUp() {
		AppRun.host();
	}

	/** Starts the activity the given one asked for last and checks its class. */
	private static Activity open(Activity from, Class<?> expected) {
		Activity next = AppRun.follow(from);
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
		// The class must match exactly; a subclass of the expected activity fails.
		assertEquals(expected, next.getClass());
		return next;
	}

	/** Waits until the screen shows the given text. */
	private static void shows(Activity a, String text) {
		View root = a.getWindow().getDecorView();
		// Polls for up to 5000 ms; on failure the message lists every text on screen.
		assertTrue(text + " not in " + AppRun.texts(root), AppRun.settleUntil(5000, () -> AppRun.texts(root).contains(text)));
	}

	private static void clickItem(AdapterView<?> list, int position) {
		// The row view comes from the adapter itself, and the position doubles as the row id, so
		// the click reaches the list's item listener with a real row.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppRun.settle(100);
	}

	private static RingLibMainActivity ringLibTab() {
		// START_TAB_INDEX 1 opens the shell on its second tab; the cast fails if that tab's
		// activity is not RingLibMainActivity.
		TabActivity shell = AppRun.launch(MainTabFlingActivity.class,
				new Intent().putExtra(Constant.START_TAB_INDEX, 1));
		AppRun.settle(500);
		return (RingLibMainActivity) shell.getCurrentActivity();
	}

	@Test
	public void bannerShowsAndEachKindOpensItsTarget() {
		RingLibMainActivity tab = ringLibTab();
		AdapterView<?> gallery = (AdapterView<?>) tab.findViewById(R.id.gallery);
		assertTrue(AppRun.settleUntil(5000, () -> gallery.getAdapter() != null));
		// the gallery is endless: position p shows banner p % 3
		int first = gallery.getSelectedItemPosition() / 3 * 3;
		assertTrue(gallery.getChildCount() > 0);
		// the page dots take room only once there are pages
		assertTrue(tab.findViewById(R.id.pageIndicator).getWidth() > 0);
		gallery.performItemClick(null, first, 0);
		assertEquals("http://www.music-service.example/page/event.html",
				open(tab, WebShowActivity.class).getIntent().getStringExtra("url"));
		gallery.performItemClick(null, first + 1, 0);
		Activity songs = open(tab, SongListActivity.class);
		shows(songs, "月光小夜曲");
		gallery.performItemClick(null, first + 2, 0);
		open(tab, SearchActivity.class);
		// the server has one 模块 banner (000000); the other ids are set on it
		Object module = gallery.getAdapter().getItem(2);
		ReflectionHelpers.setField(module, "activeId", "000001");
		gallery.performItemClick(null, first + 2, 0);
		open(tab, MySpaceFriendsCrbtActivity.class);
		ReflectionHelpers.setField(module, "activeId", "000009");
		gallery.performItemClick(null, first + 2, 0);
		// With activeId 000009 the click starts nothing.
		assertNull(shadowOf(tab).getNextStartedActivity());
	}

	@Test
	public void searchByHotWordByKeywordSecondPageAndNoResult() {
		RingLibMainActivity tab = ringLibTab();
		tab.findViewById(R.id.tab_search).performClick();
		SearchActivity search = (SearchActivity) open(tab, SearchActivity.class);
		// 01.林晓 is the first hot-word row; clicking it searches that word with isSysKeyword Y.
		shows(search, "01.林晓");
		clickItem((ListView) search.findViewById(R.id.hotcord_lv), 0);
		shows(search, "春风十里路");
		// the list is short, so the end shows at once and the second page is asked for
		assertTrue(AppRun.settleUntil(3000, () -> searched("林晓", "Y").contains("20")));
		EditText et = (EditText) search.findViewById(R.id.search_et);
		et.setText("海边");
		// Enter on the keyboard: a key-down and a key-up make one query
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		shows(search, "海边的信");
		// a new query starts again from the first page
		assertTrue(AppRun.settleUntil(3000, () -> searched("海边", "N").equals(Arrays.asList("0", "20"))));
		et.setText("没有这首歌");
		// This query goes through the search button instead of Enter and expects the empty-result
		// text.
		search.findViewById(R.id.search_sure).performClick();
		shows(search, "你没有查询记录");
	}

	@Test
	public void searchStartsFromSingerNameExtraAndTenthCategoryHasThumbnail() {
		SearchActivity search = AppRun.launch(SearchActivity.class,
				new Intent().putExtra("singerName", "星空乐队").putExtra("search", true));
		shows(search, "梦想起航");
		// nine fallback thumbnails are used in turn
		List<SingerClassify> cats = new ArrayList<SingerClassify>();
		for (int i = 0; i < 10; i++) {
			cats.add(new SingerClassify(String.valueOf(i), "类" + i, null, null));
		}
		OnLineArtistGridViewAdapter adapter = new OnLineArtistGridViewAdapter(search, R.layout.online_artist_gridviewitem, cats);
		// Position 9 is the first past the nine thumbnails named above; the view must still get a
		// background.
		View tenth = adapter.getView(9, null, new GridView(search));
		assertNotNull(tenth.findViewById(R.id.online_artist_photo).getBackground());
	}

	/** startIndex of each search request for the keyword. */
	private static List<String> searched(String keyword, String sys) {
		List<String> out = new ArrayList<String>();
		for (Map<String, String> r : StubServer.requests("music_new/search")) {
			// Requests for other keywords or the other keyword kind are skipped, so earlier
			// queries in the same test don't mix in.
			if (keyword.equals(r.get("keyword")) && sys.equals(r.get("isSysKeyword"))) {
				out.add(r.get("startIndex"));
			}
		}
		return out;
	}

	@Test
	public void rankingSongs() {
		RingLibMainActivity tab = ringLibTab();
		ListView rows = (ListView) tab.findViewById(R.id.ringlib_lv);
		// Row 0 of the ring-library list opens the rankings; row 1 of the rankings opens that
		// ranking's songs.
		clickItem(rows, 0);
		Activity ranking = open(tab, RankingListActivity.class);
		shows(ranking, "新歌榜");
		clickItem((ListView) ranking.findViewById(R.id.rankinglist), 1);
		shows(open(ranking, SongListActivity.class), "山间晨曲");
	}

	@Test
	public void singerCategorySingerSongs() {
		RingLibMainActivity tab = ringLibTab();
		// Row 1 opens singer categories; grid item 1 opens its singers, and singer row 0 opens
		// that singer's songs.
		clickItem((ListView) tab.findViewById(R.id.ringlib_lv), 1);
		Activity cats = open(tab, RingLibArtistActivity.class);
		shows(cats, "华语男歌手");
		clickItem((GridView) cats.findViewById(R.id.online_artists), 1);
		Activity singers = open(cats, ArtistListActivity.class);
		shows(singers, "周远");
		assertEquals("the page's loading spinner goes", View.GONE, singers.findViewById(R.id.loading).getVisibility());
		clickItem(((ArtistListActivity) singers).getListView(), 0);
		shows(open(singers, SongListActivity.class), "海边的信");
	}

	@Test
	public void playlistSongs() {
		RingLibMainActivity tab = ringLibTab();
		// Row 2 opens the playlist boards, and board row 1 opens its songs in BoradActivity.
		clickItem((ListView) tab.findViewById(R.id.ringlib_lv), 2);
		Activity boards = open(tab, BoardlistActivity.class);
		shows(boards, "流行风向榜");
		clickItem((ListView) boards.findViewById(R.id.online_boards), 1);
		shows(open(boards, BoradActivity.class), "城市之光");
	}

	@Test
	public void categoryLabelSongs() {
		RingLibMainActivity tab = ringLibTab();
		clickItem((ListView) tab.findViewById(R.id.ringlib_lv), 3);
		Activity classify = open(tab, RingLibClassifyActivity.class);
		shows(classify, "场景");
		ExpandableListView groups = (ExpandableListView) classify.findViewById(R.id.expandable_classify);
		// The label grid is looked up after group 1 is expanded, so its child views are in the
		// tree.
		groups.expandGroup(1);
		AppRun.settle(200);
		shows(classify, "睡前");
		GridView labels = (GridView) groups.findViewById(R.id.label_gv);
		// Label 1 of the expanded group opens a song list.
		clickItem(labels, 1);
		shows(open(classify, SongListActivity.class), "山间晨曲");
	}
}
