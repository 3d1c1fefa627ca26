/*
 * Shows singer categories in a grid. initailData takes the categories from the local table when it
 * has rows. Otherwise it builds placeholder entries from a string array, and the grid shows
 * whichever list it gets at once. ColumnService then fetches the categories. A successful,
 * non-null response replaces the table's contents, and the re-read rows go to the adapter. Tapping
 * a cell opens ArtistListActivity with that category's resource id and name. When a parent
 * activity exists, key presses are handed to it.
 */
package cn.syrotor.imusic.activity.ringlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.adapter.OnLineArtistGridViewAdapter;
import cn.syrotor.imusic.db.manager.OnLineArtistDBManager;
import cn.syrotor.imusic.model.column.ClassifyResp;
import cn.syrotor.imusic.model.column.SingerClassify;
import cn.syrotor.imusic.service.ColumnService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌手分类
 */
public class RingLibArtistActivity extends BaseActivity {
	private Context mContext;

	private GridView mArtists;

	private OnLineArtistGridViewAdapter mAdapter;

	private List<SingerClassify> list;

	private ClassifyResp mOnLineArtist;

	private String[] strArr;

	private OnLineArtistDBManager mManager;

	private TitleRelativeLayout artist_Layout;

	private ColumnService columnService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_artist);

		FrameLayout mFrameLayout = (FrameLayout) findViewById(android.R.id.content);
		// Clears the foreground drawable of the window's content frame, so nothing is drawn over
		// the grid.
		mFrameLayout.setForeground(null);
		artist_Layout = (TitleRelativeLayout) findViewById(R.id.artist_title);
		artist_Layout.setTitleTvText("歌手");
		artist_Layout.setBackbuttonVisibility(View.VISIBLE);
		// mContext must be set before initailData, which uses it to create the database manager
		// and read resources.
		mContext = this;

		columnService = ColumnService.getInstance();

		// Must run before the adapter is built: it creates mManager, which the network callback
		// uses, and the list the adapter starts with.
		initailData();

		mArtists = (GridView) findViewById(R.id.online_artists);

		mAdapter = new OnLineArtistGridViewAdapter(mContext,
				R.layout.online_artist_gridviewitem, list);
		mArtists.setAdapter(mAdapter);

		columnService.getSingerClassify(this, new INetComplete() {

			@Override
			public void complete(boolean isSuc, Object obj) {
				// On failure or a null response nothing changes, and the grid keeps the cached or
				// placeholder items.
				if (isSuc) {
					mOnLineArtist = (ClassifyResp) obj;
					if (mOnLineArtist != null) {
						// Clearing before saving leaves only the latest response in the table.
						// Reading it back makes list match what was stored.
						mManager.deleteAll();
						mManager.saveAll(mOnLineArtist);

						list = mManager.getAll();

						mAdapter.setList(list);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		mArtists.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(mContext, ArtistListActivity.class);
				// Reads the list field, which the callback reassigns together with setList, so a
				// position maps to the entry the grid shows.
				intent.putExtra("artist_category_id", list.get(position)
						.getResouceId());
				intent.putExtra("artist_category_name", list.get(position).getName());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initailData() {
		mManager = new OnLineArtistDBManager(mContext);

		list = new ArrayList<SingerClassify>();

		// With stored rows the empty list above is replaced. Otherwise the placeholders are built
		// from resources.
		if (mManager.getCount() > 0) {
			list = mManager.getAll();
		} else {
			strArr = mContext.getResources().getStringArray(
					R.array.online_artist_griditem);

			for (int i = 0; i < strArr.length; i++) {
				// Ids are the array indexes as strings: a three-entry array yields ids "0", "1"
				// and "2", each with null as the last two arguments.
				list.add(new SingerClassify(String.valueOf(i), strArr[i], null,
						null));
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Repeated events of a held menu key are consumed here. Only the first press reaches
		// normal handling.
		if (event.getRepeatCount() > 0) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true; // Do not call the super method!
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When this activity is embedded in a parent activity, the parent's onKeyDown handles
		// every key, and its result is returned.
		Activity parent = getParent();
		if (parent != null) {
			return parent.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
