/*
 * Runs ring downloads through SetRingToneService and FileDLService and checks what ends up on the
 * downloads page, in the download table and in the ringtone settings. setUp clears the
 * FileDLService static instance and the data folder, so every test starts with no queue and no
 * files. It also registers a media provider stub, in which the finished file's path is looked up.
 * Downloads finish on other threads, so the tests poll with settleUntil or a sleep loop instead of
 * asserting at once.
 */
package cn.syrotor.imusic.myspace;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.myspace.LocalDownloadActivity;
import cn.syrotor.imusic.db.manager.DownLoadCrbtDBManager;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.service.FileDLService;
import cn.syrotor.imusic.service.SetRingToneService;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.util.FileUtil;
import hoststubs.ContactsStub;
import hoststubs.ScannerMediaStub;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	@Before
	public void host() {
		AppRun.host();
		// Cleared so that a queue left by an earlier test does not carry into this one.
		ReflectionHelpers.setStaticField(FileDLService.class, "dlService", null);
		// Without this, a file from an earlier run would already exist and the wait loop in
		// removedAsItFinishes would end before the write.
		FileUtil.RecursionDeleteFile(new File(Constant.STORAGE_DATA));
		Robolectric.setupContentProvider(ScannerMediaStub.class, "media");
	}

	/**
	 * Only the id, the name and a ring address derived from the id are set; name and folder decide
	 * the file path the tests expect.
	 */
	static Music ring(String id, String name) {
		Music m = new Music();
		m.setContentId(id);
		m.setMusicName(name);
		m.setRingtoneAddr("http://www.music-service.example/file/" + id + "_r.mp3");
		return m;
	}

	/** A ring download shows in my downloads (also after the list was empty), runs to its end (the page empty again) and becomes the ringtone. */
	@Test
	public void runsToEndAndSetsRingtone() throws Exception {
		ActivityController<LocalDownloadActivity> c = Robolectric.buildActivity(LocalDownloadActivity.class, new Intent()).setup();
		LocalDownloadActivity a = c.get();
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.localdown_listview);
		// With nothing queued, the list is hidden.
		assertEquals(View.GONE, list.getVisibility());

		SetRingToneService.getInstance().downloadRingtone(a, ring("600008", "欢乐铃声"), RingtoneManager.TYPE_RINGTONE, "000002");
		// The full lifecycle cycle makes the page show the newly queued download: one group,
		// visible.
		c.pause().stop().restart().start().resume();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());

		String file = Constant.STORAGE_CRBT + "欢乐铃声.mp3";
		// A set default ringtone marks the end of the flow; by then the item has left the list and
		// the empty view shows.
		AppRun.settleUntil(5000, () -> RingtoneManager.getActualDefaultRingtoneUri(a, RingtoneManager.TYPE_RINGTONE) != null);
		assertEquals(0, list.getExpandableListAdapter().getGroupCount());
		assertEquals("the page says nothing is downloading", View.VISIBLE, a.findViewById(R.id.localdown_emptyview).getVisibility());
		assertEquals(file, new DownLoadCrbtDBManager(a).query().get(0).getFilePath());
		// The download row and the media row behind the ringtone URI both point at the same file.
		assertEquals(file, path(a, RingtoneManager.getActualDefaultRingtoneUri(a, RingtoneManager.TYPE_RINGTONE)));
	}

	/** Each queued ring keeps its own use: a contact's ring queued before a phone ring still goes to the contact. */
	@Test
	public void eachDownloadKeepsItsType() {
		ContactsStub contacts = ContactsStub.register();
		long zhang = contacts.addContact("张三", "13800000001");
		LocalDownloadActivity a = AppRun.launch(LocalDownloadActivity.class, new Intent());

		// Queued first for one contact's raw id, with the phone ring right behind it, so the two
		// share the queue.
		SetRingToneService.getInstance().downloadRingtone(a, ring("600009", "清晨闹铃"), 5,
				new ArrayList<Integer>(List.of(ContactsStub.rawId(zhang))), "000002");
		SetRingToneService.getInstance().downloadRingtone(a, ring("600008", "欢乐铃声"), RingtoneManager.TYPE_RINGTONE, "000002");
		AppRun.settleUntil(5000, () -> contacts.ringtoneOf("张三") != null
				&& RingtoneManager.getActualDefaultRingtoneUri(a, RingtoneManager.TYPE_RINGTONE) != null);
		// The contact's ring lands in the track folder and the phone ring in the CRBT folder, so
		// neither took the other's type or target.
		assertEquals(Constant.STORAGE_TRACK + "清晨闹铃.mp3", path(a, Uri.parse(contacts.ringtoneOf("张三"))));
		assertEquals(Constant.STORAGE_CRBT + "欢乐铃声.mp3", path(a, RingtoneManager.getActualDefaultRingtoneUri(a, RingtoneManager.TYPE_RINGTONE)));
	}

	/** A download removed from the list after its file is written, before the finish reaches the screen, still ends. */
	@Test
	public void removedAsItFinishes() throws Exception {
		LocalDownloadActivity a = AppRun.launch(LocalDownloadActivity.class, new Intent());
		FileDLService dl = FileDLService.getDLService(a);
		SetRingToneService.getInstance().downloadRingtone(a, ring("600008", "欢乐铃声"), RingtoneManager.TYPE_RINGTONE, "000002");
		File file = new File(Constant.STORAGE_CRBT + "欢乐铃声.mp3");
		// At most 250 polls of 20 ms, about 5 seconds, waiting for the file on disk, so the
		// removal falls after the write but before the finish is handled.
		for (int i = 0; i < 250 && !file.exists(); i++) {
			Thread.sleep(20);
		}
		dl.removeDownloadInfo(dl.getDownLoadList().get(0));
		AppRun.settle(500);
		// The queue ends empty; the finishing item is not re-added or left behind.
		assertEquals(0, dl.getDownLoadList().size());
	}

	/**
	 * Reads the _data column, the file path, of a media URI and returns null when there is no row;
	 * the cursor is closed by try-with-resources.
	 */
	private static String path(android.content.Context c, Uri uri) {
		try (Cursor cur = c.getContentResolver().query(uri, new String[] {"_data"}, null, null, null)) {
			return cur.moveToFirst() ? cur.getString(0) : null;
		}
	}
}
