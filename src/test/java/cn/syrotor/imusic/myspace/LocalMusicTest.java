/*
 * Writes tagged mp3 files into the track folder, registers a media provider stub over them and
 * drives LocalPlayListActivity. It covers the all-songs list, the singer view chosen from the
 * title popup, deleting from an expanded row, batch deleting through the operate list and its
 * confirm dialog, and the search action that opens SearchCrbtShowActivity. Each test clears the
 * data folder first so the page sees only its own files. The provider is registered only after the
 * files exist. Deletions are checked on disk and in both the song list and the singer list.
 */
package cn.syrotor.imusic.myspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.myspace.LocalPlayListActivity;
import cn.syrotor.imusic.activity.myspace.SearchCrbtShowActivity;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.util.FileUtil;
import hoststubs.MediaStub;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {

	/** Local music by song and by singer, and songs deleted from a row and in a batch (file, row and singer go). */
	@Test
	public void bySongBySingerAndDelete() throws Exception {
		AppRun.host();
		FileUtil.RecursionDeleteFile(new File(Constant.STORAGE_DATA));
		// Two songs share one singer and the others have one each, so there are three singers at
		// first and a singer drops out once its only song is gone.
		AppRun.mp3(Constant.STORAGE_TRACK + "月光小夜曲" + ".mp3", "月光小夜曲", "林晓", 1045);
		AppRun.mp3(Constant.STORAGE_TRACK + "春风十里路" + ".mp3", "春风十里路", "林晓", 1045);
		String gone = AppRun.mp3(Constant.STORAGE_TRACK + "海边的信" + ".mp3", "海边的信", "周远", 1045);
		String alone = AppRun.mp3(Constant.STORAGE_TRACK + "夜航" + ".mp3", "夜航", "陈默", 1045);
		// Registered after the files are written, so the provider finds all of them.
		Robolectric.setupContentProvider(MediaStub.class, "media");

		LocalPlayListActivity a = AppRun.launch(LocalPlayListActivity.class, new Intent());
		AppRun.settle(300);
		ExpandableListView songs = (ExpandableListView) a.findViewById(R.id.local_allmusic_lv);
		String all = AppRun.texts(songs).toString();
		assertTrue(all, all.contains("月光小夜曲") && all.contains("春风十里路") && all.contains("夜航"));
		// One group per file, four in all.
		assertEquals(4, songs.getExpandableListAdapter().getGroupCount());
		assertFalse(AppRun.texts(a.getWindow().getDecorView()).contains(a.getString(R.string.list_no_tracks)));

		a.findViewById(R.id.title_layout).performClick();
		AppRun.click(org.robolectric.Shadows.shadowOf(a.getApplication()).getLatestPopupWindow().getContentView(), "歌手");
		ListView singers = (ListView) a.findViewById(R.id.local_singerlist);
		// Three singers in the expected order, each listed once even though one has two songs.
		assertEquals(List.of("陈默", "林晓", "周远"), AppRun.texts(singers));
		// The first singer has a single song; expanding that song's row exposes the delete action.
		singers.performItemClick(singers.getChildAt(0), 0, 0);
		songs.expandGroup(0);
		AppRun.settle(200);
		AppRun.click(songs, a.getString(R.string.dl_title_file_del));
		AppRun.settle(300);
		assertFalse(new File(alone).exists());
		// Deleting that singer's only song leaves two singers, with the multi-song singer now
		// first.
		assertEquals("a singer with no song left goes", 2, singers.getAdapter().getCount());
		assertEquals("林晓", singers.getAdapter().getItem(0));
		singers.performItemClick(singers.getChildAt(0), 0, 0);
		AppRun.settle(200);
		// The song list is read again by id, so it shows the current view.
		String lin = AppRun.texts(a.findViewById(R.id.local_allmusic_lv)).toString();
		assertTrue(lin.contains("春风十里路"));
		// Opening the remaining multi-song singer shows only that singer's songs.
		assertFalse(lin.contains("海边的信"));

		a.findViewById(R.id.title_layout).performClick();
		AppRun.click(org.robolectric.Shadows.shadowOf(a.getApplication()).getLatestPopupWindow().getContentView(), "全部歌曲");
		a.findViewById(R.id.local_operate).performClick();
		AppRun.settle(200);
		ListView ops = (ListView) a.findViewById(R.id.local_operatelist);
		int row = 0;
		// The operate list's order is not assumed: rows are built from the adapter until one holds
		// the target song.
		while (!AppRun.texts(ops.getAdapter().getView(row, null, ops)).toString().contains("海边的信")) {
			row++;
		}
		ops.setSelection(row);
		AppRun.settle(100);
		// getChildAt takes an on-screen index, so the first visible position is subtracted; row 3
		// with position 1 first visible is child 2.
		ops.performItemClick(ops.getChildAt(row - ops.getFirstVisiblePosition()), row, row);
		a.findViewById(R.id.local_playlist_delete_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
		AppRun.settleUntil(3000, () -> !new File(gone).exists());
		AppRun.settle(300);
		assertFalse(new File(gone).exists());
		assertFalse(AppRun.texts(ops).toString().contains("海边的信"));
		// The singer whose last song was deleted goes too, leaving one.
		assertEquals("the singer list follows", 1, singers.getAdapter().getCount());
		assertEquals("林晓", singers.getAdapter().getItem(0));
	}

	/** A batch delete in one singer's view takes only the ticked song: the other singers' songs stay. */
	@Test
	public void batchDeleteInASingersViewKeepsTheOthers() throws Exception {
		AppRun.host();
		FileUtil.RecursionDeleteFile(new File(Constant.STORAGE_DATA));
		String gone = AppRun.mp3(Constant.STORAGE_TRACK + "月光小夜曲" + ".mp3", "月光小夜曲", "林晓", 1045);
		AppRun.mp3(Constant.STORAGE_TRACK + "春风十里路" + ".mp3", "春风十里路", "林晓", 1045);
		AppRun.mp3(Constant.STORAGE_TRACK + "海边的信" + ".mp3", "海边的信", "周远", 1045);
		Robolectric.setupContentProvider(MediaStub.class, "media");
		LocalPlayListActivity a = AppRun.launch(LocalPlayListActivity.class, new Intent());
		AppRun.settle(300);
		a.findViewById(R.id.title_layout).performClick();
		AppRun.click(org.robolectric.Shadows.shadowOf(a.getApplication()).getLatestPopupWindow().getContentView(), "歌手");
		ListView singers = (ListView) a.findViewById(R.id.local_singerlist);
		// Found by text so that the singer order does not matter.
		int lin = AppRun.texts(singers).indexOf("林晓");
		singers.performItemClick(singers.getChildAt(lin), lin, lin);
		a.findViewById(R.id.local_operate).performClick();
		AppRun.settle(200);
		ListView ops = (ListView) a.findViewById(R.id.local_operatelist);
		// In a singer's view the operate list holds only that singer's two songs.
		assertEquals(2, ops.getAdapter().getCount());
		// Picks whichever of the two rows holds the song to delete.
		int row = AppRun.texts(ops.getAdapter().getView(0, null, ops)).toString().contains("月光小夜曲") ? 0 : 1;
		ops.performItemClick(ops.getChildAt(row), row, row);
		a.findViewById(R.id.local_playlist_delete_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
		AppRun.settleUntil(3000, () -> !new File(gone).exists());
		AppRun.settle(300);
		// Both singers remain, so only the ticked song was deleted.
		assertEquals("the other singer stays", 2, singers.getAdapter().getCount());
	}

	/** A local song's row finds the song's ring-back tones (search by name and singer) and shows them. */
	@Test
	public void searchesRingBackTones() throws Exception {
		AppRun.host();
		FileUtil.RecursionDeleteFile(new File(Constant.STORAGE_DATA));
		AppRun.mp3(Constant.STORAGE_TRACK + "月光小夜曲" + ".mp3", "月光小夜曲", "林晓", 1045);
		Robolectric.setupContentProvider(MediaStub.class, "media");
		LocalPlayListActivity a = AppRun.launch(LocalPlayListActivity.class, new Intent());
		ExpandableListView songs = (ExpandableListView) a.findViewById(R.id.local_allmusic_lv);
		songs.expandGroup(0);
		AppRun.settle(200);
		AppRun.click(songs, "搜彩铃");
		// The search runs before the result page starts, so the test waits for the started intent.
		AppRun.settleUntil(3000, () -> org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null);
		Activity found = AppRun.follow(a);
		assertTrue(found instanceof SearchCrbtShowActivity);
		ExpandableListView tones = (ExpandableListView) found.findViewById(R.id.searchring_expandable);
		assertTrue(AppRun.texts(tones).contains("月光小夜曲"));
		// The expand arrow of the first result row has a drawable set.
		assertTrue("the row's arrow follows the list", ((android.widget.ImageView) tones.getChildAt(0).findViewById(R.id.cailing_expand)).getDrawable() != null);
	}
}
