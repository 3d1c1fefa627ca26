/*
 * Backs an expandable list of Music entries in which each group row shows name, singer, vote count
 * and cover, and each group has exactly one child row of buttons for vote, download, share and a
 * web page. Tapping a group row expands it. It then either makes the whole list the play queue
 * from that row, or, when this column and row are already current, calls MusicUtils.play() and
 * flips that row's status. Per-row play state is kept in statusList, which runs parallel to list,
 * together with point (the current row) and ishuanchong (the buffering flag). getGroupView reads
 * this state to pick each row's status icon, and CollectReceiver resets or updates it on player
 * broadcasts.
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
import cn.syrotor.imusic.activity.ringlib.WebShowActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.ResponseVO;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.service.ColumnService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.service.RecordMessage;
import cn.syrotor.imusic.service.SetRingToneService;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.util.MusicUtils;
import cn.syrotor.imusic.util.cailing.SetupDialogUIAndListener;
import cn.syrotor.imusic.widget.ImageViewEx;

import java.util.ArrayList;
import java.util.List;

public class MegagameAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * The constructor always overwrites this default.
	 */
	private String columnId = "no";
	private List<Music> list;
	private ExpandableListView eListView;

	/**
	 * Holds the most recently bound group row. startAnim draws into it, so it is only valid right
	 * after getGroupView has assigned it.
	 */
	private GroupView gv;
	/**
	 * Index of the current row; -1 means no row has been chosen since creation or the last
	 * play_change_next broadcast.
	 */
	private int point = -1;
	SetRingToneService service = null;
	private ColumnService columnService;
	/**
	 * One code per entry of list: 0 shows no icon, 1 shows buffering progress or the running
	 * animation, and -1 shows the pause icon.
	 */
	private List<Integer> statusList;
	/**
	 * Stays true from a new selection until the PLAY_CHANGE_OK broadcast. While it is true, a row
	 * with status 1 shows the progress layout instead of the animation.
	 */
	private boolean ishuanchong = true;

	/**
	 * Keeps the given list reference and fills statusList with one 0 per entry, so responses must
	 * be non-null.
	 */
	public MegagameAdapter(Context context, ExpandableListView eListView,
			List<Music> responses,
			@SuppressWarnings("hiding") String columnId) {
		this.context = context;
		this.eListView = eListView;
		this.list = responses;
		this.columnId = columnId;
		service = SetRingToneService.getInstance();
		columnService = ColumnService.getInstance();
		statusList = new ArrayList<Integer>();
		for (int i = 0; i < responses.size(); i++) {
			statusList.add(0);
		}
	}

	public List<Music> getListitem() {
		return list;
	}

	public int getPonit() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public List<Integer> getStatusList() {
		return statusList;
	}

	public void setStatusList(List<Integer> statusList) {
		this.statusList = statusList;
	}

	/**
	 * Appends to the existing list and grows statusList by the same count. For example, 10 rows
	 * plus 5 new ones give 15 zero-or-kept statuses. When list is null nothing is appended, but
	 * the view is still refreshed.
	 */
	public void setListitem(List<Music> listitem) {
		List<Integer> temp = new ArrayList<Integer>();
		for (int i = 0; i < listitem.size(); i++) {
			temp.add(0);
		}
		if (list != null) {
			statusList.addAll(temp);
			this.list.addAll(listitem);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Replaces only the list reference. statusList and the view are not touched, so the caller
	 * keeps statusList the same length through setStatusList.
	 */
	public void setlistitem(List<Music> listitem) {
		this.list = listitem;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition;
	}

	/**
	 * position is the group index. With getChildrenCount fixed at 1, childPosition is always 0.
	 */
	@Override
	public View getChildView(final int position, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ChildView cv = null;

		if (convertView == null) {
			cv = new ChildView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.magagame_child, null);
			cv.toupiao = (Button) convertView.findViewById(R.id.toupiao);
			cv.download = (Button) convertView.findViewById(R.id.download);
			cv.share = (Button) convertView.findViewById(R.id.share);
			cv.more = (Button) convertView.findViewById(R.id.more);
			convertView.setTag(cv);
		} else {
			cv = (ChildView) convertView.getTag();
		}

		// Listeners are reattached on every bind so that a recycled child view acts on its current
		// group.
		cv.toupiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Voting only goes ahead when setNotifyLoginUIandListener, called with the hosting
				// activity's parent, returns false; context must therefore be an Activity.
				if (!SetupDialogUIAndListener
						.setNotifyLoginUIandListener(((Activity) context)
								.getParent())) {
					toupiao(position);
					System.out.println("list-->" + list.get(position).getVotes());
				}
			}
		});

		cv.download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetRingToneService service = SetRingToneService.getInstance();
				service.downloadTrack(((Activity) context).getParent(),
						list.get(position), "1", columnId);
			}
		});

		cv.share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.sendShareMessageContent(((Activity) context)
						.getParent(), list.get(position));
			}
		});

		cv.more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds the profile page address from the entry's content id and singer id.
				String url = "http://music.example/original/zonewap/personal?musicId="
						+ list.get(position).getContentId()
						+ "&singerId=" + list.get(position).getSingerId();
				System.out.println("url-->" + url);
				Intent intent = new Intent(context, WebShowActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("name", "个人主页");
				// The current playing flag is passed as the isplay extra before MusicUtils.play()
				// is called for a playing track.
				intent.putExtra("isplay", MusicUtils.isPlaying());
				if (MusicUtils.isPlaying()) {
					MusicUtils.play();
				}
				((Activity) context).startActivity(intent);
			}
		});

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		// Returns list.size() in both cases.
		return list.isEmpty() ? 0 : list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every group reports id 0; hasStableIds returns false to match.
		return 0;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// Reassigning the shared field is what lets startAnim, called further down, reach this
		// row's views.
		gv = null;

		if (convertView == null) {
			gv = new GroupView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.megame_group, null);
			gv.musicName = (TextView) convertView
					.findViewById(R.id.musicName);
			gv.songer = (TextView) convertView.findViewById(R.id.songer);
			gv.operation = (ImageView) convertView
					.findViewById(R.id.operation);
			gv.groupview = (RelativeLayout) convertView
					.findViewById(R.id.groupview);
			gv.playstatus = (ImageView) convertView
					.findViewById(R.id.playstatus);
			gv.playProgress = (RelativeLayout) convertView
					.findViewById(R.id.playstatus_pro);
			gv.votes = (TextView) convertView.findViewById(R.id.votes);
			gv.img = (ImageViewEx) convertView.findViewById(R.id.img);
			convertView.setTag(gv);
		} else {
			gv = (GroupView) convertView.getTag();
		}

		gv.musicName.setText(list.get(groupPosition).getMusicName());
		gv.songer.setText(list.get(groupPosition).getSingerName());
		gv.votes.setText(list.get(groupPosition).getVotes());
		gv.img.loadImageResource(list.get(groupPosition).getLogo(), null);

		gv.groupview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				eListView.expandGroup(groupPosition);
				// This is a new selection when the app-wide column is not the same String
				// reference as this adapter's, or when the tapped row is not point. For example,
				// with point 3, tapping row 5 zeroes every status, queues the list from 5, sets
				// point to 5 and status[5] to 1. Tapping row 5 again sets status to -1 if
				// Constant.isPlay, otherwise 1, and then calls MusicUtils.play().
				if (!((IMusicApplication.columnId == columnId) && (point == groupPosition))) {
					// In offline mode initToPlay only shows a toast, and the return leaves
					// statusList and point unchanged.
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
					if (Constant.isPlay) {
						statusList.set(groupPosition, -1);
					} else {
						statusList.set(groupPosition, 1);
					}
					MusicUtils.play();
				}
				// Redraws every group so that the status icons follow the new codes.
				notifyDataSetChanged();
			}
		});

		// Reset first, because a recycled row may still show another row's progress layout.
		gv.playProgress.setVisibility(View.GONE);
		// Icons are drawn only while no column is current or this adapter's column is the current
		// one; otherwise every row is blank.
		if (IMusicApplication.columnId == null
				|| IMusicApplication.columnId.equals(columnId)) {
			if (statusList.get(groupPosition) == 0) {
				gv.playstatus.setImageDrawable(null);
			} else if (statusList.get(groupPosition) == 1) {
				if (ishuanchong) {
					gv.playProgress.setVisibility(View.VISIBLE);
					gv.playstatus.setVisibility(View.GONE);
				} else {
					gv.playstatus.setVisibility(View.VISIBLE);
					startAnim();
				}
			} else if (statusList.get(groupPosition) == (-1)) {
				gv.playstatus.setVisibility(View.VISIBLE);
				gv.playstatus
						.setImageResource(R.drawable.yd_icon_pause_status);
			} else if (!Constant.isPlay) {
				gv.playstatus.setImageDrawable(null);
			}
		} else {
			gv.playstatus.setImageDrawable(null);
		}

		// The arrow image follows the list's actual expanded state, which the click handler
		// changes through expandGroup.
		if (eListView.isGroupExpanded(groupPosition)) {
			gv.operation
					.setImageResource(R.drawable.yd_icon_expandaable_exp_pressed);
		} else {
			gv.operation
					.setImageResource(R.drawable.yd_icon_expandaable_exp_normal);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Nothing is queued when position is -1 or the list is null or empty. On success it records
	 * this adapter's columnId as the app-wide column, which getGroupView and the click handler
	 * compare against.
	 */
	private void initToPlay(int position) {
		if (IMusicApplication.mOffLine) {
			CommonUtils.showToast(context, R.string.offline_model);
		} else {
			if (position != -1 && list != null && !list.isEmpty()) {
				MusicUtils.setPlayQueue(list, position);
				IMusicApplication.columnId = columnId;
			}
		}
	}
	
	/**
	 * R.anim.play_status must inflate to an AnimationDrawable for the cast to hold. The animation
	 * runs on whichever row gv last held.
	 */
	private void startAnim() {
		gv.playstatus.setImageResource(R.anim.play_status);
		AnimationDrawable animationDrawable = (AnimationDrawable) gv.playstatus.getDrawable();
		animationDrawable.start();
	}
	
	class GroupView {
		private TextView musicName;
		private TextView songer;

		private ImageView operation;

		private RelativeLayout groupview;

		private ImageView playstatus;

		private RelativeLayout playProgress;
		
		private TextView votes;

		private ImageViewEx img;

	}

	/**
	 * Only the column id "000000" reports a search hit, passing the row index as a string;
	 * columnId must be non-null here.
	 */
	private void recordAnycTask(int groupPosition) {
		if (columnId.equals("000000")) {
			RecordMessage.searchHits(context, list
					.get(groupPosition).getSearchId(), list
					.get(groupPosition).getContentId(), groupPosition + "",
					columnId);
		} else {
			System.out.println("zhixing");
		}
	}

	class ChildView {

		private Button toupiao;

		private Button download;

		private Button share;

		private Button more;

	}

	/**
	 * Sends the vote with the device MAC address and the entry's content and singer ids. The
	 * callback then decides what to show from the response code.
	 */
	private void toupiao(final int position) {
		columnService.voteOriginal(context, CommonUtils
				.getLocalMacAddress(context), list.get(position).getContentId(),
				list.get(position).getSingerId(), new INetComplete() {

					@Override
					public void complete(boolean isSuc, Object obj) {

						if (isSuc && obj != null) {
							ResponseVO responseVO = (ResponseVO) obj;
							if (responseVO.getCode().equals("200")) {
								// The vote string must be a decimal integer, or parseInt throws.
								// For example, "12" becomes "13", and the redraw shows it.
								list.get(position).setVotes(
										(Integer.parseInt(list.get(position)
												.getVotes()) + 1)+"");
								notifyDataSetChanged();

								CommonUtils.showToast(context, "投票成功");
							} else if (responseVO.getCode().equals("504")) {
								// IMusicApplication.sUser must be non-null here. Whether it has a
								// phone number selects which limit message is shown.
								if (IMusicApplication.sUser.getPhoneNum() == null) {
									CommonUtils.showToast(context, "你今天已经投过票了!");
								} else {
									CommonUtils.showToast(context,
											"你今天已经投票的次数已经用完了,请明天再来吧");
								}
							} else if (responseVO.getCode().equals("404")) {
								CommonUtils.showToast(context, "投票失败");
							}
						} else {
							CommonUtils.showToast(context, "请检查你的网络设置!");
						}
					}

				});

	}
	
	// 播放状态广播接收器
	private BroadcastReceiver CollectReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("ex.......");
			// 播放器状态改变
			System.out.println(intent.getAction());
			// Clears every row's status and point, so the next tap on any row, including the last
			// one, counts as a new selection.
			if (intent.getAction().equals("play_change_next")) {
				for (int i = 0; i < statusList.size(); i++) {
					statusList.set(i, 0);
				}
				point = -1;
				notifyDataSetChanged();
			} else if (intent.getAction().equals("cn.syrotor.PLAY_CHANGE_OK")) {
				ishuanchong = false;
				notifyDataSetChanged();
			}
		}
	};

	public BroadcastReceiver getCollectReceiver() {
		return CollectReceiver;
	}

	public void setCollectReceiver(BroadcastReceiver collectReceiver) {
		CollectReceiver = collectReceiver;
	}
	

}
