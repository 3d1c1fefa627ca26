/*
 * Registers two contacts, logs in and waits for IMusicApplication.serverInfo before opening the
 * friends' ring-back tone page. It checks that loading finishes with one contact shown as not
 * enabled and the other with its tone names. It then opens that friend's own tones page and sends
 * an evaluation, checked in the last message_new/evaluate request.
 */
package cn.syrotor.imusic.myspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.myspace.MySpaceFriendsCrbtActivity;
import cn.syrotor.imusic.activity.myspace.MySpacePersonalCrbt_new;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.service.CoverService;
import hoststubs.ContactsStub;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FriendsCrbtTest {

	/** Friends' tones: each Telecom contact's state loads; one friend's tones open and one is evaluated. */
	@Test
	public void friendsAndOneFriend() {
		AppRun.host();
		ContactsStub contacts = ContactsStub.register();
		contacts.addContact("林晓", "18900000001");
		contacts.addContact("周远", "13300000003");
		AppRun.login("18900000002");
		CoverService.getServerInfo(RuntimeEnvironment.getApplication(), new Handler());
		AppRun.settleUntil(3000, () -> IMusicApplication.serverInfo != null);
		MySpaceFriendsCrbtActivity a = AppRun.launch(MySpaceFriendsCrbtActivity.class, new Intent());
		final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.contacts_list);
		// Waits until no loading placeholder remains, then settles so the last rows can fill in.
		AppRun.settleUntil(5000, () -> !AppRun.texts(list).toString().contains("正在加载"));
		AppRun.settle(300);
		String shown = AppRun.texts(list).toString();
		// One contact shows the not-enabled text; the other lists its tone names joined by a
		// comma.
		assertTrue(shown, shown.contains("未开通彩铃") && shown.contains("月光小夜曲,海边的信"));

		AppRun.tapRow(list, "号码：18900000001");
		// The row tap starts an activity, which follow returns.
		Activity friend = AppRun.follow(a);
		assertTrue(friend instanceof MySpacePersonalCrbt_new);
		ExpandableListView tones = (ExpandableListView) friend.findViewById(R.id.personcrbt_listview);
		// Three groups: the two tones plus a ring-box row.
		assertEquals("two tones and a ring box", 3, tones.getExpandableListAdapter().getGroupCount());
		assertTrue(AppRun.texts(tones).toString(), AppRun.texts(tones).containsAll(java.util.List.of("01. 月光小夜曲", "02. 海边的信")));

		// Expanding the first tone reveals its actions, including the evaluate button.
		tones.expandGroup(0);
		AppRun.settle(200);
		AppRun.click(tones, "评价");
		// The latest dialog is the evaluation dialog; a rating is picked in it and sent.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		AppRun.click(dialog, "一般");
		AppRun.click(dialog, "发送");
		AppRun.settle(1000);
		List<Map<String, String>> sent = StubServer.requests("message_new/evaluate");
		// The evaluation goes to the tapped friend's number and its content carries the chosen
		// rating text.
		assertEquals("18900000001", sent.get(sent.size() - 1).get("dstNum"));
		assertTrue(sent.get(sent.size() - 1).get("content").contains("一般"));
	}
}
