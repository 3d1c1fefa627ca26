/*
 * Shows the device's local tracks: downloaded tracks from the download database come first,
 * followed by scanned tracks that are not downloads, and only files that still exist are kept. The
 * combined mDataList feeds three views in a ViewFlipper: child 0 is an expandable list of all
 * tracks or one singer's tracks, child 1 is the singer list, and child 2 is a checkbox list for
 * play and delete. A popup opened from the title switches between all tracks and singers, and the
 * title text later decides which tracks the checkbox list gets. Selection counters are kept in
 * step by row clicks and adapter checkbox callbacks, and are recounted from the adapter after bulk
 * changes. The two receivers are registered in onStart and unregistered in onStop, while the
 * adapter's receiver lives from initContentView until onDestroy.
 */
package cn.syrotor.imusic.activity.myspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.activity.SearchActivity;
import cn.syrotor.imusic.adapter.LocalMusicListAdapter;
import cn.syrotor.imusic.adapter.LocalPlaylistAdapter;
import cn.syrotor.imusic.adapter.LocalPlaylistAdapter.ListItem;
import cn.syrotor.imusic.adapter.LocalPlaylistAdapter.OnCheckBoxStatusChangedListener;
import cn.syrotor.imusic.adapter.LocalSingerListAdpter;
import cn.syrotor.imusic.db.manager.DownLoadMusicDBManager;
import cn.syrotor.imusic.dialog.SimpleDialog;
import cn.syrotor.imusic.model.downloadlist.DownLoadInfo;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.service.RecordMessage;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.DelFileTask;
import cn.syrotor.imusic.util.MusicUtils;
import cn.syrotor.imusic.util.StringUtils;
import cn.syrotor.imusic.widget.PlayBarWidget;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 本地音乐
 */
public class LocalPlayListActivity extends BaseActivity {

	/**
	 * Distinct singer names in first-seen order, rebuilt by getSingerList; each index matches a
	 * row of the local_singer adapter and a key of mSingerMap.
	 */
	private List<String> singerName_list;
	private TitleRelativeLayout localMusicLayout;
	private PopupWindow popupWindow;
	private View local_pop_layout;
	private TextView local_pop_tv;
	private TextView local_pop_all;
	private Button local_operate;
	private ViewFlipper local_flipper;
	private ListView local_singer;
	private ExpandableListView allMusic_lv;// 全部歌曲
	private LocalMusicListAdapter musicListAdapter;// 全部歌曲列表适配器
	private List<Music> singerMusicList;
	/**
	 * Maps each singer name to its tracks; getSingerList clears and refills it, so it is only as
	 * current as the last call.
	 */
	private Map<String, List<Music>> mSingerMap = new HashMap<String, List<Music>>();

	/**
	 * 歌手相关的列表广播接受者(搜索和删除)
	 */
	private BroadcastReceiver SingerMusicReceiver = new BroadcastReceiver() {

		// The search action opens SearchActivity only for a non-empty name; the delete action
		// removes the track from mDataList and regroups singers.
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("receive searchSingerMusicReceive broadcast");
			if (intent.getAction().equals(
					"cn.syrotor.imusic.SEARCH_SINGER_MUSIC")) {
				String singerName = intent.getStringExtra("singerName");
				if (!StringUtils.isEmpty(singerName)) {
					Intent newintent = new Intent(mContext,
							SearchActivity.class);
					newintent.putExtra("singerName", singerName);
					newintent.putExtra("search", true);
					startActivity(newintent);
				}

			} else if (intent.getAction().equals("DELETE_SINGER_MUSIC")) {

				// Reading the extra can throw on unreadable data, and the extra may not be a
				// Music; in either case the broadcast is ignored.
				Object extra;
				try {
					extra = intent.getSerializableExtra("musicItem");
				} catch (RuntimeException e) {
					return;
				}
				if (!(extra instanceof Music)) {
					return;
				}
				Music musicItem = (Music) extra;
				String singerName = musicItem.getSingerName();
				String ringtongAddr = musicItem.getRingtoneAddr();
				// Nothing is removed unless the track has a path and its singer already exists in
				// mSingerMap.
				if (singerName == null || ringtongAddr == null
						|| mSingerMap.get(singerName) == null) {
					return;
				}
				System.out.println("singerName = " + singerName);
				// getSingerList rebuilds mSingerMap from what is left.
				for (int i = mDataList.size() - 1; i >= 0; i--) {
					if (ringtongAddr.equals(mDataList.get(i).getRingtoneAddr())) {
						mDataList.remove(i);
					}
				}
				singerName_list = getSingerList();
				((LocalSingerListAdpter) local_singer.getAdapter()).setList(singerName_list);
				return;
			}
		}
	};

	private ListView operateList;
	private LocalPlaylistAdapter mAdapter;
	private Button mBtn_favorite;
	private Button mBtn_delete;
	private Button mBtn_playAll;
	private Button mBtn_play;
	private CheckBox mCb_selectAll;
	private int mType;
	private MusicUtils.ServiceToken mToken;
	/**
	 * Set to this activity in onCreate before any helper runs, because initData and the receivers
	 * use it.
	 */
	protected Context mContext;
	private String[] mKeys;
	private String mPath;
	/**
	 * Count of checked items in the checkbox list; it gates play and delete, and it is compared
	 * with mTotalTrackCount to drive the select-all box.
	 */
	private int mSelTrackCount;
	private int mTotalTrackCount;
	/**
	 * Master track list: downloads first, then scanned files. It is created as an ArrayList, which
	 * the cast in initContentView relies on.
	 */
	private List<Music> mDataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_playlist);
		mContext = this;
		Intent intent = getIntent();
		// The type defaults to 1 and is passed to getLocalMusicList along with mPath and mKeys.
		mType = intent.getIntExtra("type", 1);
		mKeys = intent.getStringArrayExtra("keys");
		mPath = intent.getStringExtra("path");
		// The token is kept so onDestroy can unbind from the same service connection.
		mToken = MusicUtils.bindToService(this);
		// initData must run first because initContentView hands mAdapter and singerName_list to
		// the lists. addListen comes last because it uses views and popupWindow created by the two
		// steps before it.
		initData();
		initContentView();
		initPopMenu();
		addListen();
		RecordMessage.contentRecord(mContext, "000003");
		
	}
	
	
	
	private void addReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.syrotor.imusic.PLAYSTATE_CHANGED");
		intentFilter.addAction("play_change_next");
		registerReceiver(receiver , intentFilter);
		
		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction("cn.syrotor.imusic.SEARCH_SINGER_MUSIC");
		intentFilter1.addAction("DELETE_SINGER_MUSIC");
		registerReceiver(SingerMusicReceiver , intentFilter1);
		
		
	}

	@Override
	protected void onStart() {
		// Each onStart registers both receivers again; onStop unregisters them, so registrations
		// never pile up.
		super.onStart();
		// 与 onStop 中的注销成对
		addReceiver();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(SingerMusicReceiver != null){
			unregisterReceiver(SingerMusicReceiver);
		}
		
		if(receiver != null ){
			unregisterReceiver(receiver);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity close an open popup; returning false leaves the event
		// unconsumed.
		System.out.println("ontouchevent");
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		return false;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This receiver is registered once in initContentView, so it is released here rather than
		// in onStop.
		if (musicListAdapter != null) {

			unregisterReceiver(musicListAdapter.getLocalMusictReceiver());

		}

		MusicUtils.unbindFromService(mToken);
		PlayBarWidget playbar = (PlayBarWidget) findViewById(R.id.common_playbar);
		playbar.unregisterReceiver();

	}

	/**
	 * Example: the database holds A (file present) and B (file missing), so B's row is deleted.
	 * The scan returns A, C and D (D missing). A is skipped as a known download and D fails the
	 * existence check, giving mDataList = [A, C].
	 */
	private void initData() {
		mDataList = new ArrayList<Music>();
		DownLoadMusicDBManager db = new DownLoadMusicDBManager(mContext);
		List<DownLoadInfo> downloadList = db.query();
		List<String> slist = new ArrayList<String>();
		List<Music> downloadmusic = new ArrayList<Music>();
		System.out.println("downloadList.size = " + downloadList.size());
		if (downloadList.size() > 0) {
			for (int i = 0; i < downloadList.size(); i++) {
				File f = new File(downloadList.get(i).getMusicItem()
						.getRingtoneAddr());
				if (f.exists()) {
					downloadmusic.add(downloadList.get(i).getMusicItem());
					slist.add(downloadList.get(i).getMusicItem()
							.getRingtoneAddr());
				} else {
					db.delete(downloadList.get(i));
				}
			}

		}
		List<Music> musicList = MusicUtils.getLocalMusicList(this, mType, mPath,
				mKeys);
		List<Music> musicListadd = new ArrayList<Music>();
		for (int i = 0; i < musicList.size(); i++) {
			// Tracks are treated as the same when their ringtone address strings are equal.
			if (!slist.contains(musicList.get(i).getRingtoneAddr())) {
				musicListadd.add(musicList.get(i));
			}
		}
		mDataList.addAll(musicListadd);
		musicListadd.clear();
		// This second pass drops scanned tracks whose files no longer exist; download entries were
		// already checked above.
		for (int i = 0; i < mDataList.size(); i++) {
			File f = new File(mDataList.get(i).getRingtoneAddr());
			if (f.exists()) {
				musicListadd.add(mDataList.get(i));
			}
		}
		mDataList.clear();
		mDataList.addAll(downloadmusic);
		mDataList.addAll(musicListadd);

		singerName_list = getSingerList();
		mAdapter = new LocalPlaylistAdapter(this, mDataList);
		mAdapter.setCheckedChangeListener(onCheckBoxStatusChangedListener);
		// mCb_selectAll is still null here because initContentView has not run, so
		// updateSelectCount only sets the counters.
		updateSelectCount();
	}

	/***
	 * 
	 * 获得歌手分类列表
	 * 
	 * @return
	 */
	private List<String> getSingerList() {

		// Tracks with a null or "<unknown>" singer are renamed in place, so the Music objects
		// themselves change. Example: [A by X, B by null, C by X] gives names [X, 未知艺术家] and X
		// mapped to [A, C].
		List<String> singerName = new ArrayList<String>();
		mSingerMap.clear();
		for (int i = 0; i < mDataList.size(); i++) {
			if (mDataList.get(i).getSingerName() == null
					|| mDataList.get(i).getSingerName().equals("<unknown>")) {
				mDataList.get(i).setSingerName("未知艺术家");
			}
			if (!singerName.contains(mDataList.get(i).getSingerName())) {
				singerName.add(mDataList.get(i).getSingerName());
				List<Music> musiclist = new ArrayList<Music>();
				musiclist.add(mDataList.get(i));
				mSingerMap.put(mDataList.get(i).getSingerName(), musiclist);
			} else {
				mSingerMap.get(mDataList.get(i).getSingerName()).add(
						mDataList.get(i));
			}
		}
		return singerName;
	}

	/**
	 * 
	 * 全部歌曲弹出窗口
	 */
	private void initPopMenu() {
		// The popup is full width. The title click handler sets its height each time it is shown.
		View view = LayoutInflater.from(this).inflate(R.layout.local_pop, null);
		local_pop_tv = (TextView) view.findViewById(R.id.local_pop_tx);
		local_pop_all = (TextView) view.findViewById(R.id.local_pop_all);
		local_pop_layout = view.findViewById(R.id.local_pop_layout);
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		local_pop_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("layout click");
				popupWindow.dismiss();

			}
		});
		local_pop_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches to the singer list (child 1); the title "歌手" is not a singer key, so
				// the operate button then falls back to all tracks.
				localMusicLayout.setTitleTvText("歌手");
				local_flipper.setDisplayedChild(1);
				popupWindow.dismiss();
			}
		});
		local_pop_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				localMusicLayout.setTitleTvText("全部歌曲");
				// Restores the full list in child 0, which may have been showing one singer's
				// tracks.
				musicListAdapter.setmCailingList(mDataList);
				musicListAdapter.notifyDataSetChanged();
				local_flipper.setDisplayedChild(0);
				popupWindow.dismiss();

			}
		});
	}

	private void initContentView() {

		localMusicLayout = (TitleRelativeLayout) findViewById(R.id.localMusicTitle);
		localMusicLayout.setTitleTvText("全部歌曲");
		localMusicLayout.setBackbuttonVisibility(View.VISIBLE);
		localMusicLayout.setTitleImVisibility(View.VISIBLE);
		local_operate = (Button) findViewById(R.id.local_operate);
		local_singer = (ListView) findViewById(R.id.local_singerlist);
		local_flipper = (ViewFlipper) findViewById(R.id.local_flipper);

		mCb_selectAll = (CheckBox) findViewById(R.id.local_playlist_select_cb);
		mCb_selectAll.setOnClickListener(onClickListener);

		mBtn_play = (Button) findViewById(R.id.local_playlist_play_btn);
		mBtn_play.setVisibility(View.VISIBLE);
		mBtn_play.setOnClickListener(onClickListener);

		mBtn_favorite = (Button) findViewById(R.id.local_playlist_favorite_btn);
		mBtn_favorite
				.setVisibility(View.VISIBLE);
		mBtn_favorite.setOnClickListener(onClickListener);

		mBtn_delete = (Button) findViewById(R.id.local_playlist_delete_btn);
		mBtn_delete
				.setVisibility(View.VISIBLE);
		mBtn_delete.setOnClickListener(onClickListener);

		// 普通模式播放全部

		mBtn_playAll = (Button) findViewById(R.id.local_allplay);
		mBtn_playAll.setOnClickListener(onClickListener);

		TextView empty_tv = (TextView) findViewById(R.id.local_list_empty_tv);
		empty_tv.setText(R.string.list_no_tracks);

		operateList = (ListView) findViewById(R.id.local_operatelist);
		operateList.setAdapter(mAdapter);
		operateList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				System.out.println("onitemclick");
				System.out.println("position is " + arg2 + " " + arg3);

				// The row's checkbox is toggled and its new state is copied to the ListItem at the
				// same position, so the row view and the data agree. The counter is then adjusted
				// by one instead of being recounted.
				CheckBox cb = (CheckBox) arg1
						.findViewById(R.id.lplli_select_cb);
				cb.setChecked(!cb.isChecked());
				mAdapter.getDataList().get(arg2).setChecked(cb.isChecked());
				if (cb.isChecked()) {
					mSelTrackCount += 1;
					// With 3 items and 2 checked, checking a third makes 3 >= 3, so select-all
					// turns on.
					if (mSelTrackCount >= mTotalTrackCount) {
						mCb_selectAll.setChecked(true);
					}
				} else {
					mSelTrackCount -= 1;
					if (mCb_selectAll.isChecked()) {
						mCb_selectAll.setChecked(false);
					}
				}
				System.out.println("mSelTrackCount = " + mSelTrackCount);
				System.out.println("mTotalTrackCount = " + mTotalTrackCount);

			}

		});

		local_singer.setAdapter(new LocalSingerListAdpter(this, singerName_list));
		allMusic_lv = (ExpandableListView) findViewById(R.id.local_allmusic_lv);
		musicListAdapter = new LocalMusicListAdapter(LocalPlayListActivity.this,
				(ArrayList<Music>) mDataList, allMusic_lv);
		allMusic_lv.setAdapter(musicListAdapter);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("play_change_next");
		registerReceiver(musicListAdapter.getLocalMusictReceiver(),
				intentFilter);

		// Keeps at most one group open: expanding a group collapses every other index below
		// mDataList.size().
		allMusic_lv.setOnGroupExpandListener(new OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < mDataList.size(); i++) {
					if (groupPosition != i) {
						allMusic_lv.collapseGroup(i);
					}
				}
			}
		});
	}

	private void addListen() {
		local_operate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The source of the checkbox list follows the title: a title ending in "全部歌曲" uses
				// every track; otherwise the title is looked up as a singer, and the full list is
				// used when there is no match. The counts are rebuilt before child 2 is shown.
				if (localMusicLayout.getTitleView().getText().toString()
						.endsWith("全部歌曲")) {
					mAdapter.setItem(mDataList);
				} else {
					List<Music> singerList = mSingerMap.get(localMusicLayout
							.getTitleView().getText().toString());
					mAdapter.setItem(singerList != null ? singerList : mDataList);
				}
				mAdapter.notifyDataSetChanged();
				updateSelectCount();
				local_flipper.setDisplayedChild(2);

			}
		});

		localMusicLayout.getTitleLayout().setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!popupWindow.isShowing()) {
							// The height is the display height minus the title height minus 30 px,
							// and the popup is placed 30 px below the title so it fills the area
							// beneath it.
							popupWindow.setHeight(getWindowManager()
									.getDefaultDisplay().getHeight()
									- localMusicLayout.getHeight() - 30);
							popupWindow
									.showAtLocation(
											v,
											Gravity.TOP
													| Gravity.CENTER_HORIZONTAL,
											0,
											localMusicLayout.getHeight() + 30);

						} else {
							popupWindow.dismiss();
						}
					}
				});

		local_singer.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				System.out.println("new click");
				// The singer name becomes the title, which local_operate later uses as the
				// mSingerMap key.
				localMusicLayout.setTitleTvText(singerName_list.get(arg2));
				singerMusicList = mSingerMap.get(singerName_list.get(arg2));
				musicListAdapter.setmCailingList(singerMusicList);
				musicListAdapter.notifyDataSetChanged();
				local_flipper.setDisplayedChild(0);
			}
		});
	}

	/**
	 * Recounts from the adapter's items and resets the total. Select-all is checked only when at
	 * least one item is checked and all are; an empty list gives 0 > 0, which is false.
	 */
	private void updateSelectCount() {
		List<ListItem> list = mAdapter.getDataList();
		mSelTrackCount = 0;
		mTotalTrackCount = list.size();
		for (ListItem listItem : list) {
			if (listItem.isChecked()) {
				mSelTrackCount += 1;
			}
		}
		if (mCb_selectAll != null) {
			mCb_selectAll.setChecked(mSelTrackCount > 0 ? mSelTrackCount >= mTotalTrackCount : false);
		}
	}

	/**
	 * Marks every item and sets the counter to the total from the last updateSelectCount, so that
	 * method must have run for the current list.
	 */
	private void updateSelectAll(boolean isSelect) {
		List<ListItem> list = mAdapter.getDataList();
		for (ListItem listItem : list) {
			listItem.setChecked(isSelect);
		}
		mAdapter.notifyDataSetChanged();
		mSelTrackCount = isSelect ? mTotalTrackCount : 0;
	}

	/**
	 * 
	 * 播放选中列表
	 */
	private void playSelectedTracks() {
		// The gate uses the running counter; the queue is then built from the items that are
		// actually checked, in list order, and play starts at index 0.
		if (mSelTrackCount > 0) {
			List<Music> playList = new ArrayList<Music>();
			List<ListItem> list = mAdapter.getDataList();
			for (ListItem listItem : list) {
				if (listItem.isChecked()) {
					playList.add(listItem.getTrackInfo());
				}
			}
			MusicUtils.setPlayQueue(playList, 0);
		} else {
			CommonUtils.showToast(this, R.string.toast_one_music_at_least);
		}
	}

	/***
	 * 
	 * 播放全部
	 * 
	 */
	private void playall() {

		// This always plays the whole mDataList, whatever list or singer is on screen.
		if (mDataList.size() <= 0) {
			CommonUtils.showToast(this, "没有本地歌曲！");
		} else {
			MusicUtils.setPlayQueue(mDataList, 0);
		}
	}

	/***
	 * 
	 * 删除选中列表
	 */
	private void deleteSelectedTracks() {
		// Only the dialog's sure button acts. DelFileTask gets the adapter's full list and reports
		// the removed items through complete.
		if (mSelTrackCount <= 0) {
			CommonUtils.showToast(this, R.string.toast_one_music_at_least);
		} else {
			final SimpleDialog delDialog = new SimpleDialog(this);
			delDialog.setTitle(R.string.dl_title_file_del);
			delDialog.setContentText(R.string.dl_msg_delete_tracks);
			delDialog
					.setOnDialogClickListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int clickId) {
							switch (clickId) {
							case R.id.btn_dialog_sure:
								final List<ListItem> list = mAdapter
										.getDataList();
								new DelFileTask(LocalPlayListActivity.this,
										list,
										new DelFileTask.DelFileListener() {
											@Override
											public void complete(
													List<ListItem> delList) {
												// The deleted tracks are removed from play lists,
												// then from the adapter's list, and then from
												// mDataList by object. After that the counts are
												// redone, other screens are notified, the singers
												// are regrouped and both lists are refreshed.
												for (ListItem delListItem : delList) {
													Music delTrackInfo = delListItem
															.getTrackInfo();
													CommonUtils
															.removeTrackInPlaylist(delTrackInfo);
												}
												list.removeAll(delList);
												for (ListItem delListItem : delList) {
													mDataList
															.remove(delListItem
																	.getTrackInfo());
												}
												updateSelectCount();
												sendBroadcast(new Intent(
														"cn.syrotor.ACTION_LOC_MUSIC_CHANGE"));
												musicListAdapter
														.setmCailingList(mDataList);
												singerName_list = getSingerList();
												((LocalSingerListAdpter) local_singer.getAdapter()).setList(singerName_list);
												musicListAdapter
														.notifyDataSetChanged();
												mAdapter.notifyDataSetChanged();
											}
										}).execute();
								// The dialog closes as soon as the task starts; the list updates
								// wait for complete.
								delDialog.dismiss();
								break;
							}
						}
					});
			delDialog.show();
		}
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves five controls and picks the action by view id.
			switch (v.getId()) {

			// 普通模式播放全部

			case R.id.local_allplay:
				playall();
				break;

			case R.id.local_playlist_select_cb:
				// The checkbox has already toggled when the click arrives, so its new state is
				// applied to every item.
				updateSelectAll(mCb_selectAll.isChecked());
				break;

			case R.id.local_playlist_play_btn:
				playSelectedTracks();
				break;

			case R.id.local_playlist_delete_btn:
				deleteSelectedTracks();
				break;

			case R.id.local_playlist_favorite_btn:
				local_flipper.setDisplayedChild(0);
				break;
			}
		}
	};

	private OnCheckBoxStatusChangedListener onCheckBoxStatusChangedListener = new OnCheckBoxStatusChangedListener() {

		@Override
		public void onCheckedChange(boolean isChecked, int position) {
			if (isChecked) {
				mSelTrackCount += 1;
				if (mSelTrackCount >= mTotalTrackCount) {
					mCb_selectAll.setChecked(true);
				}
			} else {
				mSelTrackCount -= 1;
				if (mCb_selectAll.isChecked()) {
					mCb_selectAll.setChecked(false);
				}
			}
		}
	};

	/** 播放状态 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the play-state action is handled; other actions registered with this receiver
			// do nothing here.
			if (intent.getAction().equals("cn.syrotor.imusic.PLAYSTATE_CHANGED")) {
				//文件播放状态改变
				if (mAdapter != null) {
					mAdapter.setPlaying(intent.getBooleanExtra("playing", false));
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	};
}
