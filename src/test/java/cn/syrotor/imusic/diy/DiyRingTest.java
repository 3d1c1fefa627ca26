/*
 * Exercises the DIY ring features on files under Constant.STORAGE_RECORDS: recording with pause
 * and resume, cutting a range out of an MP3, and giving a saved ring to a contact as its ringtone.
 * Each test ends in the DIY list screen, which shows the rings saved earlier in that test.
 * Recording and cutting work over time, so each step waits with settle or settleUntil before
 * reading the clock, the dialogs or the files.
 */
package cn.syrotor.imusic.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.more.CutActivity;
import cn.syrotor.imusic.activity.more.DIYActivity;
import cn.syrotor.imusic.activity.more.DIYLuyinActivity;
import cn.syrotor.imusic.activity.myspace.MySpaceAddContactActivity1;
import cn.syrotor.imusic.db.DIYRingDBHelper;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.soundfile.CheapSoundFile;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.widget.MP3Recorder;
import hoststubs.ContactsStub;

@RunWith(RobolectricTestRunner.class)
public class DiyRingTest {

	@Test
	public void recordPauseResumeSaveAndList() {
		AppRun.host();
		DIYLuyinActivity rec = AppRun.launch(DIYLuyinActivity.class, new Intent());
		// The same button starts recording, while luyin_start toggles pause and resume.
		rec.findViewById(R.id.luyin_playandstop).performClick(); // start
		final TextView clock = (TextView) rec.findViewById(R.id.luyin_play_time);
		assertTrue("the clock runs while recording", AppRun.settleUntil(10000, () -> clock.getText().toString().equals("00:01")));
		rec.findViewById(R.id.luyin_start).performClick(); // pause
		AppRun.settle(500);
		rec.findViewById(R.id.luyin_start).performClick(); // resume
		// Waiting for "00:02", not "00:01", shows the clock keeps its count across the pause
		// instead of restarting.
		assertTrue("and again after resuming", AppRun.settleUntil(10000, () -> clock.getText().toString().equals("00:02")));
		rec.findViewById(R.id.luyin_start).performClick(); // pause, then save
		AppRun.settle(300);
		rec.findViewById(R.id.luyin_save).performClick();
		Dialog name = ShadowDialog.getLatestDialog();
		// The save dialog proposes the next free name, "录音1" for the first take.
		assertEquals("录音1", ((TextView) name.findViewById(R.id.simple_dialog_content_tv)).getText().toString());
		name.findViewById(R.id.btn_dialog_sure).performClick();
		AppRun.settle(1000);
		File saved = new File(Constant.STORAGE_RECORDS + "录音1.mp3");
		long first = saved.length();
		assertTrue(first > 0);

		// A second take is saved under its own name and leaves the first one as it was.
		ShadowDialog.getLatestDialog().findViewById(R.id.diy_continueDIY).performClick();
		rec.findViewById(R.id.luyin_playandstop).performClick();
		assertTrue(AppRun.settleUntil(10000, () -> clock.getText().toString().equals("00:01")));
		rec.findViewById(R.id.luyin_start).performClick();
		AppRun.settle(300);
		rec.findViewById(R.id.luyin_save).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
		AppRun.settle(1000);
		assertEquals(first, saved.length());
		assertTrue(new File(Constant.STORAGE_RECORDS + "录音2.mp3").length() > 0);

		DIYActivity diy = AppRun.launch(DIYActivity.class, new Intent());
		ExpandableListView list = (ExpandableListView) diy.findViewById(R.id.diy_list);
		// One list group for each of the two saved takes.
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		shadowOf(diy).getNextStartedActivity();
	}

	@Test
	public void cutARangeIntoAShorterRingThatIsListed() throws Exception {
		AppRun.host();
		final String whole = Constant.STORAGE_RECORDS + "整首.mp3";
		// Records at 32000 Hz straight into the file until it passes 24000 bytes, long enough to
		// cover the 2.6 s end point used below.
		final MP3Recorder recorder = new MP3Recorder(whole, 32000);
		recorder.start();
		AppRun.settleUntil(8000, () -> new File(whole).length() > 24000);
		recorder.stop();
		AppRun.settle(500);

		// Kept as a controller so the screen can be destroyed at the end and the unbinding
		// checked.
		ActivityController<CutActivity> shown = Robolectric.buildActivity(CutActivity.class, new Intent().putExtra("path", whole)).setup();
		CutActivity cut = shown.get();
		AppRun.settle(100);
		// The shown name is the file name without its ".mp3".
		assertEquals("整首", ((TextView) cut.findViewById(R.id.cutringName)).getText().toString());
		SeekBar bar = (SeekBar) cut.findViewById(R.id.cutring_seekbar);
		// Max and progress are set by hand, so the bar positions mean 1.125 s and 2.6 s.
		bar.setMax(3000);
		bar.setProgress(1125);
		cut.findViewById(R.id.cut_ring_start_btn).performClick();
		bar.setProgress(2600);
		AppRun.click(cut.getWindow().getDecorView(), "设为终点");
		Dialog save = ShadowDialog.getLatestDialog();
		((EditText) save.findViewById(R.id.file_save_name_et)).setText("片段");
		save.findViewById(R.id.btn_dialog_sure).performClick();
		final File part = new File(Constant.STORAGE_RECORDS + "片段.mp3");
		assertTrue(AppRun.settleUntil(5000, () -> part.length() > 0));
		AppRun.settle(500);
		assertTrue("shorter than the whole", part.length() < new File(whole).length());
		// 1.125 s to 2.6 s at 32 kHz and 64 kbit/s: 41 frames of 288 bytes.
		assertEquals(41 * 288, part.length(), 288);
		Dialog result = ShadowDialog.getLatestDialog();
		result.findViewById(R.id.diy_back).performClick();
		assertTrue(!result.isShowing());
		// Reading the cut back yields the recorder's 32000 Hz, so the frames were copied intact.
		assertTrue("still an MP3 with its frames", CheapSoundFile.create(part.getPath(), null).getSampleRate() == 32000);

		bar.setMax(3000);
		bar.setProgress(2600);
		// The start is now after the end: 2.6 s, then 1.125 s.
		cut.findViewById(R.id.cut_ring_start_btn).performClick();
		bar.setProgress(1125);
		AppRun.click(cut.getWindow().getDecorView(), "设为终点");
		save = ShadowDialog.getLatestDialog();
		((EditText) save.findViewById(R.id.file_save_name_et)).setText("倒序");
		save.findViewById(R.id.btn_dialog_sure).performClick();
		AppRun.settle(500);
		assertFalse("an end before the start saves nothing", new File(Constant.STORAGE_RECORDS + "倒序.mp3").exists());
		// Counts the bound connections before destroying, so exactly one fewer afterwards means
		// the cutter released its own binding.
		int bound = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size();
		shown.destroy();
		assertEquals("leaving the cutter unbinds the player", bound - 1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());

		DIYActivity diy = AppRun.launch(DIYActivity.class, new Intent());
		ExpandableListView list = (ExpandableListView) diy.findViewById(R.id.diy_list);
		assertEquals("片段", ((Music) list.getExpandableListAdapter().getGroup(0)).getMusicName());
	}

	@Test
	public void aSavedRingBecomesAContactsRingtone() throws Exception {
		AppRun.host();
		ContactsStub contacts = ContactsStub.register();
		long li = contacts.addContact("李四", "18900000002");
		// On a phone the app's folder lies under external storage, which tells a DIY ring from a system one.
		File ring = new File(Environment.getExternalStorageDirectory(), "ydpod/record/铃声.mp3");
		ring.getParentFile().mkdirs();
		Files.write(ring.toPath(), new byte[] { 1 });
		// Registering the file in the DIY ring table is what puts it in the list.
		DIYRingDBHelper.insert(RuntimeEnvironment.getApplication(), "铃声", ring.getPath());

		DIYActivity diy = AppRun.launch(DIYActivity.class, new Intent());
		ExpandableListView list = (ExpandableListView) diy.findViewById(R.id.diy_list);
		// Builds the first ring's row and presses its "设为铃声" text, which opens the contact picker
		// for a result.
		AppRun.click(list.getExpandableListAdapter().getChildView(0, 0, true, null, list), "设为铃声");
		Intent pick = shadowOf(diy).getNextStartedActivityForResult().intent;
		assertEquals(MySpaceAddContactActivity1.class.getName(), pick.getComponent().getClassName());
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ids.add(ContactsStub.rawId(li));
		// The picker's answer is a list of raw contact ids under "_id". The chosen contact's
		// ringtone then becomes the file's Uri.
		shadowOf(diy).receiveResult(pick, Activity.RESULT_OK, new Intent().putIntegerArrayListExtra("_id", ids));
		assertEquals(Uri.fromFile(ring).toString(), contacts.ringtoneOf("李四"));
	}
}
