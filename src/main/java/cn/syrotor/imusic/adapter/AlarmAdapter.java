/*
 * Shows a song list as an expandable list in which each group row is a song and its single child
 * row holds set-ringtone, collect, download and share buttons. Tapping a group row expands it and
 * either hands the whole list to MusicUtils as the play queue or, for the song already started,
 * calls MusicUtils.play(). A per-row statusList (0 idle, 1 started, -1 paused), the point and
 * ishuanchong fields and the global IMusicApplication.columnId together decide which play-state
 * icon each row draws. CollectReceiver reacts to collect, track-change and play-ready broadcasts
 * by updating this state and redrawing.
 */
package cn.syrotor.imusic.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.service.MySpaceService;
import cn.syrotor.imusic.service.SetRingToneService;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.util.HotUtils;
import cn.syrotor.imusic.util.MusicUtils;

import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<Music> listitem;
	/**
	 * Holder of the group row bound in the latest getGroupView call; startAnim draws through it,
	 * so startAnim must only run inside getGroupView after gv is set.
	 */
	private GroupView gv;
	/**
	 * Holder of the child row bound most recently; the click listeners capture groupPosition, not
	 * this field.
	 */
	private ChildView cv = null;
	/**
	 * Group position most recently started from this list; -1 until the first group click and
	 * after a track change.
	 */
	private int point = -1;
	SetRingToneService service = null;
	private ExpandableListView eListView;
	private MySpaceService mySpaceService;
	/**
	 * Column this list belongs to; compared with IMusicApplication.columnId to tell whether the
	 * playing queue came from this list, and also picks the context used for sharing.
	 */
	private String columnId;
	/**
	 * One entry per song: 0 shows no icon, 1 means started (progress view or animation), -1 shows
	 * the pause icon. It must stay as long as listitem because getGroupView reads it by group
	 * position.
	 */
	private List<Integer> statusList;
	/**
	 * True while a newly started song is buffering; a row in state 1 shows the progress view until
	 * the play-ready broadcast clears this flag.
	 */
	private boolean ishuanchong = true;
	/**
	 * Group whose collect button was pressed last; CollectReceiver applies its collect broadcasts
	 * to this row.
	 */
	private int collectPosition;

	/**
	 * Updates the collect state of the song at collectPosition and redraws the list.
	 */
	private BroadcastReceiver CollectReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A collect-success broadcast marks the last pressed row as collected.
			if (intent.getAction().equals("collect_change_ture")) {
				listitem.get(collectPosition).setCollect(true);
				notifyDataSetChanged();
			} else {
				if (intent.getAction().equals("collect_change_false")) {
					
					System.out.println(((Activity) context)
							.getLocalClassName());
					// The context here is the receiver's own parameter cast to Activity; on the
					// collection screen the row index is rebroadcast as delete_collect_music
					// instead of clearing the flag locally.
					if (((Activity) context).getLocalClassName().equals(
							"activity.myspace.MyCollectionMusicActivity")) {
						Intent intent2 = new Intent("delete_collect_music");
						intent2.putExtra("collectPositon", collectPosition);
						context.sendBroadcast(intent2);
						
					} else {
						listitem.get(collectPosition).setCollect(false);
						notifyDataSetChanged();
					}
				} else {
					// On a track change every row goes back to idle and point is reset, so the
					// next tap on any row starts a new queue.
					if (intent.getAction().equals("play_change_next")) {
						for (int i = 0; i < statusList.size(); i++) {
							statusList.set(i, 0);
						}
						point = -1;
						notifyDataSetChanged();
					} else {
						// Playback is ready: rows in state 1 switch from the progress view to the
						// animation.
						if (intent.getAction().equals("cn.syrotor.PLAY_CHANGE_OK")) {
							ishuanchong = false;
							notifyDataSetChanged();
						}
					}
				}
				
			}

		}
	};

	/**
	 * statusList starts with one idle entry per song.
	 */
	public AlarmAdapter(Context context, ExpandableListView eListView,
			List<Music> listitem, String columnId) {
		this.context = context;
		this.eListView = eListView;
		this.listitem = listitem;
		this.columnId = columnId;
		service = SetRingToneService.getInstance();
		mySpaceService = MySpaceService.getInstance();
		statusList = new ArrayList<Integer>();
		for (int i = 0; i < listitem.size(); i++) {
			statusList.add(0);
		}
	}

	public List<Music> getListitem() {
		return listitem;
	}

	/**
	 * Appends a page of songs to the current list (mutating the list held since construction) and
	 * adds as many idle status entries, keeping both lists the same length. With a null current
	 * list nothing is added, but the view is still redrawn.
	 */
	public void setListitem(List<Music> listitem) {
		List<Integer> temp = new ArrayList<Integer>();
		for (int i = 0; i < listitem.size(); i++) {
			temp.add(0);
		}
		if (this.listitem != null) {
			statusList.addAll(temp);
			this.listitem.addAll(listitem);
		}
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list without touching statusList; the caller must keep statusList as long as
	 * the new list.
	 */
	public void setlistitem(List<Music> listitem) {
		this.listitem = listitem;
	}

	/**
	 * Child and group objects are just the group position, since each song has exactly one child
	 * row.
	 */
	public Object getChild(int groupPosition, int childPosition) {

		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {

		return groupPosition;
	}

	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		if (convertView == null) {
			Log.e("lanmu", columnId);
			cv = new ChildView();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.alarm_child, null);
			cv.setPhoneRing = (Button) convertView.findViewById(R.id.setPhoneRing);
			cv.collect = (Button) convertView.findViewById(R.id.collect);
			cv.download = (Button) convertView.findViewById(R.id.download);
			cv.share = (Button) convertView.findViewById(R.id.share);
			convertView.setTag(cv);
		} else {

			cv = (ChildView) convertView.getTag();
		}

		// The collect button's label and icon follow the song's collect flag each time the row is
		// bound.
		if (listitem.get(groupPosition).isCollect()) {
			cv.collect.setText("取消收藏");
			cv.collect.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.yd_icon_playbar_fav_normal, 0, 0);
		} else {
			cv.collect.setText("收藏");
			cv.collect.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.yd_icon_expandabel_collect, 0, 0);
		}
		cv.setPhoneRing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The ringtone and download buttons both call downloadRingtone; they differ in the
				// mode code passed (4 here, 2 for download) and in the value stored in
				// IMusicApplication.Alarm first.
				IMusicApplication.Alarm = 0;
				service.downloadRingtone(context, listitem.get(groupPosition),
						4, columnId);

			}
		});
		cv.collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collects or uncollects on the server depending on the current flag; the flag and
				// the row only change after the request reports success.
				if (!listitem.get(groupPosition).isCollect()) {
					HotUtils.collectMusic(context, listitem.get(groupPosition)
							.getContentId(), new INetComplete() {

						@Override
						public void complete(boolean isSuc, Object obj) {
							if (isSuc) {
								listitem.get(groupPosition).setCollect(true);
								notifyDataSetChanged();
							}
						}

					});
				} else {
					HotUtils.delCollectMusic(context, listitem
							.get(groupPosition).getContentId(),
							new INetComplete() {

								@Override
								public void complete(boolean isSuc, Object obj) {
									if (isSuc) {
										listitem.get(groupPosition)
												.setCollect(false);
										notifyDataSetChanged();
										CommonUtils
												.showToast(
														context,
														R.string.toast_cancel_fav_music_suc);
									} else {
										CommonUtils
												.showToast(
														context,
														R.string.toast_cancel_fav_music_failed);
									}
								}

							});
				}
				// Set after the request is issued. CollectReceiver reads collectPosition, not
				// groupPosition.
				collectPosition = groupPosition;
			}

		});
		cv.download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {IMusicApplication.Alarm = -1;
				service.downloadRingtone(context, listitem.get(groupPosition),
						2, columnId);

			}
		});
		cv.share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For these column ids the adapter's own context is used for sharing; otherwise
				// the context must be an Activity, and its parent activity is used.
				if (columnId.equals("000000")
						|| columnId.equals("COLUMNID_SONGER")
						|| columnId.equals("000008")
						|| columnId.equals("000003")) {
					CommonUtils.sendShareMessageContent(context, listitem
							.get(groupPosition));
				} else {
					CommonUtils.sendShareMessageContent(
							((Activity) context).getParent(), listitem
									.get(groupPosition));
				}

			}
		});
		return convertView;
	}

	class GroupView {
		public TextView musicName;
		public TextView songer;
		public ImageView operation;
		public RelativeLayout groupview;
		public ImageView playstatus;
		public RelativeLayout playProgress;
	}

	class ChildView {

		Button setPhoneRing;
		Button collect;
		Button download;
		Button share;

	}

	/**
	 * Every song has exactly one child row, the button bar.
	 */
	public int getChildrenCount(int groupPosition) {

		return 1;
	}

	public Object getGroup(int groupPosition) {

		return groupPosition;
	}

	public int getGroupCount() {

		return listitem.isEmpty() ? 0 : listitem.size();
	}

	public long getGroupId(int groupPosition) {

		return 0;
	}

	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// gv is reset and then rebound to this row's holder, so startAnim below acts on this row.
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
			gv.playstatus = (ImageView) convertView.findViewById(R.id.playstatus);
			gv.playProgress = (RelativeLayout) convertView.findViewById(R.id.playstatus_pro);
			convertView.setTag(gv);
		} else {

			gv = (GroupView) convertView.getTag();

		}

		gv.musicName.setText(listitem.get(groupPosition).getMusicName());
		gv.songer.setText(listitem.get(groupPosition).getSingerName());
		gv.groupview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			
				eListView.expandGroup(groupPosition);
				// A different row, or this row when the playing queue came from another list,
				// starts a new queue; otherwise the tap toggles the current song. Example: with
				// point at -1, tapping row 3 sets all statuses to 0, starts the queue at 3, and
				// sets point=3 and status[3]=1 with ishuanchong true, so row 3 shows the progress
				// view.
				if (point != groupPosition || !columnId.equals(IMusicApplication.columnId)) {
					// In offline mode initToPlay only shows a toast, and point and the statuses
					// stay unchanged.
					if (IMusicApplication.mOffLine) {
						initToPlay(groupPosition);
						return;
					}
					for (int i = 0; i < statusList.size(); i++) {
						statusList.set(i, 0);
						System.out.println(statusList.get(i));
					}
					recordAnycTask(groupPosition);
					initToPlay(groupPosition);
					point = groupPosition;
					ishuanchong = true;
					statusList.set(groupPosition, 1);

				} else {
					// Tapping the started row again: if Constant.isPlay is true the row gets the
					// pause icon (-1), else it goes back to 1; then MusicUtils.play() is called.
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
		// Recycled views may still show the progress view, so it is hidden before the row's state
		// is applied.
		gv.playProgress.setVisibility(View.GONE);
		// When another list owns the current queue, no row here shows a play state.
		if(IMusicApplication.columnId != null && !IMusicApplication.columnId.equals(columnId)) {
			gv.playstatus.setImageDrawable(null);
		} else {
			if (statusList.get(groupPosition) == 0) {
				gv.playstatus.setImageDrawable(null);
			} else if(statusList.get(groupPosition) == 1){
				if (ishuanchong) {
					gv.playProgress.setVisibility(View.VISIBLE);
					gv.playstatus.setVisibility(View.GONE);
				} else {
					gv.playProgress.setVisibility(View.GONE);
					gv.playstatus.setVisibility(View.VISIBLE);
					startAnim();
				}
			} else if (statusList.get(groupPosition) == -1) {
				gv.playstatus.setImageResource(R.drawable.yd_icon_pause_status);
			} else if(!Constant.isPlay){
				gv.playstatus.setImageDrawable(null);
			}
		}
		// The arrow icon follows whether the group is expanded.
		if (eListView.isGroupExpanded(groupPosition)) {
			gv.operation
					.setImageResource(R.drawable.yd_icon_expandaable_exp_pressed);
		} else {
			gv.operation
					.setImageResource(R.drawable.yd_icon_expandaable_exp_normal);
		}
		gv.operation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Refreshes the collect flag from the server before toggling the button bar, so
				// the collect button matches the server state once the reply arrives.
				isCollect(groupPosition);
				if (eListView.isGroupExpanded(groupPosition)) {
					eListView.collapseGroup(groupPosition);
				} else {
					eListView.expandGroup(groupPosition);
				}
			}
		});

		return convertView;
	}

	public boolean hasStableIds() {

		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return false;
	}

	/**
	 * Hands the whole list to MusicUtils as the queue starting at position and records this column
	 * as the playing one. Offline it only shows a toast, and a -1 position or an empty list does
	 * nothing.
	 */
	private void initToPlay(int position) {
		if (IMusicApplication.mOffLine) {
			CommonUtils.showToast(context, R.string.offline_model);
		} else if (position != -1 && listitem != null && !listitem.isEmpty()) {
			MusicUtils.setPlayQueue(listitem, position);
			IMusicApplication.columnId = this.columnId;
		}
	}

	/**
	 * Reads the boolean "collect" field from the reply text parsed as JSON; on failure or a parse
	 * error the flag is left as it was.
	 */
	private void isCollect(final int position) {
		mySpaceService.isCollect(context, listitem.get(position).getContentId(),
				new INetComplete() {

					@Override
					public void complete(boolean isSuc, Object obj) {
						if (isSuc) {
							try {
								boolean iscollect = new JSONObject(obj
										.toString()).getBoolean("collect");
								Log.d("iscollect",
										new StringBuilder(String
												.valueOf(iscollect)).toString());
								listitem.get(position).setCollect(iscollect);
								notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Loads the frame animation into the current gv's status icon and starts it; the cast needs
	 * the resource to yield an AnimationDrawable.
	 */
	private void startAnim() {
		gv.playstatus.setImageResource(R.anim.play_status);
		AnimationDrawable animationDrawable = (AnimationDrawable) gv.playstatus
				.getDrawable();
		animationDrawable.start();
	}
	private void recordAnycTask(int groupPosition){
	}
	

	/**
	 * Returns the receiver for registering with the actions it handles; the adapter itself
	 * registers nothing.
	 */
	public BroadcastReceiver getCollectReceiver() {
		return CollectReceiver;
	}

	public void setCollectReceiver(BroadcastReceiver collectReceiver) {
		CollectReceiver = collectReceiver;
	}

}
