/*
 * Shows the download list as an expandable list, one group per DownLoadInfo from FileDLService,
 * with select-all, start-all, stop-all and delete controls. onCreate binds the music service and
 * registers an offline broadcast receiver, while onStart (initData) fetches the list, builds a
 * fresh adapter and registers a completion callback that drops finished items. The activity and
 * its inner adapter share one list, the selected-count fields and the playstatus/point markers.
 * Every removal path therefore follows one order: remove from the list, reset markers with
 * updateStatusList, recount with updateSelectCount, then notify the adapter. Items stored in the
 * database expand to a child row for ringtone and delete, while the others show download progress
 * and controls.
 */
package cn.syrotor.imusic.activity.myspace;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.db.manager.DownLoadMusicDBManager;
import cn.syrotor.imusic.model.downloadlist.DownLoadInfo;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.service.FileDLService;
import cn.syrotor.imusic.service.IFileDownLoad;
import cn.syrotor.imusic.service.RecordMessage;
import cn.syrotor.imusic.service.SetRingToneService;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.util.MusicUtils;
import cn.syrotor.imusic.util.StringUtils;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class LocalDownloadActivity extends BaseActivity {

	/**
	 * Same list object the adapter holds, so removing an item here also removes its row from the
	 * adapter; it is replaced on every onStart.
	 */
	private List<DownLoadInfo> mDataList;

	private ExpandableListView mExpandableListView;

	private CheckBox mCb_selectAll;
	private Button mBtn_delete;
	private Button mBtn_startAll;
	private Button mBtn_stopAll;

	/**
	 * Total rows and checked rows; select-all is shown checked only when the selected count is
	 * above zero and reaches the total.
	 */
	private int mTotalTrackCount;
	private int mSelTrackCount;

	/**
	 * Returned by bindToService in onCreate and released in onDestroy.
	 */
	private MusicUtils.ServiceToken mToken;
	private TextView emptyView;

	private FileDLService mDlService;
	private TitleRelativeLayout downloadTitle;

	/**
	 * Shown while a bulk delete runs and dismissed at the end of deleteFile; it is only created
	 * once the confirm button is pressed.
	 */
	ProgressDialog mpDialog;
	AlertDialog mydialog;

	private MyDownloadExpandableAdapter mAdapter;

	/**
	 * One marker per row, with indexes matching mDataList: 0 shows no icon, 1 the playing
	 * animation, -1 the pause icon.
	 */
	private List<Integer> playstatus;
	/**
	 * Row last started for preview, or -1 after any reset; a second tap on the same row plays
	 * instead of re-queuing.
	 */
	private int point = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_download);
		getIntent();

		// Paired with unbindFromService in onDestroy.
		mToken = MusicUtils.bindToService(this);
		// 获得下载服务类实例
		mDlService = FileDLService.getDLService(this);
		initContentView();

		// Registered here and unregistered in onDestroy; on this broadcast the receiver below
		// redraws every row.
		registerReceiver(receiver, new IntentFilter(
				"cn.syrotor.imusic.ACTION_IS_OFFLINE"));
		RecordMessage.contentRecord(this,"000006");
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getRepeatCount() > 0) {
			// Swallow repeated menu key events
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MusicUtils.unbindFromService(mToken);
		unregisterReceiver(receiver);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so returning to the screen refetches the list and builds a new
		// adapter.
		initData();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		// Only redraws the rows; the item data itself is not touched.
		public void onReceive(Context context, Intent intent) {
			mAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 获取当前下载列表
		mDataList = mDlService.getDownLoadList();
		mAdapter = new MyDownloadExpandableAdapter(this, mExpandableListView,
				mDataList);
		mAdapter.setCheckedChangeListener(onCheckBoxStatusChangedListener);

		// 设置下载完成回调接口
		mDlService.setmFileDownLoad(new IFileDownLoad() {
			// 下载完成回调函数
			public void loadCompleted(boolean result, DownLoadInfo dlInfo) {
				// A finished task leaves this list, and the play markers and counts are recomputed
				// so the rows and select-all stay consistent.
				mDataList.remove(dlInfo);
				updateStatusList();
				updateSelectCount();
				mAdapter.notifyDataSetChanged();
				showListOrEmptyView();
			}
		});

		// Visibility and counts are set after the adapter is attached, so the first layout matches
		// the data.
		mExpandableListView.setAdapter(mAdapter);
		showListOrEmptyView();
		updateSelectCount();

	}

	/** The list while it has rows, else the empty view. */
	private void showListOrEmptyView() {
		// A null or empty list hides the list and shows the empty text instead.
		if (mDataList == null || mDataList.size() <= 0) {
			mExpandableListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			mExpandableListView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化界面控件
	 */
	private void initContentView() {
		downloadTitle = (TitleRelativeLayout) findViewById(R.id.download_title);
		downloadTitle.setTitleTvText("我的下载");
		downloadTitle.setBackbuttonVisibility(View.VISIBLE);

		emptyView = (TextView) findViewById(R.id.localdown_emptyview);
		emptyView.setText(R.string.list_no_downloading_tracks);
		emptyView.setVisibility(View.GONE);
		mCb_selectAll = (CheckBox) findViewById(R.id.local_download_select_cb);
		mCb_selectAll.setOnClickListener(onClickListener);
		mCb_selectAll.setChecked(false);
		// Both counts are still zero from their field defaults at this point, so the box stays
		// unchecked; updateSelectCount sets it from real data in onStart.
		if (mSelTrackCount >= mTotalTrackCount) {
			if (mSelTrackCount > 0) { // 前提条件
				mCb_selectAll.setChecked(true);
			}
		}

		mBtn_delete = (Button) findViewById(R.id.local_download_delete_btn);
		mBtn_delete.setVisibility(View.VISIBLE);
		mBtn_delete.setOnClickListener(onClickListener);

		mBtn_startAll = (Button) findViewById(R.id.btn_start_all);
		mBtn_startAll.setOnClickListener(onClickListener);
		mBtn_stopAll = (Button) findViewById(R.id.btn_stop_all);
		mBtn_stopAll.setOnClickListener(onClickListener);

		mExpandableListView = (ExpandableListView) findViewById(R.id.localdown_listview);
		mExpandableListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						// Collapses every other group, so at most one row is open at a time.
						for (int i = 0; i < mAdapter.getGroupCount(); i++) {
							if (groupPosition != i) {
								mExpandableListView.collapseGroup(i);
							}
						}
					}
				});
		mExpandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning true consumes the click, so only items in the database expand
						// to the ringtone and delete row; items still downloading stay collapsed.
						return !mDataList.get(groupPosition).getisInDatebase();
					}
				});

		TextView emptyTextView = (TextView) findViewById(R.id.local_list_empty_tv);
		emptyTextView.setText(R.string.list_no_downloading_tracks);
	}

	/**
	 * 更新选中数
	 */
	private void updateSelectCount() {
		// Counts from the items' own checked flags rather than trusting the running count; e.g. 3
		// items with 3 checked ticks select-all, while an empty list leaves it unchecked because
		// the count must be above zero.
		mSelTrackCount = 0;
		mTotalTrackCount = mDataList.size();
		for (DownLoadInfo listItem : mDataList) {
			if (listItem.isChecked()) {
				++mSelTrackCount;
			}
		}
		if (mCb_selectAll != null) {
			// 条数都是大于0
			mCb_selectAll.setChecked(mSelTrackCount > 0
					&& mSelTrackCount >= mTotalTrackCount);
		}
	}

	/**
	 * 全选、全不选设置
	 * 
	 * @param isSelect
	 */
	private void updateSelectAll(boolean isSelect) {
		// Sets every item's flag and the count directly; the box itself was already toggled by the
		// click.
		for (DownLoadInfo downloadInfo : mDataList) {
			downloadInfo.setChecked(isSelect);
		}
		mSelTrackCount = isSelect ? mTotalTrackCount : 0;
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 开始下载所有
	 */
	private void startAll() {
		for (int i = 0; i < mDataList.size(); ++i) {

			// Rows with status 0 are started and marked 1, rows with status 3 go through the
			// service restart, and other rows are left alone.
			int status = (Integer) mDataList.get(i).getStatus();
			switch (status) {
			case 0:
				// Offline ends the whole loop at the first status-0 row after one toast, so rows
				// after it are not started and the list is not redrawn.
				if (IMusicApplication.mOffLine) {
					CommonUtils.showToast(this, R.string.offline_model);
					return;
				}

				mDataList.get(i).getDlController().start();
				mDataList.get(i).setStatus(1);
				break;
			case 3:
				restartDownloadTrack(mDataList.get(i));
				break;
			default:
				break;
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 停止所有下载
	 */
	private void stopAll() {
		for (int i = 0; i < mDataList.size(); ++i) {

			// Only status-1 rows are paused and set back to 0; when offline the loop stops at the
			// first such row, as in startAll.
			int status = (Integer) mDataList.get(i).getStatus();
			switch (status) {
			case 1:
				if (IMusicApplication.mOffLine) {
					CommonUtils.showToast(this, R.string.offline_model);
					return;
				}

				mDataList.get(i).getDlController().pause();
				mDataList.get(i).setStatus(0);
				break;
			default:
				break;
			}

		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 删除选中
	 */
	private Handler update_handler = new Handler() {
		// Code 123 is posted by the delete confirm button; the deletion then runs on this
		// handler's thread.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 123:
				deleteFile();
				break;
			}
		}
	};

	private void deleteFile() {
		// Matches go into a separate list and are removed after the loop, since removing from
		// mDataList inside the for-each would throw ConcurrentModificationException.
		List<DownLoadInfo> delList = new ArrayList<DownLoadInfo>();
		DownLoadMusicDBManager db = new DownLoadMusicDBManager(this);
		for (DownLoadInfo dlInfo : mDataList) {
			if (dlInfo.isChecked()) {

				// 如果是在数据库中，把数据库的记录删除
				if (dlInfo.getisInDatebase()) {
					db.delete(dlInfo);
					boolean result = CommonUtils.deleteTrack(
							LocalDownloadActivity.this, dlInfo.getMusicItem());
					if (result) {
						CommonUtils
								.removeTrackInPlaylist(dlInfo.getMusicItem());
					}

				} else {
					// 调用服务，移除任务
					FileDLService.getDLService(LocalDownloadActivity.this)
							.removeDownloadInfo(dlInfo);
				}
				delList.add(dlInfo);

			}
		}
		// The progress dialog created by the confirm button is closed before the list is trimmed;
		// markers are reset after removal because positions shift.
		mpDialog.dismiss();
		mDataList.removeAll(delList);
		updateStatusList();
		mAdapter.notifyDataSetChanged();
		updateSelectCount();
	}

	private void deleteSelectedTracks() {
		// 未选中条目
		if (mSelTrackCount <= 0) {
			CommonUtils.showToast(this, R.string.toast_one_item_at_least);
			return;
		} else {
			mydialog = new AlertDialog.Builder(this).create();
			mydialog.show();
			Window window = mydialog.getWindow();
			window.setContentView(R.layout.simple_dialog);
			TextView dialog_title = (TextView) window
					.findViewById(R.id.simple_dialog_content_tv);

			EditText et = (EditText) window
					.findViewById(R.id.simple_dialog_content_et);
			// The text field of the simple_dialog layout is hidden, leaving only the message and
			// the two buttons.
			et.setVisibility(View.GONE);

			dialog_title.setText(getString(R.string.dl_msg_delete_downloading_track));
			Button btn_confirm = (Button) window
					.findViewById(R.id.btn_dialog_sure);
			Button btn_cancel = (Button) window
					.findViewById(R.id.btn_dialog_cancel);
			btn_confirm.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mydialog.dismiss();
							mpDialog = new ProgressDialog(
									LocalDownloadActivity.this);
							// 开启
							mpDialog.show();

							// 设置提示信息
							mpDialog.setMessage("请稍候。。。");
							mpDialog.setIndeterminate(true);
							// 设置是否可以通过点击Back键取消
							mpDialog.setCancelable(false);
							Message msg = new Message();
							msg.what = 123;
							// The 200 ms delay gives the indeterminate progress dialog time to
							// appear before deleteFile runs on the same thread.
							update_handler.sendMessageDelayed(msg, 200);
						}
					});

			btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mydialog.dismiss();
					return;
				}
			});
		}
	}

	/**
	 * 删除单首任务
	 * 
	 * @param dlInfo
	 */
	private void removeSingleTracks(DownLoadInfo dlInfo) {
		// 调用服务，移除任务
		FileDLService.getDLService(this).removeDownloadInfo(dlInfo);
		// Reached from a row's control button at status 3; follows the same remove, reset, recount
		// and redraw order as deleteFile.
		mDataList.remove(dlInfo);
		updateStatusList();
		updateSelectCount();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 开始下载
	 * 
	 * @param dlInfo
	 */
	private void restartDownloadTrack(DownLoadInfo dlInfo) {
		// 调用服务，启动任务
		FileDLService.getDLService(this).restartDownload(dlInfo);
	}

	/**
	 * Groups are download items and each group has one child row; group and child objects are just
	 * the position, and item state is read from the shared list when a click happens.
	 */
	class MyDownloadExpandableAdapter extends BaseExpandableListAdapter {

		private Context mContext;

		private List<DownLoadInfo> mDataList;

		private ExpandableListView eListView;

		private OnCheckBoxStatusChangedListener onCheckedChangeListener;

		public MyDownloadExpandableAdapter(Context context,
				ExpandableListView eListView, List<DownLoadInfo> downloadList) {
			this.mContext = context;
			this.eListView = eListView;
			this.mDataList = downloadList;
			// Also resets the activity's playstatus to one zero per current item, so a new adapter
			// starts with no play markers.
			playstatus = new ArrayList<Integer>();
			for (int i = 0; i < mDataList.size(); i++) {
				playstatus.add(0);
			}
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return groupPosition;
		}

		@Override
		public View getChildView(final int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildView cv;
			// Child views are reused through the tag, but click listeners are reattached on every
			// bind so they capture the current groupPosition.
			if (convertView == null) {
				cv = new ChildView();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.cailingchild, null);
				cv.setPhoneRing = (Button) convertView
						.findViewById(R.id.cailing_setDefault);
				cv.DelRing = (Button) convertView
						.findViewById(R.id.cailing_delRing);
				convertView.setTag(cv);
			} else {
				cv = (ChildView) convertView.getTag();
			}
			cv.setPhoneRing.setText(R.string.local_item_phonering);
			cv.DelRing.setText(R.string.dl_title_file_del);

			cv.setPhoneRing.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 将这首歌设为铃声
					SetRingToneService.setRingtone(mContext, mDataList.get(
							groupPosition).getMusicItem(),
							RingtoneManager.TYPE_RINGTONE);

				}
			});

			cv.DelRing.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The database row is removed only for stored items, while the file delete is
					// attempted in every case.
					DownLoadMusicDBManager db = new DownLoadMusicDBManager(
							LocalDownloadActivity.this);
					if (mDataList.get(groupPosition).getisInDatebase()) {
						db.delete(mDataList.get(groupPosition));
					}

					boolean result = CommonUtils.deleteTrack(mContext,
							mDataList.get(groupPosition).getMusicItem());
					// 收回列表
					eListView.collapseGroup(groupPosition);
					if (result) {
						CommonUtils.removeTrackInPlaylist(mDataList.get(
								groupPosition).getMusicItem());
					}
					// A checked item is unchecked through the listener first, so the running
					// selected count drops before the recount below.
					if (mDataList.get(groupPosition).isChecked()) {
						mDataList.get(groupPosition).setChecked(false);
						if (onCheckedChangeListener != null) {
							onCheckedChangeListener.onCheckedChange(false,
									groupPosition);
						}
					}
					// Removes by index through the int overload, on the same list the activity
					// holds.
					mDataList.remove(groupPosition);
					updateStatusList();
					updateSelectCount();
					mAdapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Exactly one child per group.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupCount() {
			return mDataList.isEmpty() ? 0 : mDataList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// An empty list yields no view; otherwise a new row is inflated on every call and
			// convertView is not reused.
			if (mDataList == null || mDataList.isEmpty()) {
				return null;
			} else {
				final DownLoadInfo dlInfoitem = mDataList.get(groupPosition);
				ViewHolder viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.local_download_listitem, null);
				viewHolder.mCb_select = (CheckBox) convertView
						.findViewById(R.id.ldlli_select_cb);
				viewHolder.mIv_icon = (ImageView) convertView
						.findViewById(R.id.ldlli_icon_iv);
				viewHolder.mTv_title = (TextView) convertView
						.findViewById(R.id.ldlli_title_tv);
				viewHolder.mBtn_restart = (Button) convertView
						.findViewById(R.id.ldlli_restart_btn);
				viewHolder.mBtn_control = (Button) convertView
						.findViewById(R.id.ldlli_control_btn);
				viewHolder.mPb_progress = (ProgressBar) convertView
						.findViewById(R.id.ldlli_progress_pb);
				viewHolder.artistNmae = (TextView) convertView
						.findViewById(R.id.artist_name);
				viewHolder.tv_progress = (TextView) convertView
						.findViewById(R.id.tv_progress);
				viewHolder.operation = (ImageView) convertView
						.findViewById(R.id.operation);
				viewHolder.playstatus = (ImageView) convertView
						.findViewById(R.id.playstatus);
				viewHolder.downloadItemLayout = convertView
						.findViewById(R.id.download_item_layout);
				convertView.setTag(viewHolder);
				Music trackItem = dlInfoitem.getMusicItem();
				// 设置复选框
				viewHolder.mCb_select.setChecked(dlInfoitem.isChecked());
				// 设置歌曲名称
				viewHolder.mTv_title.setText(dlInfoitem.getMusicItem()
						.getMusicName());
				viewHolder.artistNmae.setText(dlInfoitem.getMusicItem()
						.getSingerName());
				viewHolder.mTv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				viewHolder.mTv_title.getPaint().setFakeBoldText(true);
				// 设置进度
				viewHolder.mPb_progress.setMax((int) dlInfoitem.getTotalSize());
				viewHolder.mPb_progress.setProgress((int) dlInfoitem
						.getProgress());
				// 字节数
				// 如果不在数据库是列表中

				if (!dlInfoitem.getisInDatebase()) {// 不在数据库中
					// Byte counts appear as text only while the item is not in the database;
					// stored items hide this view further down.
					viewHolder.tv_progress.setText(StringUtils
							.getMorKb(dlInfoitem.getProgress())
							+ "/"
							+ StringUtils.getMorKb(dlInfoitem.getTotalSize()));
				}
				viewHolder.mBtn_restart.setVisibility(View.GONE);
				// 0 shows the start drawable, 1 the pause drawable, 2 the done drawable, and 3 the
				// error drawable plus the restart button.
				int status = (Integer) dlInfoitem.getStatus();
				switch (status) {
				case 0:
					viewHolder.mBtn_control
							.setBackgroundResource(R.drawable.selector_download_start);
					viewHolder.mBtn_restart.setVisibility(View.GONE);
					break;
				case 1:
					viewHolder.mBtn_control
							.setBackgroundResource(R.drawable.selector_download_pause);
					viewHolder.mBtn_restart.setVisibility(View.GONE);
					break;
				case 2:
					viewHolder.mBtn_control
							.setBackgroundResource(R.drawable.yd_icon_lm_list_loadoky);
					viewHolder.mBtn_restart.setVisibility(View.GONE);
					break;
				case 3:
					viewHolder.mBtn_control
							.setBackgroundResource(R.drawable.yd_icon_lm_list_loaderror);
					viewHolder.mBtn_restart.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}

				// The item keeps references to this row's widgets, so it points at whichever row
				// was bound last.
				dlInfoitem.setProgressBar(viewHolder.mPb_progress);
				dlInfoitem.setRestartBtn(viewHolder.mBtn_restart);
				dlInfoitem.setButton(viewHolder.mBtn_control);
				dlInfoitem.setProgressTextView(viewHolder.tv_progress);

				// 选项栏勾选齣發
				viewHolder.mCb_select.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						DownLoadInfo dlInfoitem = mDataList.get(groupPosition);
						// Flips the item's flag and reports the new state so the activity can
						// adjust its selected count.
						dlInfoitem.setChecked(!dlInfoitem.isChecked());
						if (onCheckedChangeListener != null) {
							onCheckedChangeListener.onCheckedChange(
									dlInfoitem.isChecked(), groupPosition);
						}
					}
				});

				// 重新开始按钮
				viewHolder.mBtn_restart.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						DownLoadInfo dlInfoitem = mDataList.get(groupPosition);
						restartDownloadTrack(dlInfoitem);
					}
				});
				// 下载状态按钮
				viewHolder.mBtn_control.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Status is read at click time: 1 pauses, 0 starts unless offline, and 3
						// removes the task through removeSingleTracks; the status value itself is
						// not changed here.
						int status = (Integer) mDataList.get(groupPosition)
								.getStatus();
						DownLoadInfo dlInfoitem = mDataList.get(groupPosition);
						System.out.println("mBtn_control click");
						switch (status) {
						case 1:
							mDataList.get(groupPosition).getDlController()
									.pause();
							break;
						case 0:
							if (IMusicApplication.mOffLine) {
								CommonUtils
										.showToast(mContext,
												R.string.offline_model);
								return;
							}
							mDataList.get(groupPosition).getDlController()
									.start();
							break;
						case 3:
							removeSingleTracks(dlInfoitem);
							break;
						default:
							break;
						}
					}
				});
				// 试听
				viewHolder.downloadItemLayout
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Preview is only for stored items. A first tap on a row clears
								// all markers, marks that row 1 and queues just its track; e.g.
								// tapping row 2 with point -1 gives playstatus [0,0,1] and point
								// 2. Tapping the same row again marks it -1 if Constant.isPlay is
								// true, else 1, then calls MusicUtils.play().
								if (mDataList.get(groupPosition)
										.getisInDatebase()) {
									if (point != groupPosition) {
										for (int i = 0; i < mDataList.size(); i++) {
											playstatus.set(i, 0);
										}
										playstatus.set(groupPosition, 1);
										point = groupPosition;
										List<Music> list = new ArrayList<Music>();
										list.add(mDataList.get(groupPosition)
												.getMusicItem());
										MusicUtils.setPlayQueue(list, 0);
									} else {
										if (Constant.isPlay) {
											// 暂停等于
											playstatus.set(groupPosition, -1);
										} else {
											playstatus.set(groupPosition, 1);
										}
										MusicUtils.play();
									}
									notifyDataSetChanged();
								}
							}
						});

				// Applies this row's marker; 1 loads the play_status animation and starts its
				// frames.
				if (playstatus.get(groupPosition) == 0) {
					viewHolder.playstatus.setImageDrawable(null);
				} else if (playstatus.get(groupPosition) == 1) {
					viewHolder.playstatus.setVisibility(View.VISIBLE);
					viewHolder.playstatus.setImageResource(R.anim.play_status);
					AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.playstatus
							.getDrawable();
					// 声音动画效果
					animationDrawable.start();
				} else if (playstatus.get(groupPosition) == -1) {
					viewHolder.playstatus
							.setImageResource(R.drawable.yd_icon_pause_status);
					viewHolder.playstatus.setVisibility(View.VISIBLE);
				}

				// The indicator image follows the group's expanded state.
				if (eListView.isGroupExpanded(groupPosition)) {
					viewHolder.operation
							.setImageResource(R.drawable.yd_icon_expandaable_exp_pressed);
				} else {
					viewHolder.operation
							.setImageResource(R.drawable.yd_icon_expandaable_exp_normal);
				}

				// 如果是下载完成，隐藏掉重试按钮，隐藏进度条，显示操作项
				if (dlInfoitem.getisInDatebase()) {
					viewHolder.mBtn_restart.setVisibility(View.GONE);
					viewHolder.mBtn_control.setVisibility(View.GONE);
					viewHolder.mPb_progress.setVisibility(View.GONE);
					viewHolder.tv_progress.setVisibility(View.GONE);
					viewHolder.operation.setVisibility(View.VISIBLE);
				}

			}
			return convertView;
		}

		private class ChildView {
			private Button setPhoneRing;
			private Button DelRing;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		public void setCheckedChangeListener(
				OnCheckBoxStatusChangedListener listener) {
			onCheckedChangeListener = listener;
		}

		class ViewHolder {
			public CheckBox mCb_select;
			public ImageView mIv_icon;
			public TextView mTv_title;
			public TextView artistNmae;
			public Button mBtn_restart;
			public Button mBtn_control;
			public ProgressBar mPb_progress;
			public TextView tv_progress;
			public ImageView operation;
			public ImageView playstatus;
			public View downloadItemLayout;
		}

	}

	/**
	 * 重置播放状态列表
	 */

	public void updateStatusList() {
		// Called after every removal because row positions shift; it clears the preview row and
		// refills one zero per remaining item, e.g. removing one of three rows leaves [0,0].
		point = -1;
		if (playstatus != null) {
			playstatus.clear();
			for (int i = 0; i < mDataList.size(); i++) {
				playstatus.add(0);
			}
		} else {
			playstatus = new ArrayList<Integer>();
			for (int i = 0; i < mDataList.size(); i++) {
				playstatus.add(0);
			}
		}
	}

	/**
	 * 选项框事件
	 */
	private OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Routes the four controls by view id; for the select-all box, isChecked() already
			// holds the state after the click.
			switch (v.getId()) {
			case R.id.local_download_select_cb:
				updateSelectAll(mCb_selectAll.isChecked());
				break;
			case R.id.btn_start_all:
				startAll();
				break;
			case R.id.btn_stop_all:
				stopAll();
				break;
			case R.id.local_download_delete_btn:
				deleteSelectedTracks();
				break;
			default:
				break;
			}
		}
	};

	private OnCheckBoxStatusChangedListener onCheckBoxStatusChangedListener = new OnCheckBoxStatusChangedListener() {
		public void onCheckedChange(boolean isChecked, int position) {
			System.out.println("OnCheckBoxStatusChangedListener");
			// Keeps the running count in step with single clicks; e.g. with 3 rows and 2 selected,
			// checking the third makes 3 and ticks select-all, and any uncheck clears it.
			if (isChecked) {
				mSelTrackCount++;
				if (mSelTrackCount >= mTotalTrackCount) {
					mCb_selectAll.setChecked(true);
				}

			} else {
				mSelTrackCount--;
				if (mCb_selectAll.isChecked()) {
					mCb_selectAll.setChecked(false);
				}
			}
		}
	};

	/**
	 * Reports a row's new checked state together with its group position.
	 */
	public interface OnCheckBoxStatusChangedListener {
		void onCheckedChange(boolean isChecked, int position);
	}

}
