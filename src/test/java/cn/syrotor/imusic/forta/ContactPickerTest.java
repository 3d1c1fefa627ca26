/*
 * Drives MySpaceAddContactActivity1 under Robolectric against contacts registered with
 * ContactsStub, and checks which rows it lists, what a tap or the confirm button returns, and how
 * it behaves in group and ring modes. Each test first calls open, which registers fresh contacts
 * (three with numbers, 赵六 without), sets the singleSel and tianyiOnly extras and waits until the
 * list has rows. rows, tap and picked then read that same activity's list and result intent.
 * Results are checked through the serialized ContactList under "cn.syrotor.imusic.contact" and the
 * raw-id list under "_id".
 */
package cn.syrotor.imusic.forta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.myspace.MySpaceAddContactActivity1;
import cn.syrotor.imusic.model.contact.Contact;
import cn.syrotor.imusic.model.contact.ContactList;
import cn.syrotor.imusic.widget.AlphabetListView;
import hoststubs.ContactsStub;

/** The contact picker: several contacts, one contact, carrier numbers only; groups. */
@RunWith(RobolectricTestRunner.class)
public class ContactPickerTest {
	/**
	 * Registered anew by each open call; needsOneContactAndListsByGroup adds groups to it after
	 * the picker has loaded.
	 */
	private ContactsStub contacts;
	/**
	 * Contact ids returned by addContact, turned into raw ids with ContactsStub.rawId when matched
	 * against the _id extra.
	 */
	private long zhang, li, wang;

	private Activity open(boolean single, boolean tianyiOnly) {
		return open(single, tianyiOnly, new Intent());
	}

	/**
	 * The caller's intent keeps its own extras, and the class and the two flags are added on top;
	 * forARingOffersThePhoneRingInstead relies on this to pass setRing.
	 */
	private Activity open(boolean single, boolean tianyiOnly, Intent intent) {
		contacts = ContactsStub.register();
		zhang = contacts.addContact("张三", "13800000001", "189 0000 0002");
		li = contacts.addContact("李四", "13300000003");
		wang = contacts.addContact("王五", "13900000004");
		// A contact with no number, which none of the listings below show.
		contacts.addContact("赵六");
		intent.setClass(RuntimeEnvironment.getApplication(), MySpaceAddContactActivity1.class);
		intent.putExtra("singleSel", single);
		intent.putExtra("tianyiOnly", tianyiOnly);
		Activity picker = AppRun.launch(MySpaceAddContactActivity1.class, intent);
		// The rows appear only after the activity has loaded them, so the test waits up to 10000
		// ms for a non-empty adapter before anything reads the list.
		AppRun.settleUntil(10000, () -> list(picker).getAdapter().getCount() > 0);
		return picker;
	}

	private static ListView list(Activity picker) {
		// The adapter sits on the inner ListView that getmListView returns from the
		// AlphabetListView.
		return ((AlphabetListView) picker.findViewById(R.id.list_view)).getmListView();
	}

	private static List<String> rows(Activity picker) {
		ListView list = list(picker);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh with getView and its texts are joined by spaces, so a letter
			// heading yields "L" and a contact row yields "李四 13300000003".
			out.add(String.join(" ", AppRun.texts(list.getAdapter().getView(i, null, list))));
		}
		return out;
	}

	private static void tap(Activity picker, String name) {
		ListView list = list(picker);
		// ForTaTest.row throws an AssertionError when no row contains the name, so a missing
		// contact fails the test at this point.
		int at = ForTaTest.row(list, name);
		// The row position is passed as both the position and the id.
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
		// A short settle lets the click's handling run before the next step reads state.
		AppRun.settle(50);
	}

	private static List<String> picked(Activity picker) {
		// Called only after the picker has finished, when its result intent holds the ContactList.
		ContactList cl = (ContactList) shadowOf(picker).getResultIntent().getSerializableExtra("cn.syrotor.imusic.contact");
		List<String> out = new ArrayList<String>();
		for (Contact c : cl.getmList()) {
			// Name and number are joined by one space, so they compare directly with the row
			// texts.
			out.add(c.getName() + " " + c.getPhoneNum());
		}
		return out;
	}

	@Test
	public void picksSeveralContacts() {
		Activity picker = open(false, false);
		// by pinyin under letter headings; a contact without a number is left out
		assertEquals(Arrays.asList("L", "李四 13300000003", "W", "王五 13900000004", "Z", "张三 13800000001"), rows(picker));
		tap(picker, "张三");
		tap(picker, "王五");
		// The confirm label carries the count of ticked contacts, so it reads 确定(2) after two
		// taps.
		AppRun.click(picker.findViewById(R.id.contact_add), "确定(2)");
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(Arrays.asList("张三 13800000001", "王五 13900000004"), picked(picker));
		// The _id extra keeps the tap order: 张三 first, then 王五.
		assertEquals(Arrays.asList(ContactsStub.rawId(zhang), ContactsStub.rawId(wang)),
				shadowOf(picker).getResultIntent().getIntegerArrayListExtra("_id"));
	}

	@Test
	public void picksOneContactWithCarrierNumbersOnly() {
		Activity picker = open(true, true);
		// With tianyiOnly on, 王五 and his 139 number drop out, 张三 is shown with his 189 number
		// instead of the 138 one, and 李四's 133 number stays.
		assertEquals(Arrays.asList("L", "李四 13300000003", "Z", "张三 189 0000 0002"), rows(picker));
		tap(picker, "张三");
		// In single mode a tap alone finishes the picker, with no confirm press.
		assertTrue(picker.isFinishing());
		assertEquals(Arrays.asList("张三 189 0000 0002"), picked(picker));
		assertEquals(Arrays.asList(ContactsStub.rawId(zhang)),
				shadowOf(picker).getResultIntent().getIntegerArrayListExtra("_id"));
	}

	@Test
	public void needsOneContactAndListsByGroup() {
		Activity picker = open(false, false);
		contacts.addGroup("家人", zhang, li);
		contacts.addGroup("同事");
		// With nothing ticked, the label reads 确定(0) and pressing it only raises a toast.
		AppRun.click(picker.findViewById(R.id.contact_add), "确定(0)");
		assertEquals("请至少选择一个联系人", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());

		// The group chooser is found by its 分组 text anywhere in the window.
		AppRun.click(picker.getWindow().getDecorView(), "分组");
		ShadowAlertDialog groups = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// 全部联系人 comes ahead of the added groups, which follow in the order they were added.
		assertEquals(Arrays.asList("全部联系人", "家人", "同事"), Arrays.asList(groups.getItems()));
		// Item 1 is 家人, which holds 张三 and 李四, so two headings plus two contacts give four rows.
		groups.clickOnItem(1);
		AppRun.settleUntil(3000, () -> rows(picker).size() == 4);
		assertEquals(Arrays.asList("L", "李四 13300000003", "Z", "张三 13800000001"), rows(picker));

		AppRun.click(picker.getWindow().getDecorView(), "分组");
		// Item 2 is 同事, which has no members; the list empties and the 没有联系人 text is shown.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		AppRun.settleUntil(3000, () -> rows(picker).isEmpty());
		assertTrue(AppRun.texts(picker.getWindow().getDecorView()).contains("没有联系人"));
	}

	@Test
	public void forARingOffersThePhoneRingInstead() {
		// setRing and setRingName reach the picker through the caller's intent, which open keeps.
		Activity picker = open(true, false, new Intent().putExtra("setRing", true).putExtra("setRingName", "海边的信"));
		assertTrue(AppRun.texts(picker.getWindow().getDecorView()).contains("海边的信"));
		AppRun.click(picker.getWindow().getDecorView(), "设为手机铃声");
		assertTrue(picker.isFinishing());
		// The phone-ring choice returns the setOneRing action instead of a contact list.
		assertEquals("setOneRing", shadowOf(picker).getResultIntent().getAction());
	}
}
