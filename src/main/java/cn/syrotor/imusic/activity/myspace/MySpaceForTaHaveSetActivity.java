/*
 * Lists the ringtones the user has given to contacts. It queries raw contacts for a custom
 * ringtone other than the system default, keeps each distinct external-audio URI and looks up its
 * title. Each entry is labelled with the tag stored for that URI in ForTaPersonRingManager, or
 * else with the contact names from CommonUtils. The list feeds HasSetAdapter on an expandable list
 * whose first group is held open. A child tap opens MySpaceFortaInfoActivity, and a
 * "forta.ring.updata" broadcast rebuilds the list; that receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package cn.syrotor.imusic.activity.myspace;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.adapter.HasSetAdapter;
import cn.syrotor.imusic.db.manager.ForTaPersonRingManager;
import cn.syrotor.imusic.model.forta.PersonRing;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.StringUtils;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 我-为Ta设置专属
 */
public class MySpaceForTaHaveSetActivity extends FragmentActivity {

	private TitleRelativeLayout tLayout;
	private HasSetAdapter hasSetAdapter;
	private ExpandableListView forTaSet_expandable;
	/**
	 * Replaced by a new list on every getHaveSetList call; the child click handler indexes into
	 * whichever list is current.
	 */
	private List<PersonRing> list;
	private Context context;

	// 接收刷新列表数据
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the refresh action rebuilds the list, querying contacts and media again on the
			// main thread.
			if (intent.getAction().equals("forta.ring.updata")) {
				getHaveSetList();
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fortahasset);
		this.context=this;
		// initView must run first because getHaveSetList uses forTaSet_expandable to set the
		// adapter.
		initView();
		getHaveSetList();
		linstener();
		addReceiver();
	}

	@Override
	protected void onDestroy() {
		if (receiver != null)
			unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void addReceiver() {
		registerReceiver(receiver, new IntentFilter("forta.ring.updata"));

	}

	private void linstener() {

		/**
		 * 禁止用户点击收缩分组
		 */
		forTaSet_expandable.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes every group click, so group 0, once expanded in code,
				// can never be collapsed by the user.
				return true;
			}
		});
		forTaSet_expandable.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent intent = new Intent();
				intent.setClass(context, MySpaceFortaInfoActivity.class);
				// The entry is found by childPosition alone as an index into list; groupPosition
				// is not used.
				intent.putExtra("uri", list.get(childPosition).getUri());
				intent.putExtra("path", list.get(childPosition).getPath());
				intent.putExtra("label", list.get(childPosition).getContact());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
				// Returning false leaves the click unconsumed after the detail screen has been
				// started.
				return false;
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void getHaveSetList() {
		list = new ArrayList<PersonRing>();
		// A HashSet means several contacts sharing one ringtone URI give a single entry, and the
		// order of entries does not follow the query order.
		Set<String> uriSet = new HashSet<String>();
		ContentResolver contenProvider = getContentResolver();
		// 获得设置个性化铃声的联系人、联系人id和uri
		Cursor cursor = contenProvider.query(
				ContactsContract.RawContacts.CONTENT_URI,
				new String[] { "_id",
						"custom_ringtone", "display_name" },
				"custom_ringtone!='content://settings/system/ringtone'", null, null);
		System.out.println("cursor-->" + cursor.getCount());
		// In SQL a NULL custom_ringtone fails the != test, so contacts with no custom ringtone are
		// not returned at all.
		while (cursor.moveToNext()) {
			System.out.println("cursor-->" + cursor.getString(1));
			// Ringtones stored outside the external audio media provider are dropped here.
			if (cursor.getString(1).contains("content://media/external/audio")) {
				uriSet.add(cursor.getString(1));
			}
		}
		cursor.close();
		Iterator<String> iterator = uriSet.iterator();
		while (iterator.hasNext()) {
			String path = iterator.next();
			// 根据uri获得铃声的标题
			Uri uri = Uri.parse(path);
			Cursor mediaCursor = contenProvider
					.query(uri, new String[] { "title" },
							null, null, null);
			System.out.println(mediaCursor.getCount());
			mediaCursor.moveToFirst();
			// A URI that no longer matches any media row yields an empty cursor and is skipped, so
			// only resolvable ringtones reach the list.
			if (mediaCursor.getCount() == 0) {
				mediaCursor.close();
				continue;
			}
			// Column 0 is the title, the only column in the projection.
			PersonRing pRing = new PersonRing(mediaCursor.getString(0));
			pRing.setUri(uri.toString());
			// uri and path end up holding the same string taken from the contact row.
			pRing.setPath(path);
			list.add(pRing);
			mediaCursor.close();
		}
		// 从数据库查询该uri对应的标签作为联系人的显示,没有建立的标签和联系人的一样
		ForTaPersonRingManager manager = new ForTaPersonRingManager(this);
		for (int i = 0; i < list.size(); i++) {
			// A tag stored for this URI takes precedence; contact names are read only when
			// clearRepeat of the stored value is empty.
			String s = StringUtils.clearRepeat(manager.selectForUri(list.get(i).getUri()));
			if (!StringUtils.isEmpty(s)) {
				list.get(i).setContact(s);
			} else {
				list.get(i).setContact(StringUtils.clearRepeat(CommonUtils.personRingCantact(contenProvider,list.get(i).getUri())));
			}
		}
		hasSetAdapter = new HasSetAdapter(this, (List<PersonRing>) list);
		forTaSet_expandable.setAdapter(hasSetAdapter);
		// Group 0 is expanded only when there is at least one entry.
		if (!list.isEmpty() && forTaSet_expandable != null) {
			forTaSet_expandable.expandGroup(0);
		}
	}

	private void initView() {
		tLayout = (TitleRelativeLayout) findViewById(R.id.hasset_title);
		tLayout.setBackbuttonVisibility(View.VISIBLE);
		tLayout.setTitleTvText("为Ta设置专属铃声");

		forTaSet_expandable = (ExpandableListView) findViewById(R.id.fortaset_expandable);
	}

	/**
	 * Joins the tags with commas and deletes the trailing one, e.g. ["a","b"] builds "a,b," and
	 * returns "a,b"; an empty list returns "".
	 */
	private String getTagsList(List<String> tags) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < tags.size(); i++) {
			sb.append(tags.get(i)).append(",");
		}
		if (sb.length() > 0)
			sb.delete(sb.length() - 1, sb.length());
		else
			sb.append("");
		return sb.toString();
	}
}
