/*
 * Lets the user pick contacts for a result intent, either one tap for single selection or a
 * toggled set confirmed by a button. Contacts are read on a background thread, filtered to those
 * with a usable number, sorted by pinyin and shown with letter header rows. The full list is
 * cached after the first load, while a group is read again each time it is chosen. Selections live
 * in an id-keyed map, mirrored by the selected bar and the confirm count. returnResult packs
 * names, numbers and raw contact ids into the result.
 */
package cn.syrotor.imusic.activity.myspace;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.adapter.ContactsAdapterADDpinyin;
import cn.syrotor.imusic.model.contact.Contact;
import cn.syrotor.imusic.model.contact.ContactList;
import cn.syrotor.imusic.model.myspace.NContacts;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.ContactsData;
import cn.syrotor.imusic.util.StringUtils;
import cn.syrotor.imusic.util.Utils;
import cn.syrotor.imusic.widget.AlphabetListView;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择联系人。
 * extras: singleSel 单选（点一个就返回），tianyiOnly 只列电信号码，
 * setRing 为铃声选择联系人（显示"设为手机铃声"按钮），setRingName 铃声名（作标题）。
 * 返回RESULT_OK：extra "cn.syrotor.imusic.contact" 为ContactList，"_id" 为各联系人的raw contact id；
 * 或者action为"setOneRing"，表示设为手机铃声。
 */
public class MySpaceAddContactActivity1 extends BaseActivity {

	public static final String EXTRA_CONTACT = "cn.syrotor.imusic.contact";
	public static final String EXTRA_ID = "_id";
	public static final String ACTION_SET_ONE_RING = "setOneRing";

	private boolean singleSel;
	private boolean tianyiOnly;

	private TitleRelativeLayout titleLayout;
	private AlphabetListView alphabetListView;
	private TextView emptyTv;
	private LinearLayout selectedLayout;
	private Button confirmBtn;

	private ContactsAdapterADDpinyin adapter;
	/** 当前列出的联系人（含字母标题项） */
	private ArrayList<NContacts> shownList = new ArrayList<NContacts>();
	/** 全部联系人（筛选排序后，不含标题项），首次加载后缓存 */
	private ArrayList<NContacts> allContacts;
	/** 已选的联系人，按联系人id */
	private LinkedHashMap<Long, NContacts> selected = new LinkedHashMap<Long, NContacts>();

	/**
	 * Created on the main thread, so results posted from the loader thread run on the UI thread.
	 */
	private Handler handler = new Handler();
	/** 最近一次加载请求的序号，只显示最近一次请求的结果 */
	private int loadSeq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myspace_addnew_contact);

		Intent intent = getIntent();
		singleSel = intent.getBooleanExtra("singleSel", false);
		tianyiOnly = intent.getBooleanExtra("tianyiOnly", false);
		boolean setRing = intent.getBooleanExtra("setRing", false);
		String setRingName = intent.getStringExtra("setRingName");

		titleLayout = (TitleRelativeLayout) findViewById(R.id.title_contact);
		titleLayout.setBackbuttonVisibility(View.VISIBLE);
		if (setRing && !StringUtils.isEmpty(setRingName)) {
			titleLayout.setTitleTvText(setRingName);
		} else {
			titleLayout.setTitleTvText(R.string.dl_btn_contact_choose);
		}

		// 设为手机铃声：不选联系人，直接返回
		Button setOneRingBtn = (Button) findViewById(R.id.contact_setring);
		setOneRingBtn.setVisibility(setRing ? View.VISIBLE : View.GONE);
		setOneRingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result carries only the setOneRing action and no contacts; callers tell it
				// apart by the action.
				setResult(RESULT_OK, new Intent(ACTION_SET_ONE_RING));
				finish();
			}
		});

		findViewById(R.id.fenzu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseGroup();
			}
		});

		emptyTv = (TextView) findViewById(R.id.contact_empty);
		selectedLayout = (LinearLayout) findViewById(R.id.contact_selected);
		confirmBtn = (Button) findViewById(R.id.contact_btn);
		// 单选时点一个就返回，不需要已选栏和确定按钮
		findViewById(R.id.contact_add).setVisibility(singleSel ? View.GONE : View.VISIBLE);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming with nothing selected only shows a toast.
				if (selected.isEmpty()) {
					CommonUtils.showToast(MySpaceAddContactActivity1.this,
							R.string.toast_one_contact_at_least);
					return;
				}
				// The LinkedHashMap keeps tap order, so the result lists contacts in the order
				// they were selected.
				returnResult(new ArrayList<NContacts>(selected.values()));
			}
		});

		alphabetListView = (AlphabetListView) findViewById(R.id.list_view);
		adapter = new ContactsAdapterADDpinyin(this, shownList, alphabetListView);
		alphabetListView.setAdapter(adapter, new AlphabetListView.AlphabetPositionListener() {
			@Override
			public int getPosition(String letter) {
				return letterPosition(letter);
			}
		});
		alphabetListView.getmListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes shownList, which also holds header rows.
				NContacts nc = shownList.get(position);
				// 字母标题项没有联系人id
				if (nc.getContactsid() == null) {
					return;
				}
				if (singleSel) {
					ArrayList<NContacts> one = new ArrayList<NContacts>();
					one.add(nc);
					returnResult(one);
				} else {
					// A second tap on the same contact deselects it; keying by contact id keeps
					// each contact in the set once.
					if (selected.containsKey(nc.getContactsid())) {
						selected.remove(nc.getContactsid());
					} else {
						selected.put(nc.getContactsid(), nc);
					}
					updateSelected();
				}
			}
		});
		// Called once here so the confirm button shows a count of 0 from the start.
		updateSelected();

		// -1 stands for all contacts rather than a group.
		loadContacts(-1);
	}

	/**
	 * 在后台读取联系人：groupId为-1时读全部（首次读后缓存），否则读该分组
	 */
	private void loadContacts(final long groupId) {
		// The sequence is taken before the cache check, so showing the cached list also voids a
		// slower group load still running; its result arrives with an old seq and is dropped.
		final int seq = ++loadSeq;
		if (groupId == -1 && allContacts != null) {
			showContacts(allContacts);
			return;
		}
		emptyTv.setText(R.string.listview_loading);
		emptyTv.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				ArrayList<NContacts> list;
				if (groupId == -1) {
					Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
							null, null, null, null);
					// ContactsData reads the cursor, which is closed afterwards on this thread.
					list = filter(ContactsData.getContactsdata(MySpaceAddContactActivity1.this, cursor));
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				} else {
					list = filter(adapter.getNowGroupinfo(groupId));
				}
				final ArrayList<NContacts> result = list;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (isFinishing()) {
							return;
						}
						// The full list is cached before the sequence check, so even an outdated
						// all-contacts load fills the cache for later requests.
						if (groupId == -1) {
							allContacts = result;
						}
						if (seq != loadSeq) {
							return;
						}
						showContacts(result);
					}
				});
			}
		}.start();
	}

	/**
	 * 去掉没有号码的联系人（只要电信号码时去掉没有电信号码的），号码取第一个（电信的第一个），
	 * 按拼音排序，非字母开头的排在前面（对应索引条的#）
	 */
	private ArrayList<NContacts> filter(ArrayList<NContacts> contacts) {
		ArrayList<NContacts> list = new ArrayList<NContacts>();
		for (NContacts nc : contacts) {
			String number = nc.getPhonenumber();
			if (tianyiOnly) {
				// In tianyiOnly mode the primary number is ignored; the first number passing
				// checkTianyiUser is used, and contacts with none are dropped.
				number = null;
				if (nc.getAllnumber() != null) {
					for (String n : nc.getAllnumber()) {
						if (StringUtils.checkTianyiUser(n)) {
							number = n;
							break;
						}
					}
				}
			}
			if (StringUtils.isEmpty(number)) {
				continue;
			}
			// The chosen number overwrites the contact's phonenumber, which the list, the selected
			// bar and the result then show.
			nc.setPhonenumber(number);
			list.add(nc);
		}
		Collections.sort(list, new Comparator<NContacts>() {
			@Override
			public int compare(NContacts a, NContacts b) {
				String pa = a.getConPinyin() == null ? "" : a.getConPinyin();
				String pb = b.getConPinyin() == null ? "" : b.getConPinyin();
				// A contact counts as lettered when its pinyin starts with an uppercase A–Z.
				// Non-lettered ones sort first, then plain string order within each group:
				// "ZHANG", "123" and an empty pinyin sort as empty, "123", "ZHANG".
				boolean la = pa.length() > 0 && pa.charAt(0) >= 'A' && pa.charAt(0) <= 'Z';
				boolean lb = pb.length() > 0 && pb.charAt(0) >= 'A' && pb.charAt(0) <= 'Z';
				if (la != lb) {
					return la ? 1 : -1;
				}
				return pa.compareTo(pb);
			}
		});
		return list;
	}

	/**
	 * 加上字母标题后显示
	 */
	private void showContacts(ArrayList<NContacts> contacts) {
		// The field is replaced with a new list and handed to the adapter, so item clicks and
		// letterPosition read the same rows that are shown.
		shownList = Utils.rebuildList(contacts);
		adapter.refash(shownList, true);
		if (shownList.isEmpty()) {
			emptyTv.setText(R.string.listview_contact_empty);
			emptyTv.setVisibility(View.VISIBLE);
		} else {
			emptyTv.setVisibility(View.GONE);
		}
	}

	/**
	 * 字母标题项的位置；"#"为第一个非字母的标题
	 */
	private int letterPosition(String letter) {
		for (int i = 0; i < shownList.size(); i++) {
			NContacts nc = shownList.get(i);
			if (nc.getContactsid() != null) {
				continue;
			}
			// Header rows carry their letter as the second character of their pinyin.
			String head = nc.getConPinyin().substring(1, 2).toUpperCase();
			boolean isLetter = head.charAt(0) >= 'A' && head.charAt(0) <= 'Z';
			// "#" matches the first non-letter header and any other letter matches exactly; with
			// no match the result is -1.
			if ("#".equals(letter) ? !isLetter : head.equals(letter)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 选择分组：全部联系人或某个分组
	 */
	private void chooseGroup() {
		final List<String> names = new ArrayList<String>();
		final List<Long> ids = new ArrayList<Long>();
		names.add("全部联系人");
		ids.add(-1L);
		// Index 0 holds all contacts with id -1, keeping names and ids aligned so that which
		// indexes both lists.
		Cursor cursor = getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
				new String[] { ContactsContract.Groups._ID, ContactsContract.Groups.TITLE }, null,
				null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ids.add(cursor.getLong(0));
				names.add(cursor.getString(1));
			}
			cursor.close();
		}
		new AlertDialog.Builder(this).setItems(names.toArray(new String[names.size()]),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						loadContacts(ids.get(which));
					}
				}).show();
	}

	/**
	 * 已选栏：每个已选联系人一项，点击取消选择
	 */
	private void updateSelected() {
		selectedLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (final NContacts nc : selected.values()) {
			View item = inflater.inflate(R.layout.myspace_addnewcontact_list_item, selectedLayout, false);
			((TextView) item.findViewById(R.id.contacts_name)).setText(nc.getDisplayname());
			((TextView) item.findViewById(R.id.contacts_num)).setText(nc.getPhonenumber());
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selected.remove(nc.getContactsid());
					updateSelected();
				}
			});
			selectedLayout.addView(item);
		}
		// The count follows the resource text in parentheses, e.g. three selected contacts give
		// "(3)".
		confirmBtn.setText(getString(R.string.dl_btn_confirm) + "(" + selected.size() + ")");
	}

	private void returnResult(ArrayList<NContacts> contacts) {
		ArrayList<Contact> list = new ArrayList<Contact>();
		ArrayList<Integer> rawIds = new ArrayList<Integer>();
		for (NContacts nc : contacts) {
			list.add(new Contact(nc.getDisplayname(), nc.getPhonenumber()));
			// One raw id is added per contact in the same order, so index i of both extras refers
			// to the same contact.
			rawIds.add(queryRawContactId(nc.getContactsid()));
		}
		Intent data = new Intent();
		data.putExtra(EXTRA_CONTACT, new ContactList(list));
		data.putIntegerArrayListExtra(EXTRA_ID, rawIds);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 联系人的name_raw_contact_id（RingUtils.setContactRing按它设置铃声）；查不到时用联系人id
	 */
	private int queryRawContactId(long contactId) {
		// The contact id is kept when the query finds no row or a null value.
		int rawId = (int) contactId;
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
					new String[] { ContactsContract.Contacts.NAME_RAW_CONTACT_ID },
					ContactsContract.Contacts._ID + " = ?",
					new String[] { String.valueOf(contactId) }, null);
			if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
				rawId = cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rawId;
	}

	@Override
	protected void onDestroy() {
		// The title layout's receiver is released before the base class unregisters the adapter
		// receiver.
		titleLayout.unReceiver();
		super.onDestroy();
	}
}
