package cn.syrotor.imusic.myspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.myspace.MySpaceFriendsCrbtActivity;
import cn.syrotor.imusic.activity.myspace.MySpacePersonalCrbt_new;
import hoststubs.ContactsStub;

@RunWith(RobolectricTestRunner.class)
public class FriendsCrbtTest {

	/** Friends' tones: each Telecom contact's state loads; one friend's tones open. */
	@Test
	public void friendsAndOneFriend() {
		AppRun.host();
		ContactsStub contacts = ContactsStub.register();
		contacts.addContact("林晓", "18900000001");
		contacts.addContact("周远", "13300000003");
		Space.login("18900000002");
		MySpaceFriendsCrbtActivity a = AppRun.launch(MySpaceFriendsCrbtActivity.class, new Intent());
		final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.contacts_list);
		AppRun.settleUntil(5000, () -> !AppRun.texts(list).toString().contains("正在加载"));
		AppRun.settle(300);
		String shown = AppRun.texts(list).toString();
		assertTrue(shown, shown.contains("未开通彩铃") && shown.contains("月光小夜曲,海边的信"));

		Space.tap(list, "号码：18900000001");
		Activity friend = AppRun.follow(a);
		assertTrue(friend instanceof MySpacePersonalCrbt_new);
		ExpandableListView tones = (ExpandableListView) friend.findViewById(R.id.personcrbt_listview);
		assertEquals(2, tones.getExpandableListAdapter().getGroupCount());
		assertTrue(AppRun.texts(tones).toString(), AppRun.texts(tones).containsAll(java.util.List.of("01. 月光小夜曲", "02. 海边的信")));
	}
}
