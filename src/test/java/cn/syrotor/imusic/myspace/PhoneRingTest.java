/*
 * Checks the phone-ringtone screen against a media provider. It clears the app's storage folder,
 * registers ScannerMediaStub under the media authority, inserts two MP3 files as ringtones and
 * makes the first the system default. The list must show that current ringtone first with a 默认
 * group after it. Tapping 设为铃声 in the expanded second group must bring the other tone to the top
 * and change the system ringtone URI.
 */
package cn.syrotor.imusic.myspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ExpandableListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.myspace.MyPhoneRingActivity;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.util.FileUtil;
import hoststubs.ScannerMediaStub;

@RunWith(RobolectricTestRunner.class)
public class PhoneRingTest {

	/** The phone's ringtones, the current one first; another device ringtone set as the default. */
	@Test
	public void setAsDefault() throws Exception {
		AppRun.host();
		// Deleting Constant.STORAGE_DATA first keeps files written by earlier tests out of the
		// list.
		FileUtil.RecursionDeleteFile(new File(Constant.STORAGE_DATA));
		// The provider has to be registered before ringtone() inserts, because those inserts go
		// through the content resolver to the media authority of EXTERNAL_CONTENT_URI.
		Robolectric.setupContentProvider(ScannerMediaStub.class, "media");
		String dir = RuntimeEnvironment.getApplication().getFilesDir() + "/ringtones/";
		Uri morning = ringtone(AppRun.mp3(dir + "清晨闹铃" + ".mp3", "清晨闹铃", "系统", 1045));
		ringtone(AppRun.mp3(dir + "欢乐铃声" + ".mp3", "欢乐铃声", "系统", 1045));
		RingtoneManager.setActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), RingtoneManager.TYPE_RINGTONE, morning);

		MyPhoneRingActivity a = AppRun.launch(MyPhoneRingActivity.class, new Intent());
		final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.phone_ring_list);
		// Right after launch the adapter can still be null, hence the null check before counting;
		// two groups means the current ringtone and the 默认 group are both built.
		AppRun.settleUntil(3000, () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
		AppRun.settle(200);
		assertEquals("清晨闹铃", AppRun.texts(list).get(0));
		assertEquals("默认", AppRun.texts(list).get(1));

		list.expandGroup(1);
		AppRun.settle(200);
		AppRun.click(list, "设为铃声");
		AppRun.settleUntil(3000, () -> AppRun.texts(list).size() > 0 && "欢乐铃声".equals(AppRun.texts(list).get(0)));
		assertEquals("欢乐铃声", AppRun.texts(list).get(0));
		Uri now = RingtoneManager.getActualDefaultRingtoneUri(a, RingtoneManager.TYPE_RINGTONE);
		assertTrue(now + "", !morning.equals(now));
	}

	/** A device ringtone in the media library. */
	private static Uri ringtone(String path) {
		// DATA holds the file path and IS_RINGTONE is 1 so the row counts as a ringtone; the URI
		// of the inserted row is what the test later compares with the system default.
		ContentValues v = new ContentValues();
		v.put(MediaStore.Audio.Media.DATA, path);
		v.put(MediaStore.Audio.Media.IS_RINGTONE, 1);
		return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
	}
}
