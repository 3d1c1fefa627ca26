package cn.syrotor.imusic.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.more.DIYActivity;
import cn.syrotor.imusic.activity.more.DIYLuyinActivity;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.util.Constant;

@RunWith(RobolectricTestRunner.class)
public class DiyRingTest {

	@Test
	public void recordPauseResumeSaveAndList() {
		AppRun.host();
		DIYLuyinActivity rec = AppRun.launch(DIYLuyinActivity.class, new Intent());
		rec.findViewById(R.id.luyin_playandstop).performClick(); // start
		final TextView clock = (TextView) rec.findViewById(R.id.luyin_play_time);
		assertTrue("the clock runs while recording", AppRun.settleUntil(10000, () -> clock.getText().toString().equals("00:01")));
		rec.findViewById(R.id.luyin_start).performClick(); // pause
		AppRun.settle(500);
		rec.findViewById(R.id.luyin_start).performClick(); // resume
		assertTrue("and again after resuming", AppRun.settleUntil(10000, () -> clock.getText().toString().equals("00:02")));
		rec.findViewById(R.id.luyin_start).performClick(); // pause, then save
		AppRun.settle(300);
		rec.findViewById(R.id.luyin_save).performClick();
		Dialog name = ShadowDialog.getLatestDialog();
		assertEquals("录音1", ((TextView) name.findViewById(R.id.simple_dialog_content_tv)).getText().toString());
		name.findViewById(R.id.btn_dialog_sure).performClick();
		AppRun.settle(1000);
		File saved = new File(Constant.STORAGE_RECORDS + "录音1.mp3");
		assertTrue(saved.length() > 0);

		DIYActivity diy = AppRun.launch(DIYActivity.class, new Intent());
		ExpandableListView list = (ExpandableListView) diy.findViewById(R.id.diy_list);
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals("录音1", ((Music) list.getExpandableListAdapter().getGroup(0)).getMusicName());
		shadowOf(diy).getNextStartedActivity();
	}
}
