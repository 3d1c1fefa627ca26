/*
 * Shows the recently played music and lets the user play all of it, or select songs to collect or
 * download in bulk. A successful history fetch through MySpaceService fills listitem and builds
 * two adapters over that same list. ExpandableApdater serves the browse page, and CollectAapter's
 * per-row boolean list holds the selection on the ViewFlipper's batch page. mSelTrackCount and
 * mTotalTrackCount mirror that boolean list, so the row click handler, the checkbox callback and
 * updateSelectCount can keep the select-all box in step. The receiver taken from the browse
 * adapter is unregistered in onDestroy only if it was registered.
 */
package cn.syrotor.imusic.activity.myspace;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewFlipper;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.adapter.CollectAapter;
import cn.syrotor.imusic.adapter.ExpandableApdater;
import cn.syrotor.imusic.adapter.LocalPlaylistAdapter;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.model.recommend.hot.MusicInfo;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.service.MySpaceService;
import cn.syrotor.imusic.service.RecordMessage;
import cn.syrotor.imusic.service.SetRingToneService;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.MusicUtils;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class LocalHistoryListActivity extends BaseActivity {
	private ViewFlipper collect_flipper;
	protected ExpandableListView mListView;
	private ListView operateListView;
	private List<Music> listitem;

	private View empty_ll;
	private LinearLayout empty_lin_load;
	private LinearLayout empty_lin_nonetwork;
	private Button btn_retry;

	protected ExpandableApdater mAdapter;
	private Button operate, playAll, delCollect, btn_fav, btn_download, btn_back;
	private CheckBox selectAll;
	private MySpaceService mySpaceService;
	private SetRingToneService service;
	private List<Boolean> isDel;
	private List<Integer> isDelItem = new ArrayList<Integer>();
	private CollectAapter mCollectAapter;
	/**
	 * Set only by addReceiver, so onDestroy unregisters only a receiver that was registered;
	 * unregistering one that never was makes Android throw IllegalArgumentException.
	 */
	private boolean isRegisterBroadcast = false;

	private int mSelTrackCount;// 选中的音乐数

	private int mTotalTrackCount;// 音乐总数
	private TitleRelativeLayout tLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_main);
		mySpaceService = MySpaceService.getInstance();
		service = SetRingToneService.getInstance();
		inintView();
		getListenedList();
		RecordMessage.contentRecord(this, "000007");
	}

	private void initListener() {
		selectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateSelectAll(selectAll.isChecked());
			}
		});
	}

	private void addReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("play_change_next");
		filter.addAction("cn.syrotor.PLAY_CHANGE_OK");
		registerReceiver(mAdapter.getCollectReceiver(), filter);
		isRegisterBroadcast = true;
	}

	/**
	 * Recounts from the adapter's selection list instead of relying on the running counters. With
	 * 5 rows all selected, select-all is checked; with 0 rows it stays unchecked, because the
	 * count must be above zero.
	 */
	private void updateSelectCount() {
		List<Boolean> list = mCollectAapter.getIsdel();
		mSelTrackCount = 0;
		mTotalTrackCount = list.size();
		for (int i = 0; i < list.size(); i++) {
			boolean isSelected = list.get(i);
			if (isSelected) {
				mSelTrackCount++;
			}
		}
		if (selectAll != null)
			selectAll
					.setChecked(mSelTrackCount > 0
							&& mSelTrackCount >= mTotalTrackCount);
	}

	/**
	 * Replaces the adapter's selection with a new list whose entries all equal isSelect, and sets
	 * the counter to all or none to match. With no loaded songs, only the counter changes.
	 */
	private void updateSelectAll(boolean isSelect) {
		List<Boolean> list = new ArrayList<Boolean>();
		if (isSelect) {
			mSelTrackCount = mTotalTrackCount;
		} else {
			mSelTrackCount = 0;
		}
		if (listitem != null && !listitem.isEmpty()) {
			for (int i = 0; i < listitem.size(); i++) {

				list.add(i, isSelect);
			}
			mCollectAapter.setIsdel(list);
			mCollectAapter.notifyDataSetChanged();
		}
	}

	private void inintView() {
		collect_flipper = (ViewFlipper) findViewById(R.id.collect_viewFlipper);
		mListView = (ExpandableListView) findViewById(R.id.collect_music_listview_lv);
		operateListView = (ListView) findViewById(R.id.collect_operate_listview_lv);
		operate = (Button) findViewById(R.id.collect_operate);
		playAll = (Button) findViewById(R.id.local_allplay);
		delCollect = (Button) findViewById(R.id.collect_del);
		delCollect.setText("批量收藏");
		selectAll = (CheckBox) findViewById(R.id.local_history_select_cb);
		btn_fav = (Button) findViewById(R.id.local_history_fav);
		btn_fav.setText("收藏");
		btn_download = (Button) findViewById(R.id.local_history_download);
		btn_back = (Button) findViewById(R.id.local_history_back);
		initListener();
		operateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				System.out.println("onitemclick");
				System.out.println("position is " + arg2 + " " + arg3);

				// A tap anywhere on a batch-page row flips its checkbox, stores the new state at
				// the same index in the adapter's selection list, then adjusts the counter.
				// Unchecking any row clears select-all.
				CheckBox cb = (CheckBox) arg1
						.findViewById(R.id.lplli_select_cb);
				cb.setChecked(!cb.isChecked());
				mCollectAapter.getIsdel().set(arg2, cb.isChecked());
				if (cb.isChecked()) {
					mSelTrackCount++;
					if (mSelTrackCount >= mTotalTrackCount) {
						selectAll.setChecked(true);
					}
				} else {
					mSelTrackCount--;
					if (selectAll.isChecked()) {
						selectAll.setChecked(false);
					}
				}
			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The operate button moves forward to the batch page and this button moves back.
				collect_flipper.showPrevious();
			}
		});
		playAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playall();
			}
		});
		operate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The batch page opens only after the history has loaded with at least one song.
				if (listitem != null && !listitem.isEmpty()) {
					collect_flipper.showNext();
				}
			}
		});
		btn_fav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDel = mCollectAapter.getIsdel();
				// Joins the content ids of the selected rows with commas. Rows 0 and 2 selected
				// with ids 11 and 42 give "11,42" once the trailing comma is cut off. An empty
				// string means nothing was selected.
				String ringId = "";
				for (int i = 0; i < isDel.size(); i++) {
					if (isDel.get(i)) {
						isDelItem.add(i);
						ringId += listitem.get(i).getContentId() + ",";
					}
				}
				if (!ringId.equals("")) {
					ringId = ringId.substring(0, ringId.length() - 1);
					mySpaceService.collectHistoryMusic(
							LocalHistoryListActivity.this, ringId,
							new INetComplete() {

								@Override
								public void complete(boolean isSuc, Object obj) {
									if (isSuc) {
										// The selection is read again and the matching songs in
										// the browse adapter are marked collected; indexes line up
										// because both adapters were built from the same listitem.
										isDel = mCollectAapter.getIsdel();
										for (int i = 0; i < isDel.size(); i++) {
											if (isDel.get(i)) {
												mAdapter.getListitem().get(i)
														.setCollect(true);
											}
										}
										mAdapter.notifyDataSetChanged();
										CommonUtils
												.showToast(
														LocalHistoryListActivity.this,
														R.string.toast_fav_music_suc);
									} else {
										CommonUtils
												.showToast(
														LocalHistoryListActivity.this,
														R.string.toast_fav_music_failed);
									}
								}
							});
				} else {
					CommonUtils.showToast(LocalHistoryListActivity.this,
							R.string.cbox);
				}
			}

		});
		btn_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDel = mCollectAapter.getIsdel();
				// Each selected song starts its own download call, in list order.
				if (!isDel.contains(true)) {
					CommonUtils.showToast(LocalHistoryListActivity.this,
							R.string.cbox);
				} else {
					for (int i = 0; i < isDel.size(); i++) {
						if (isDel.get(i)) {
							service.downloadTrack(
									LocalHistoryListActivity.this,
									listitem.get(i), "1", "000003");
						}
					}
				}
			}
		});
		mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapses every other group, so only one group is open at a time.
				for (int i = 0; i < mAdapter.getGroupCount(); i++) {
					if (i != groupPosition) {
						mListView.collapseGroup(i);
					}
				}
			}
		});
		tLayout = (TitleRelativeLayout) findViewById(R.id.collectTitle);
		tLayout.setTitleTvText("最近听过");
		tLayout.setBackbuttonVisibility(View.VISIBLE);

		empty_ll = findViewById(R.id.collect_empty_ll);
		empty_lin_load = (LinearLayout) empty_ll
				.findViewById(R.id.empty_list_loading_layout);
		empty_lin_nonetwork = (LinearLayout) empty_ll
				.findViewById(R.id.empty_list_prompt_layout);
		btn_retry = (Button) empty_ll.findViewById(R.id.btn_retry);
		btn_retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getListenedList();
			}
		});
	}

	private void playall() {
		if (listitem == null || listitem.size() <= 0) {
			CommonUtils.showToast(this, "没有听过的音乐！");
		} else {
			MusicUtils.setPlayQueue(listitem, 0);
		}
	}

	private void getListenedList() {
		// The loading layout replaces the list until the callback chooses between the list and the
		// prompt; the retry button reruns this same method.
		mListView.setVisibility(View.GONE);
		empty_lin_load.setVisibility(View.VISIBLE);
		empty_lin_nonetwork.setVisibility(View.GONE);

		mySpaceService.listen(this, new INetComplete() {

			@Override
			public void complete(boolean isSuc, Object obj) {
				mListView.setVisibility(View.VISIBLE);
				empty_lin_load.setVisibility(View.INVISIBLE);
				if (isSuc && obj != null) {
					MusicInfo musicInfo = (MusicInfo) obj;
					// Only a "200" code fills the list; an empty response shows the prompt layout,
					// as a failed call does.
					if (musicInfo.getCode().equals("200")) {
						listitem = musicInfo.getResponse();
						if (listitem.isEmpty()) {
							mListView.setVisibility(View.GONE);
							empty_lin_nonetwork.setVisibility(View.VISIBLE);
						} else {
							mAdapter = new ExpandableApdater(
									LocalHistoryListActivity.this, mListView,
									listitem, "000003");
							mListView.setAdapter(mAdapter);
							// Must follow the assignment of mAdapter, because the receiver is
							// taken from it.
							addReceiver();// 添加广播接收器
							mCollectAapter = new CollectAapter(
									LocalHistoryListActivity.this, listitem);
							mCollectAapter
									.setCheckedChangeListener(onCheckBoxStatusChangedListener);
							// Refreshing the counts here makes select-all start in step with the
							// new adapter's selection list.
							updateSelectCount();
							operateListView.setAdapter(mCollectAapter);
						}
					} else {
						empty_lin_nonetwork.setVisibility(View.VISIBLE);
					}
				} else {
					mListView.setVisibility(View.GONE);
					empty_lin_nonetwork.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void onStart() {
		// mAdapter stays null until the first successful load, hence the check.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		if (isRegisterBroadcast)
			unregisterReceiver(mAdapter.getCollectReceiver());
		super.onDestroy();
	}

	/**
	 * Registered with CollectAapter on each successful load. It adjusts the counter and select-all
	 * the same way the row click handler does, so both input paths keep the counts consistent.
	 */
	private LocalPlaylistAdapter.OnCheckBoxStatusChangedListener onCheckBoxStatusChangedListener = new LocalPlaylistAdapter.OnCheckBoxStatusChangedListener() {

		@Override
		public void onCheckedChange(boolean isChecked, int position) {
			System.out.println("onCheckBoxStatusChangedListener");
			if (isChecked) {
				mSelTrackCount++;
				if (mSelTrackCount >= mTotalTrackCount) {
					selectAll.setChecked(true);
				}
			} else {
				mSelTrackCount--;
				if (selectAll.isChecked()) {
					selectAll.setChecked(false);
				}
			}
		}
	};
}
