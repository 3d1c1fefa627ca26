/*
 * Binds a list of Music ringtone entries to an expandable list in which every group row shows a
 * track and its single child row holds the delete, set-ringtone, audition and cut buttons. Tapping
 * a group row either starts a new play queue from this list or, when the tapped row is already the
 * current one, changes its status mark and calls MusicUtils.play. Row state lives in statusList,
 * kept index-aligned with list, plus point, ishuanchong and the shared IMusicApplication.columnId,
 * which tells whether this adapter's columnId owns playback. CollectReceiver updates that state
 * from broadcasts and redraws the rows.
 */
package cn.syrotor.imusic.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.more.CutActivity;
import cn.syrotor.imusic.activity.myspace.MySpaceAddContactActivity1;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.service.SetRingToneService;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.util.HotUtils;
import cn.syrotor.imusic.util.MusicUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordAdpater extends BaseExpandableListAdapter {
	private Context context;
	private List<Music> list;
	private ExpandableListView eListView;
	private GroupView gv;
	/**
	 * Compared with IMusicApplication.columnId to decide whether the current play queue came from
	 * this adapter; initToPlay writes it there.
	 */
	private String columnId = "no";
	/**
	 * Per-row play state, same length and order as list: 0 idle, 1 playing (buffering spinner or
	 * animation, chosen by ishuanchong), -1 paused. getGroupView reads it by group position, so
	 * any removal from list must be mirrored here.
	 */
	private List<Integer> statusList;
	/**
	 * Set again each time a new queue starts and cleared only by the PLAY_CHANGE_OK broadcast.
	 */
	private boolean ishuanchong = true;// 是否缓冲的标识
	/**
	 * -1 means no row is current; the delete handler shifts it so it keeps pointing at the same
	 * track.
	 */
	private int point = -1;// 点击播放的元素的位置

	public RecordAdpater(Context context, List<Music> list,
			ExpandableListView eListView, String columnId) {
		this.context = context;
		this.list = list;
		this.eListView = eListView;
		this.columnId = columnId;
		statusList = new ArrayList<Integer>();// 用来保存placelist中所有的播放状态
		// Every row starts idle.
		for (int i = 0; i < list.size(); i++) {
			statusList.add(0);
		}
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each track has exactly one child, the action row, and getChild returns the same Music as
		// its group.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions and shift when a row is deleted, so they are not stable.
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// gv is a field rather than a local because startAnim draws into it; it holds the holder
		// of the row being bound only until the next getGroupView call.
		gv = null;
		if (convertView == null) {
			gv = new GroupView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.groupview, null);
			gv.musicName = (TextView) convertView.findViewById(R.id.musicName);
			gv.songer = (TextView) convertView.findViewById(R.id.songer);
			gv.operation = (ImageView) convertView.findViewById(R.id.operation);
			gv.groupview = (RelativeLayout) convertView
					.findViewById(R.id.groupview);
			gv.playstatus = (ImageView) convertView
					.findViewById(R.id.playstatus);
			gv.playProgress = (RelativeLayout) convertView
					.findViewById(R.id.playstatus_pro);
			convertView.setTag(gv);
		} else {
			gv = (GroupView) convertView.getTag();
		}
		gv.musicName.setText(list.get(groupPosition).getMusicName());
		gv.songer.setText(list.get(groupPosition).getSingerName());
		gv.groupview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				eListView.expandGroup(groupPosition);
				// A new queue starts when nothing has played yet, another list owns playback, or a
				// different row is tapped; otherwise the tap acts on the current track.
				if (IMusicApplication.columnId == null
						|| !IMusicApplication.columnId.equals(columnId)
						|| point != groupPosition) {
					// Offline, initToPlay only shows the offline toast, so row states are left
					// untouched.
					if (IMusicApplication.mOffLine) {
						initToPlay(groupPosition);
						return;
					}
					// Only one row may be non-idle, so all are reset before the tapped one is
					// marked.
					for (int i = 0; i < statusList.size(); i++) {
						statusList.set(i, 0);
						System.out.println(statusList.get(i));
					}
					initToPlay(groupPosition);
					point = groupPosition;
					// The new row shows the buffering spinner until PLAY_CHANGE_OK clears this
					// flag.
					ishuanchong = true;
					statusList.set(groupPosition, 1);
				} else {
					// Same row again: if Constant.isPlay is true the row is marked paused (-1),
					// otherwise playing (1); the mark is chosen from the state before
					// MusicUtils.play is called.
					if (Constant.isPlay) {
						statusList.set(groupPosition, -1);
					} else {
						statusList.set(groupPosition, 1);
					}
					MusicUtils.play();
				}
				notifyDataSetChanged();
			}
		});
		// Hidden by default because convertView may come from a row that was showing the spinner.
		gv.playProgress.setVisibility(View.GONE);
		// A null IMusicApplication.columnId falls through to the status branches, so a list with
		// no queue yet draws from statusList.
		if (IMusicApplication.columnId != null
				&& !IMusicApplication.columnId.equals(columnId)) {
			gv.playstatus.setImageDrawable(null);
		} else {
			if (statusList.get(groupPosition) == 0) {
				gv.playstatus.setImageDrawable(null);
			} else if (statusList.get(groupPosition) == 1) {
				// State 1 while buffering shows the spinner in place of the icon; after buffering
				// the icon runs the play animation.
				if (ishuanchong) {
					gv.playProgress.setVisibility(View.VISIBLE);
					gv.playstatus.setVisibility(View.GONE);
				} else {
					gv.playstatus.setVisibility(View.VISIBLE);
					startAnim();

				}
			} else if (statusList.get(groupPosition) == -1) {
				gv.playstatus.setVisibility(View.VISIBLE);
				gv.playstatus
						.setImageResource(R.drawable.yd_icon_pause_status);
			} else {
				// Any other value clears the icon only while nothing is playing.
				if (Constant.isPlay) {

				} else {
					gv.playstatus.setImageDrawable(null);
				}

			}

		}
		// The arrow icon mirrors the group's expanded state; the listener below toggles that
		// state.
		if (eListView.isGroupExpanded(groupPosition)) {

			gv.operation
					.setImageResource(R.drawable.yd_icon_expandaable_exp_pressed);
		} else {
			gv.operation
					.setImageResource(R.drawable.yd_icon_expandaable_exp_normal);
		}

		gv.operation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (eListView.isGroupExpanded(groupPosition)) {
					eListView.collapseGroup(groupPosition);
				} else {
					eListView.expandGroup(groupPosition);
				}
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildView cv;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.recordchild, null);
			cv = new ChildView();
			cv.delete_ring = (Button) convertView.findViewById(R.id.delete_ring);
			cv.setExclusive = (Button) convertView
					.findViewById(R.id.setExclusive);
			cv.audition_ring = (Button) convertView
					.findViewById(R.id.audition_ring);
			cv.cut_ring = (Button) convertView.findViewById(R.id.cut_ring);
			convertView.setTag(cv);
		} else {
			cv = (ChildView) convertView.getTag();
		}

		cv.audition_ring.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HotUtils.audio(list.get(groupPosition).getRingtoneAddr(), list
						.get(groupPosition).getContentId(), list
						.get(groupPosition).getMusicName(), context);

			}
		});
		cv.delete_ring.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only entries whose tingAddr lies under external storage can be deleted; others
				// get a toast.
				if (list.get(groupPosition).getTingAddr()
						.contains(Environment.getExternalStorageDirectory()+"")) {
					// The file removed is the one at ringtoneAddr, and the row is dropped only
					// when that path is a regular file, whatever f.delete returns.
					File f = new File(list.get(groupPosition).getRingtoneAddr());
					if (f.isFile()) {
						System.out.println("shishishi");
						System.out.println(f.delete());
						list.remove(groupPosition);
						// statusList is trimmed at the same index to stay aligned with list.
						statusList.remove(groupPosition);
						// Example: with point 5, deleting row 2 moves point to 4, deleting row 5
						// resets it to -1, deleting row 7 leaves it at 5.
						if (point > groupPosition) {
							point--;
						} else if (point == groupPosition) {
							point = -1;
						}
						notifyDataSetChanged();
					}
				} else {
					CommonUtils.showToast(context, "系统铃声无法删除");
				}

			}
		});
		cv.setExclusive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//如果是系统目录直接用铃声
				if (list.get(groupPosition).getTingAddr()
						.contains(Environment.getExternalStorageDirectory()+"")) {
					// For files under external storage the contact picker is opened for result
					// with request code 11, which needs context to be an Activity; the ringtone
					// name travels in setRingName.
					Intent intent = new Intent(context,
							MySpaceAddContactActivity1.class);
					intent.putExtra("singleSel", false);
					intent.putExtra("tianyiOnly", false);
					intent.putExtra("setRing", true);
					intent.putExtra("setRingName", list.get(groupPosition)
							.getMusicName());
					((Activity) context).startActivityForResult(intent, 11);
					((Activity) context).overridePendingTransition(
							R.anim.slide_right_in, R.anim.slide_left_out);
					// Records the row in point, the same value the group tap compares with.
					point = groupPosition;
				} else {
					// Other entries are handed directly to SetRingToneService.setRingtone.
					SetRingToneService.setRingtone(context,
							list.get(groupPosition), 1);
				}

			}
		});
		cv.cut_ring.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cutter receives the file path in the path extra.
				Intent intent = new Intent(context, CutActivity.class);
				intent.putExtra("path", list.get(groupPosition)
						.getRingtoneAddr());
				context.startActivity(intent);

			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Starts a play queue from list at position and records this adapter's columnId as its owner.
	 * Offline it only shows a toast; a position of -1 or a null or empty list does nothing.
	 */
	private void initToPlay(int position) {
		if (IMusicApplication.mOffLine) {
			CommonUtils.showToast(context, R.string.offline_model);
			return;
		}
		if (position == -1 || list == null || list.isEmpty()) {
			return;
		}

		MusicUtils.setPlayQueue(list, position);
		// Writing columnId here is what lets getGroupView and the next tap recognise this list as
		// the source of playback.
		IMusicApplication.columnId = columnId;

	}

	/**
	 * View holders cached in each row's tag so rebinding skips findViewById.
	 */
	class GroupView {
		public TextView musicName;
		public TextView songer;
		public ImageView operation;
		public RelativeLayout groupview;
		public ImageView playstatus;
		public RelativeLayout playProgress;
	}

	class ChildView {
		Button delete_ring;
		Button audition_ring;
		Button setExclusive;
		Button cut_ring;
		Button setRing;
	}

	/**
	 * The caller registers this via getCollectReceiver. "play_change_next" clears all row states
	 * and point, so the next tap on any row starts a new queue. "cn.syrotor.PLAY_CHANGE_OK" ends
	 * the buffering display.
	 */
	private BroadcastReceiver CollectReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("play_change_next")) {
				for (int i = 0; i < statusList.size(); i++) {
					statusList.set(i, 0);
				}
				point = -1;
				notifyDataSetChanged();
			} else if (intent.getAction().equals(
					"cn.syrotor.PLAY_CHANGE_OK")) {
				ishuanchong = false;
				notifyDataSetChanged();
			}

		}
	};

	/**
	 * Callers register and unregister this receiver; setCollectReceiver replaces what this getter
	 * returns.
	 */
	public BroadcastReceiver getCollectReceiver() {
		return CollectReceiver;
	}

	public void setCollectReceiver(BroadcastReceiver collectReceiver) {
		CollectReceiver = collectReceiver;
	}

	/**
	 * 动画滚动载入
	 */
	private void startAnim() {
		// Draws into gv, so it must run inside getGroupView right after gv is bound; the resource
		// must be an animation list for the cast to AnimationDrawable to succeed.
		gv.playstatus.setImageResource(R.anim.play_status);
		AnimationDrawable animationDrawable = (AnimationDrawable) gv.playstatus
				.getDrawable();
		animationDrawable.start();

	}

}
