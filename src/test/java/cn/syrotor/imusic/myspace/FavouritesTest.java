/*
 * Favourites three songs for a logged-in user through MySpaceService, then drives the favourites
 * page. It checks the order shown and the paging fields of the list request, removes one favourite
 * in batch mode, checks the toast for an empty selection, and downloads another song into the
 * track folder. The data folder and the download service's static instance are reset first, so the
 * single download row and its file come from this test. The remaining two favourites are removed
 * at the end, leaving the stub server's favourites as they were.
 */
package cn.syrotor.imusic.myspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.myspace.MyCollectionMusicActivity;
import cn.syrotor.imusic.db.manager.DownLoadMusicDBManager;
import cn.syrotor.imusic.service.FileDLService;
import cn.syrotor.imusic.service.MySpaceService;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.util.FileUtil;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	/** Favourites, a page of them newest first; one removed; one downloaded into the music folder. */
	@Test
	public void pagedRemovedDownloaded() {
		AppRun.host();
		ReflectionHelpers.setStaticField(FileDLService.class, "dlService", null);
		FileUtil.RecursionDeleteFile(new File(Constant.STORAGE_DATA));
		AppRun.login("18900000001");
		// A bare activity serves as the context for service calls made outside any page.
		Activity any = Robolectric.buildActivity(Activity.class).setup().get();
		MySpaceService.getInstance().collectMusic(any, "600001,600002,600003", null);
		AppRun.settle(1000);

		MyCollectionMusicActivity a = AppRun.launch(MyCollectionMusicActivity.class, new Intent());
		final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.collect_music_listview_lv);
		AppRun.settleUntil(3000, () -> list.getExpandableListAdapter() != null);
		AppRun.settle(200);
		List<String> shown = AppRun.texts(list);
		// The list is passed as the message so that a failure prints what was shown.
		assertTrue(shown.toString(), shown.indexOf("海边的信") == 0 && shown.indexOf("春风十里路") > 0
				&& shown.indexOf("月光小夜曲") > shown.indexOf("春风十里路"));
		List<Map<String, String>> pages = StubServer.requests("user_new/collect");
		// The last collect request is the page's own; it asks for 20 rows from index 0.
		Map<String, String> page = pages.get(pages.size() - 1);
		assertEquals("0", page.get("startIndex"));
		assertEquals("20", page.get("maxRows"));

		a.findViewById(R.id.collect_operate).performClick();
		ListView ops = (ListView) a.findViewById(R.id.collect_operate_listview_lv);
		AppRun.settle(200);
		// Ticks the row at position 1 in the operate list.
		ops.performItemClick(ops.getChildAt(1), 1, 1);
		AppRun.click(a.findViewById(R.id.collect_viewFlipper), "取消收藏");
		AppRun.settleUntil(3000, () -> ops.getAdapter().getCount() == 2);
		assertEquals(2, ops.getAdapter().getCount());
		List<Map<String, String>> dels = StubServer.requests("user_new/delCollect");
		// Only the ticked song's id is sent for removal.
		assertEquals("600002", dels.get(dels.size() - 1).get("contentIds"));
		AppRun.click(a.findViewById(R.id.collect_viewFlipper), "取消收藏");
		// Pressing remove again with nothing ticked shows this toast, which proves the tick was
		// cleared after the first removal.
		assertEquals("nothing ticked now", "请至少选择一首歌曲", ShadowToast.getTextOfLatestToast());

		ops.performItemClick(ops.getChildAt(1), 1, 1);
		AppRun.click(a.findViewById(R.id.collect_viewFlipper), "下载");
		String file = Constant.STORAGE_TRACK + "月光小夜曲.mp3";
		// Success is a single row in the music download table, checked as a file on disk and as
		// that row's path.
		AppRun.settleUntil(5000, () -> new DownLoadMusicDBManager(a).query().size() == 1);
		assertTrue(new File(file).exists());
		assertEquals(file, new DownLoadMusicDBManager(a).query().get(0).getFilePath());

		MySpaceService.getInstance().delCollect(any, "600001,600003", null);
		AppRun.settle(500);
	}
}
