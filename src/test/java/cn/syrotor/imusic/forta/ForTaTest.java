/*
 * Tests the For-TA flows end to end under Robolectric: choosing the 爸爸 label, picking contacts
 * through MySpaceAddContactActivity1 and setting a song as their ringtone, then viewing, changing
 * and editing that ringtone from the already-set list, plus the all list. setUp registers two
 * contacts and a media provider before each test, and tearDown clears the static
 * IMusicApplication.forTaLabel that setRing sets. setRing puts a ringtone in place through
 * SetRingToneService so that later tests start from a set song. openInfo walks from the
 * already-set list to that song's page, and pick plays the picker a screen asked for and hands its
 * result back.
 */
package cn.syrotor.imusic.forta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.myspace.ForTaChangeMusicActivity;
import cn.syrotor.imusic.activity.myspace.MySpaceAddContactActivity1;
import cn.syrotor.imusic.activity.myspace.MySpaceForAllActivity;
import cn.syrotor.imusic.activity.myspace.MySpaceForTaActivity;
import cn.syrotor.imusic.activity.myspace.MySpaceForTaHaveSetActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.db.manager.ForTaPersonRingManager;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.service.FileDLService;
import cn.syrotor.imusic.service.SetRingToneService;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.widget.AlphabetListView;
import cn.syrotor.imusic.widget.KeywordsFlow;
import hoststubs.ContactsStub;
import hoststubs.ScannerMediaStub;

/** For-TA: a label's song as the exclusive ringtone of contacts; the "already set" list; the "all" list. */
@RunWith(RobolectricTestRunner.class)
public class ForTaTest {
	/**
	 * The ringtone a contact shows after being taken off an exclusive song;
	 * takesContactOffItAndAddsOneBack compares against it.
	 */
	private static final String DEFAULT_RING = "content://settings/system/ringtone";
	private ContactsStub contacts;
	/**
	 * Ids of the two registered contacts, which setRing receives as the contacts the song is set
	 * for.
	 */
	private long zhang, li;

	@Before
	public void setUp() {
		AppRun.host();
		// the download service keeps the first test's context
		ReflectionHelpers.setStaticField(FileDLService.class, "dlService", null);
		contacts = ContactsStub.register();
		zhang = contacts.addContact("张三", "13800000001");
		li = contacts.addContact("李四", "18900000003");
		Robolectric.setupContentProvider(ScannerMediaStub.class, "media");
	}

	@After
	public void tearDown() {
		// forTaLabel is static, so leaving it set would carry a label into the next test.
		IMusicApplication.forTaLabel = null;
	}

	@Test
	public void setsLabelSongAsRingtoneOfPickedContacts() {
		Activity forta = AppRun.launch(MySpaceForTaActivity.class, new Intent());
		KeywordsFlow flow = (KeywordsFlow) forta.findViewById(R.id.forta_keywordsflow);
		// The keywords flow fills in after loading, so the test waits up to 5000 ms for the 爸爸
		// label to appear.
		assertTrue(AppRun.settleUntil(5000, () -> AppRun.find(flow, "爸爸") != null));
		AppRun.find(flow, "爸爸").performClick();
		Activity same = AppRun.follow(forta);
		ExpandableListView songs = (ExpandableListView) same.findViewById(R.id.forta_list);
		assertTrue(AppRun.settleUntil(5000, () -> songs.getExpandableListAdapter() != null));
		List<String> screen = AppRun.texts(same.getWindow().getDecorView());
		// The screen texts are the assertion message, so a failure shows what was on screen.
		assertTrue(screen.toString(), screen.containsAll(Arrays.asList("爸爸的电话：", "送给爸爸的歌", "海边的信")));

		// no contact chosen yet: the button does nothing
		View row = expand(songs, 0);
		AppRun.click(row, "设为铃声");
		AppRun.settle(300);
		// No dialog and no ringtone together show that the press was ignored.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(contacts.ringtoneOf("张三"));

		AppRun.click(same.getWindow().getDecorView(), "选择联系人");
		// pick answers the picker request that the 选择联系人 press started.
		pick(same, "张三", "李四");
		// The picked numbers come back to the screen joined by a comma, in pick order.
		assertTrue(AppRun.texts(same.getWindow().getDecorView()).contains("13800000001,18900000003"));
		AppRun.click(expand(songs, 0), "设为铃声");
		// The result dialog appears only after the song is set; up to 8000 ms is allowed.
		assertTrue(AppRun.settleUntil(8000, () -> ShadowDialog.getLatestDialog() != null));

		String uri = contacts.ringtoneOf("张三");
		assertTrue(uri, uri.startsWith("content://media/external/audio/media/"));
		assertEquals(uri, contacts.ringtoneOf("李四"));
		// selectForUri returns one 爸爸 entry for each of the two contacts set to this uri.
		assertEquals(Arrays.asList("爸爸", "爸爸"), new ForTaPersonRingManager(same).selectForUri(uri));
		Dialog done = ShadowDialog.getLatestDialog();
		// The success text joins the contact names with a comma and puts the song in 《》.
		assertTrue(AppRun.texts(done.getWindow().getDecorView()).contains("为张三,李四设置专属铃声《海边的信》成功"));
		AppRun.click(done.getWindow().getDecorView(), "完成");
		// Pressing 完成 closes the songs page.
		assertTrue(same.isFinishing());
	}

	@Test
	public void seesItUnderAlreadySet() {
		String uri = setRing("600003", "海边的信", "周远", zhang, li);
		Activity info = openInfo("海边的信", "给爸爸");
		// The song page is opened with the ringtone's uri as its uri extra.
		assertEquals(uri, info.getIntent().getStringExtra("uri"));
		List<String> screen = AppRun.texts(info.getWindow().getDecorView());
		// The page lists the song, its singer and both contacts.
		assertTrue(screen.toString(), screen.containsAll(Arrays.asList("海边的信", "周远", "张三", "李四")));
	}

	@Test
	public void changesItsSong() {
		String old = setRing("600003", "海边的信", "周远", zhang, li);
		Activity info = openInfo("海边的信", "给爸爸");
		// The test waits until the forta_huan control is visible before pressing 换一首.
		assertTrue(AppRun.settleUntil(5000, () -> info.findViewById(R.id.forta_huan).getVisibility() == View.VISIBLE));
		AppRun.click(info.getWindow().getDecorView(), "换一首");
		// The change screen is launched by hand from the intent the info page started for a
		// result, and its result is fed back with receiveResult below.
		Intent ask = shadowOf(info).getNextStartedActivityForResult().intent;
		Activity change = AppRun.launch(ForTaChangeMusicActivity.class, ask);
		ListView list = (ListView) change.findViewById(R.id.changemusic_list);
		int at = row(list, "春风十里路");
		// Tapping a row in the change list is what gives the change screen its result code and
		// intent.
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
		shadowOf(info).receiveResult(ask, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());

		// until the new song is set, it has no address to add contacts to
		AppRun.click(info.getWindow().getDecorView(), "添加联系人");
		assertEquals("对不起,获取该铃声地址失败,无法添加好友", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(info).peekNextStartedActivity();
		// No picker may have been started: either nothing was started or the next activity is a
		// different one.
		assertFalse(next != null && next.getComponent().getClassName().endsWith("MySpaceAddContactActivity1"));

		// The new song is set after a download, so the test waits until 李四's ringtone differs from
		// the old uri.
		assertTrue(AppRun.settleUntil(8000, () -> !old.equals(contacts.ringtoneOf("李四"))));
		// A short settle lets 张三's update and the page text catch up with 李四's.
		AppRun.settle(200);
		String uri = contacts.ringtoneOf("张三");
		assertEquals(uri, contacts.ringtoneOf("李四"));
		assertTrue(AppRun.texts(info.getWindow().getDecorView()).contains("春风十里路"));
		// Both contacts are read back for the new uri through CommonUtils.personRingCantact.
		assertEquals(Arrays.asList("张三", "李四"),
				CommonUtils.personRingCantact(info.getContentResolver(), uri));
	}

	@Test
	public void takesContactOffItAndAddsOneBack() {
		String uri = setRing("600003", "海边的信", "周远", zhang, li);
		Activity info = openInfo("海边的信", "给爸爸");
		ListView people = (ListView) info.findViewById(R.id.forta_info_list);
		// The 移除 control in 张三's row resets only that contact: 张三 goes back to the default and 李四
		// stays on the song.
		AppRun.click(people.getAdapter().getView(row(people, "张三"), null, people), "移除");
		assertEquals(DEFAULT_RING, contacts.ringtoneOf("张三"));
		assertEquals(uri, contacts.ringtoneOf("李四"));
		// The people list drops to the one remaining contact.
		assertEquals(1, people.getAdapter().getCount());

		AppRun.click(info.getWindow().getDecorView(), "添加联系人");
		// pick answers the picker that the 添加联系人 press started, and 张三 gets the same uri back.
		pick(info, "张三");
		assertEquals(uri, contacts.ringtoneOf("张三"));
		// The list refreshes later than the ringtone, so the count of two is waited for.
		assertTrue(AppRun.settleUntil(3000, () -> people.getAdapter().getCount() == 2));
	}

	@Test
	public void allListSetsOwnRingbackToneForContact() {
		// Gives the user a phone number before the all list loads.
		IMusicApplication.sUser.setPhoneNum("18900000001");
		Activity all = AppRun.launch(MySpaceForAllActivity.class, new Intent());
		ExpandableListView songs = (ExpandableListView) all.findViewById(R.id.forta_list);
		assertTrue(AppRun.settleUntil(5000, () -> songs.getExpandableListAdapter() != null));
		ExpandableListAdapter a = songs.getExpandableListAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < a.getGroupCount(); i++) {
			// The first text in each group view is the song name.
			names.add(AppRun.texts(a.getGroupView(i, false, null, songs)).get(0));
		}
		// the user's own ring-back tones (and ring box) first, then the column's songs (no name twice)
		assertEquals(Arrays.asList("月光小夜曲", "海边的信", "清新铃音盒", "春风十里路", "夏夜晚风"), names);

		AppRun.click(all.getWindow().getDecorView(), "选择联系人");
		pick(all, "张三");
		AppRun.click(expand(songs, 0), "设为铃声");
		// The set is over once the latest dialog is no longer a ProgressDialog, meaning the result
		// dialog has replaced it.
		assertTrue(AppRun.settleUntil(8000, () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)));
		assertTrue(contacts.ringtoneOf("张三").startsWith("content://media/external/audio/media/"));
		// 李四 was not picked and has no ringtone at all.
		assertNull(contacts.ringtoneOf("李四"));
		assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains("为张三设置专属铃声《月光小夜曲》成功"));
	}

	/** A song set earlier, for the label 爸爸, as SameBady sets it (download type 5 and the scan). */
	private String setRing(String id, String name, String singer, long... contactIds) {
		Application app = RuntimeEnvironment.getApplication();
		// Set statically before the download; tearDown clears it.
		IMusicApplication.forTaLabel = "爸爸";
		ArrayList<Integer> raw = new ArrayList<Integer>();
		for (long c : contactIds) {
			// Each contact id becomes the raw-contact id that the service takes.
			raw.add(ContactsStub.rawId(c));
		}
		// The song url is built from the id as <id>_r.mp3 on the music service host.
		Music song = new Music(id, name, singer, "http://www.music-service.example/file/" + id + "_r.mp3", false);
		SetRingToneService.getInstance().downloadRingtone(app, song, 5, raw, "000009");
		// The call returns before the ringtone is set, so the method waits on 李四, the second
		// contact, and then returns 张三's uri, which the tests expect to equal 李四's.
		assertTrue(AppRun.settleUntil(8000, () -> contacts.ringtoneOf("李四") != null));
		return contacts.ringtoneOf("张三");
	}

	/** "Already set" → the song's page. */
	private Activity openInfo(String song, String who) {
		Activity has = AppRun.launch(MySpaceForTaHaveSetActivity.class, new Intent());
		ExpandableListView list = (ExpandableListView) has.findViewById(R.id.fortaset_expandable);
		// Child 0 of group 0 must be the song's row, with its texts checked as the song and then
		// who it is for.
		View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		assertEquals(Arrays.asList(song, who), AppRun.texts(child));
		// Position 1 is the row after group 0's header, which is the child checked above.
		list.performItemClick(child, 1, 0);
		Activity info = AppRun.follow(has);
		// Lets the song page load its contacts before the caller uses it.
		AppRun.settle(300);
		return info;
	}

	/** The picker the screen asked for: taps the names, confirms, and hands the result back. */
	static void pick(Activity from, String... names) {
		// Reads the intent the screen started for a result, so pick must be called right after the
		// press that opens the picker.
		Intent ask = shadowOf(from).getNextStartedActivityForResult().intent;
		Activity picker = AppRun.launch(MySpaceAddContactActivity1.class, ask);
		ListView list = ((AlphabetListView) picker.findViewById(R.id.list_view)).getmListView();
		// Waits up to 10000 ms for the picker's rows.
		AppRun.settleUntil(10000, () -> list.getAdapter().getCount() > 0);
		for (String n : names) {
			int at = row(list, n);
			list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
		}
		// The confirm label must match the count; for example, two names give 确定(2).
		AppRun.click(picker.findViewById(R.id.contact_add), "确定(" + names.length + ")");
		// The picker's result code and intent are delivered back to the asking screen.
		shadowOf(from).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		AppRun.settle(100);
	}

	/**
	 * Returns the first row whose texts contain the text, building each row with getView, and
	 * throws an AssertionError when nothing matches; ContactPickerTest uses it too.
	 */
	static int row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (AppRun.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static View expand(ExpandableListView list, int group) {
		// The group is expanded before its first child, which holds the 设为铃声 control, is built.
		list.expandGroup(group);
		return list.getExpandableListAdapter().getChildView(group, 0, true, null, list);
	}
}
