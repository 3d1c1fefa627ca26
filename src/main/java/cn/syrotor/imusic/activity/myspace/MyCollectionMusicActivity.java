/*
 * Shows the user's collected songs, fetched from MySpaceService a page at a time, in an expandable
 * list, and lets them play all of them. A ViewFlipper switches to an edit list where rows can be
 * checked, then removed from the collection or downloaded. Three lists run in parallel by index:
 * listitem holds the songs, isDel holds one checked flag per row, and the expandable adapter holds
 * a status list. Every removal, whether from the cancel button or from a "delete_collect_music"
 * broadcast, must change all three at the same index and shift the adapter's point.
 */
package cn.syrotor.imusic.activity.myspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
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

public class MyCollectionMusicActivity extends BaseActivity {

	private TitleRelativeLayout tLayout;
	private ListView operateListView;
	private Button btn_back, operate, playall, btn_fav,btn_download;
	private Button btn_retry;
	private MySpaceService mySpaceService;
	private LayoutInflater inflater;
	private CheckBox selectAll;
	/**
	 * Songs loaded so far, in server order. Pages are appended here, and both adapters are given
	 * this list again after each change.
	 */
	private List<Music> listitem;
	/**
	 * One checked flag per row of listitem. After the edit adapter exists, this is usually
	 * reassigned from its getIsdel().
	 */
	private List<Boolean> isDel;
	private ViewFlipper collect_flipper;
	private SetRingToneService service;

	private TextView tv_more;

	private View empty_ll;
	private LinearLayout empty_lin_load, empty_lin_nonetwork;

	/**
	 * Status entries for the most recent page only. It is cleared before each page and then
	 * appended to the adapter's own status list.
	 */
	private List<Integer> statusList = new ArrayList<Integer>();
	/**
	 * Indices of rows checked when cancel was pressed. They are added here and never read in this
	 * class.
	 */
	private List<Integer> isDelItem = new ArrayList<Integer>();
	private int favMusicCount = -1;
	/**
	 * Holds an item offset, not a page number: it goes 0, 20, 40… as it grows by COUNTPERPAGE
	 * after each successful page.
	 */
	private int mCurLoadPageNo = 0;
	/**
	 * Stops a second request while one is pending, for example when retry and the footer are both
	 * tapped.
	 */
	private boolean mIsLoading = false;
	// number of items requested per page; also the paging offset step
	private static final int COUNTPERPAGE = 20;

	protected TextView mTv_empty;

	protected Button mBtn_retry;

	protected View mView_emptyListPrompt;

	protected View mEmptyView;

	protected View mView_loadingList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_main);
		mySpaceService = MySpaceService.getInstance();
		service = SetRingToneService.getInstance();
		isDel = new ArrayList<Boolean>();
		Intent intent = getIntent();
		// Left at -1 when the extra is absent, which getCollectList then replaces with 200.
		favMusicCount = intent.getIntExtra("colectcount", -1);
		inintView();
		// The footer is added here, before any adapter is set in the load callback, because older
		// Android versions accept footer views only before setAdapter.
		initListFootView();
		getCollectList();
		setBtnListener();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("delete_collect_music");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
		listitem = new ArrayList<Music>();
		RecordMessage.contentRecord(this, "000008");
	}

	/**
	 * Set only once the adapter's receiver is registered, so onDestroy does not unregister a
	 * receiver that was never registered, which would throw IllegalArgumentException.
	 */
	private boolean isRegisterBroadcast = false;

	/**
	 * Called once, when the expandable adapter is first created, so the receiver it returns is
	 * registered a single time.
	 */
	private void addReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("play_change_next");
		myIntentFilter.addAction("cn.syrotor.PLAY_CHANGE_OK");
		registerReceiver(mAdapter.getCollectReceiver(), myIntentFilter);
		isRegisterBroadcast = true;
	}

	/**
	 * Removes one song at the given position from all three parallel lists and keeps the adapter's
	 * point on the same song.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("delete_collect_music")) {
				System.out.println("receive delete_collect_music broadcast");
				int position = intent.getIntExtra("collectPositon", -1);
				System.out.println("position is " + position);
				// The index must be valid in every list, so a stale or missing position (default
				// -1) changes nothing.
				if (position >= 0 && position < listitem.size()
						&& position < isDel.size() && mAdapter != null
						&& position < mAdapter.getStatusList().size()) {
					listitem.remove(position);
					isDel.remove(position);
					mAdapter.getStatusList().remove(position);
					// Example: if the point is 5 and row 2 is removed, the point becomes 4. If the
					// point is 2 itself, it is cleared to -1.
					if (mAdapter.getPonit() == position) {
						mAdapter.setPoint(-1);
					} else if (mAdapter.getPonit() > position) {
						mAdapter.setPoint(mAdapter.getPonit() - 1);
					}
					mAdapter.setlistitem(listitem);
					mCollectAapter.setList(listitem);
					mCollectAapter.setIsdel(isDel);
					mAdapter.notifyDataSetChanged();
					mCollectAapter.notifyDataSetChanged();
				}
			}
		}
	};

	private void setBtnListener() {
		playall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playall();
			}
		});

		selectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateSelectAll(selectAll.isChecked());
			}
		});
	}

	/**
	 * Queues the whole collection from index 0. With nothing loaded, a toast is shown instead.
	 */
	private void playall() {
		if (listitem.size() <= 0) {
			CommonUtils.showToast(this, "没有收藏歌曲！");
		} else {
			MusicUtils.setPlayQueue(listitem, 0);
		}
	}

	/**
	 * Recounts the checked flags. Select-all is ticked only if at least one row is checked and all
	 * are, so an empty list leaves it unticked.
	 */
	private void updateSelectCount() {
		List<Boolean> list = mCollectAapter.getIsdel();
		mSelTrackCount = 0;
		mTotalTrackCount = list.size();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i)) {
				mSelTrackCount++;
			}
		}
		if (selectAll != null) {
			selectAll.setChecked(mSelTrackCount > 0
					&& mSelTrackCount >= mTotalTrackCount);
		}
	}

	private int mSelTrackCount;
	private int mTotalTrackCount;

	/**
	 * Builds a fresh list of flags, all equal to isSelect, one per song. The counter is set before
	 * the empty check, so it changes even when there are no rows.
	 */
	private void updateSelectAll(boolean isSelect) {
		List<Boolean> list = new ArrayList<Boolean>();
		if (isSelect) {
			mSelTrackCount = mTotalTrackCount;
		} else {
			mSelTrackCount = 0;
		}
		if (listitem == null || listitem.isEmpty()) {
			return;
		}
		for (int i = 0; i < listitem.size(); i++) {
			list.add(i, isSelect);
		}
		isDel = list;
		mCollectAapter.setIsdel(list);
		mCollectAapter.notifyDataSetChanged();
	}

	protected ExpandableListView mListView;
	protected ExpandableApdater mAdapter = null;
	private CollectAapter mCollectAapter = null;

	/**
	 * Binds the views and wires the edit-mode buttons, the accordion behaviour of the expandable
	 * list and the retry button.
	 */
	private void inintView() {
		collect_flipper = (ViewFlipper) findViewById(R.id.collect_viewFlipper);
		mListView = (ExpandableListView) findViewById(R.id.collect_music_listview_lv);
		operateListView = (ListView) findViewById(R.id.collect_operate_listview_lv);
		operate = (Button) findViewById(R.id.collect_operate);
		playall = (Button) findViewById(R.id.local_allplay);
		selectAll = (CheckBox) findViewById(R.id.local_history_select_cb);
		btn_fav = (Button) findViewById(R.id.local_history_fav);
		btn_fav.setText("取消收藏");
		btn_download = (Button) findViewById(R.id.local_history_download);
		btn_back = (Button) findViewById(R.id.local_history_back);
		operateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				System.out.println("onitemclick");
				System.out.println("position is " + position + " " + id);
				// Toggles the row's own checkbox, then copies its new state into the adapter's
				// flag list at the same position.
				CheckBox cb = (CheckBox) view.findViewById(R.id.lplli_select_cb);
				cb.setChecked(!cb.isChecked());
				mCollectAapter.getIsdel().set(position, cb.isChecked());
				if (cb.isChecked()) {
					mSelTrackCount++;
					// Select-all is ticked once the count reaches the total. Any uncheck clears
					// it.
					if (mSelTrackCount >= mTotalTrackCount) {
						selectAll.setChecked(true);
					}
				} else {
					mSelTrackCount--;
					if (selectAll.isChecked()) {
						selectAll.setChecked(false);
					}
				}
				System.out.println("mSelTrackCount = " + mSelTrackCount);
				System.out.println("mTotalTrackCount = " + mTotalTrackCount);
			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				collect_flipper.showPrevious();
			}
		});

		// Switches to the edit page only when there are songs to edit.
		operate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listitem != null && !listitem.isEmpty()) {
					collect_flipper.showNext();
				}
			}
		});

		btn_fav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Joins the content ids of checked rows with commas. For ids 11 and 13 this builds
				// "11,13,", and the trailing comma is then trimmed to "11,13".
				isDel = mCollectAapter.getIsdel();
				String ringi = "";
				for (int i = 0; i < isDel.size(); i++) {
					if (isDel.get(i)) {
						isDelItem.add(i);
						ringi = ringi + listitem.get(i).getContentId() + ",";
					}
				}

				if (!ringi.equals("")) {
					ringi = ringi.substring(0, ringi.length() - 1);
					System.out.println("ringi>--" + ringi);
					mySpaceService.delCollect(MyCollectionMusicActivity.this,
							ringi, new INetComplete() {

								@Override
								public void complete(boolean isSuc, Object obj) {
									// On success, the removed rows disappear locally without
									// reloading from the server.
									if (isSuc) {
										List<Music> templist = new ArrayList<Music>();
										List<Integer> templistint = new ArrayList<Integer>();
										// Keeps only the unchecked rows, carrying each one's
										// status entry at the same index. If the row the adapter
										// points at is being removed, the point is reset to -1;
										// each removed row above it moves it up one.
										int oldPoint = mAdapter.getPonit();
										for (int i = 0; i < isDel.size(); i++) {
											if (!isDel.get(i)) {
												templist
														.add(listitem.get(i));
												templistint.add(mAdapter
														.getStatusList()
														.get(i));
											} else {
												if (oldPoint == i) {
													mAdapter.setPoint(-1);
												} else if (i < oldPoint) {
													mAdapter.setPoint(mAdapter.getPonit() - 1);
												}
											}
										}

										mAdapter.setStatusList(templistint);
										listitem = templist;
										// Every remaining row starts unchecked. updateSelectCount
										// then sets the counters and select-all to match.
										isDel.clear();
										for (int i = 0; i < listitem.size(); i++) {
											isDel.add(false);
										}
										mAdapter.setlistitem(listitem);
										mCollectAapter.setList(listitem);
										mCollectAapter.setIsdel(isDel);
										updateSelectCount();
										mAdapter.notifyDataSetChanged();
										mCollectAapter.notifyDataSetChanged();

										CommonUtils
												.showToast(
														MyCollectionMusicActivity.this,
														R.string.toast_cancel_fav_music_suc);
									} else {
										CommonUtils
												.showToast(
														MyCollectionMusicActivity.this,
														R.string.toast_cancel_fav_music_failed);
									}
								}
							});
				} else {
					CommonUtils.showToast(MyCollectionMusicActivity.this,
							R.string.cbox);
				}

			}
		});

		btn_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDel = mCollectAapter.getIsdel();

				// With no row checked the prompt is shown. Otherwise only the checked rows are
				// downloaded.
				if (!isDel.contains(true)) {
					CommonUtils.showToast(MyCollectionMusicActivity.this,
							R.string.cbox);
				} else {
					for (int i = 0; i < isDel.size(); i++) {
						if (isDel.get(i)) {
							service.downloadTrack(MyCollectionMusicActivity.this,
									listitem.get(i), "1",
									"000008");
						}
					}
				}

			}
		});

		// Collapses every other group when one expands, so at most one row's group stays open.
		mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < mAdapter.getGroupCount(); i++) {
					if (i != groupPosition) {
						mListView.collapseGroup(i);
					}
				}
			}
		});

		tLayout = (TitleRelativeLayout) findViewById(R.id.collectTitle);
		tLayout.setTitleTvText("歌曲收藏");
		tLayout.setBackbuttonVisibility(View.VISIBLE);

		empty_ll = findViewById(R.id.collect_empty_ll);
		empty_lin_load = (LinearLayout) empty_ll
				.findViewById(R.id.empty_list_loading_layout);
		empty_lin_nonetwork = (LinearLayout) empty_ll
				.findViewById(R.id.empty_list_prompt_layout);

		// Retry reloads from the current offset, or from 0 if nothing has loaded yet.
		btn_retry = (Button) empty_ll.findViewById(R.id.btn_retry);
		btn_retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCollectList();
			}
		});
	}

	private View listViewFootView;

	private void initListFootView() {
		inflater = LayoutInflater.from(this);
		listViewFootView = inflater.inflate(R.layout.list_foot_view, null);
		tv_more = (TextView) listViewFootView.findViewById(R.id.tv_msg);
		// Tapping the footer loads the next page. The footer is removed once a short page or an
		// error shows there is no more to fetch.
		mListView.addFooterView(listViewFootView);
		tv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCollectList();
			}
		});

	}

	/**
	 * Requests COUNTPERPAGE songs starting at mCurLoadPageNo, then appends them and creates or
	 * updates both adapters.
	 */
	private void getCollectList() {
		if (mIsLoading) {
			return;
		}
		mIsLoading = true;
		// The full-screen loading view is shown only for the first page. Later pages load under
		// the visible list.
		if (mCurLoadPageNo == 0) {
			mListView.setVisibility(View.GONE);
			empty_lin_load.setVisibility(View.VISIBLE);
			empty_lin_nonetwork.setVisibility(View.GONE);
		}
		if (favMusicCount == -1) {
			favMusicCount = 200;
		}

		System.out.println("mCurLoadPageNo = " + mCurLoadPageNo);
		mySpaceService.collectList(this, mCurLoadPageNo + "", COUNTPERPAGE,
				new INetComplete() {

					@Override
					public void complete(boolean isSuc, Object obj) {
						// The flag is cleared first so that any outcome below allows another
						// request.
						mIsLoading = false;
						mListView.setVisibility(View.VISIBLE);
						empty_lin_load.setVisibility(View.INVISIBLE);
						if (isSuc && obj != null) {
							MusicInfo musicInfo = (MusicInfo) obj;
							if (musicInfo.getCode().equals("200")) {
								// Example: after the first page, the next request starts at offset
								// 20.
								mCurLoadPageNo = mCurLoadPageNo + COUNTPERPAGE;
								List<Music> templist = musicInfo.getResponse();
								List<Boolean> tempisdel = new ArrayList<Boolean>();
								// Each new song is marked as collected, gets status 0 and an
								// unchecked flag, so the parallel lists grow by the same count.
								statusList.clear();
								for (int i = 0; i < templist.size(); i++) {
									templist.get(i).setCollect(true);
									statusList.add(0);
									tempisdel.add(false);
								}
								listitem.addAll(templist);

								// If no song has arrived at all, the prompt replaces the list and
								// the method returns early, leaving the footer in place.
								if (listitem.isEmpty()) {
									mListView.setVisibility(View.GONE);
									empty_lin_nonetwork
											.setVisibility(View.VISIBLE);
									return;
								} else {
									// The first non-empty page creates the adapter and registers
									// its receiver. Later pages only extend its status list.
									if (mAdapter == null) {
										mAdapter = new ExpandableApdater(
												MyCollectionMusicActivity.this,
												mListView, listitem,
												"000008");
										mListView.setAdapter(mAdapter);
										addReceiver();
									} else {
										mAdapter.getStatusList()
												.addAll(statusList);
										mAdapter.setlistitem(listitem);
										mAdapter.notifyDataSetChanged();
									}
									if (mCollectAapter == null) {
										mCollectAapter = new CollectAapter(
												MyCollectionMusicActivity.this,
												listitem);
										mCollectAapter
												.setCheckedChangeListener(onCheckBoxStatusChangedListener);
										// From here on, isDel refers to the list returned by the
										// edit adapter, so the select handlers read and write
										// those flags.
										isDel = mCollectAapter.getIsdel();
										updateSelectCount();
										operateListView
												.setAdapter(mCollectAapter);
									} else {
										// Appends one unchecked flag per new song to keep the
										// flags aligned with listitem.
										mCollectAapter.getIsdel()
												.addAll(tempisdel);
										mCollectAapter.setList(listitem);
										updateSelectCount();
									}
								}

								// A page shorter than 20, for example 13 songs, means the end was
								// reached, so the footer is removed and paging stops.
								if (templist.size() < COUNTPERPAGE) {
									mListView
											.removeFooterView(listViewFootView);

								}
							} else {
								empty_lin_nonetwork.setVisibility(View.VISIBLE);
							}

						} else {
							// On failure, an empty list is hidden behind the prompt. A partly
							// loaded list stays visible but loses its footer.
							if (listitem.isEmpty()) {
								mListView.setVisibility(View.GONE);
							} else {
								mListView.removeFooterView(listViewFootView);
							}
							empty_lin_nonetwork.setVisibility(View.VISIBLE);
						}
					}
				});

	}

	/**
	 * Receives checkbox changes from the edit adapter. It replaces the flag at the row's position
	 * and updates the counters the same way a row tap does.
	 */
	private LocalPlaylistAdapter.OnCheckBoxStatusChangedListener onCheckBoxStatusChangedListener = new LocalPlaylistAdapter.OnCheckBoxStatusChangedListener() {

		@Override
		public void onCheckedChange(boolean isChecked, int positon) {
			System.out.println("onCheckBoxStatusChangedListener");
			// Removing and then re-adding at the same index overwrites that single flag, keeping
			// the list size unchanged.
			isDel.remove(positon);
			isDel.add(positon, isChecked);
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

	@Override
	protected void onStart() {

		// Redraws the expandable list with the adapter's current state each time the activity
		// becomes visible again.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}

		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// The delete receiver was registered in onCreate, so it is always unregistered. The
		// adapter's receiver is unregistered only if it was registered.
		if (isRegisterBroadcast) {
			unregisterReceiver(mAdapter.getCollectReceiver());
		}
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

}
