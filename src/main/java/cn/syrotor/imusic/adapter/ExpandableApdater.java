/*
 * Backs an expandable song list in which each song is a group row with exactly one child row of
 * action buttons: ringback tone, call ringtone, more/present, collect, download, share and two
 * audition buttons. A group click either starts a new play queue from this list or toggles the
 * song already started here. Per-row play state lives in statusList, which is kept index-aligned
 * with listitem, and point holds the row last started from this adapter. Rows draw that state only
 * when the app-wide IMusicApplication.columnId is null or equals this adapter's column. The
 * receiver from getCollectReceiver must be registered by the owning screen; it applies collect
 * changes and resets or finalises the play indicators from broadcasts.
 */
package cn.syrotor.imusic.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.service.MySpaceService;
import cn.syrotor.imusic.service.RecordMessage;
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

public class ExpandableApdater extends BaseExpandableListAdapter {
	/** 上下文 */
	private Context context;
	/** 列表视图 */
	private ExpandableListView eListView;
	/** 传递歌曲存放集合 */
	private List<Music> listitem;
	/** 每条歌曲状态 */
	private List<Integer> statusList;
	/** 操作后栏目号 */
	private String columnId = "no";
	/** 子控件对象 */
	private ChildView cv = null;
	/** 收藏操作位置 */
	private int collectPositon;
	/** 父ITEM */
	private GroupView gv;
	/** 当前点击位置 */
	private int point = -1;
	/** 处理铃声服务 */
	private SetRingToneService service = null;
	/**
	 * While true, a row with status 1 shows the progress layout instead of the animation. It is
	 * set back to true on every new track and cleared by the "cn.syrotor.PLAY_CHANGE_OK"
	 * broadcast.
	 */
	private boolean ishuanchong = true;

	/** 收藏服务 */
	private MySpaceService mySpaceService;
	/** 用来区分切换tab */
	private boolean istab = false;

	public List<Music> getListitem() {
		return listitem;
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
	 * Appends the given songs to the current list with a 0 status for each, so statusList stays
	 * index-aligned with listitem. For example, 10 rows plus 5 new ones gives 15 statuses with the
	 * last 5 at 0. When the current list is null nothing is appended, but the view is still
	 * refreshed.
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
	 * Replaces the list reference without touching statusList or refreshing, so statusList must be
	 * brought to the same length before getGroupView reads statuses by position.
	 */
	public void setlistitem(List<Music> listitem) {
		this.listitem = listitem;
	}

	/**
	 * Starts with one 0 status per song, so responses must not be null. The list is held by
	 * reference, so later appends through setListitem also change the caller's list.
	 */
	public ExpandableApdater(Context context, ExpandableListView eListView,
			List<Music> responses, String columnId) {
		this.context = context;
		this.eListView = eListView;
		this.listitem = responses;
		this.columnId = columnId;
		service = SetRingToneService.getInstance();
		mySpaceService = MySpaceService.getInstance();
		statusList = new ArrayList<Integer>();
		for (int i = 0; i < responses.size(); i++) {
			statusList.add(0);
		}
	}

	/**
	 * istab marks an adapter whose context is an Activity inside a tab host; the share button then
	 * passes the parent Activity.
	 */
	public ExpandableApdater(Context context, ExpandableListView eListView,
			List<Music> responses, String columnId, boolean istab) {
		this(context, eListView, responses, columnId);
		this.istab = istab;
	}

	/**
	 * Each group has a single child, so child lookups resolve to the group position.
	 */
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
		// cv is a field, not a local. Listeners below that read it at click time act on
		// whichever child row was bound most recently.
		if (convertView == null) {
			Log.e("lanmu", columnId);
			cv = new ChildView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.childview, null);
			cv.setRing = (Button) convertView.findViewById(R.id.setRing);
			cv.setPhoneRing = (Button) convertView
					.findViewById(R.id.setPhoneRing);// 设置来电铃声
			cv.moreAndsend = (Button) convertView.findViewById(R.id.moreAndSend);
			cv.collect = (Button) convertView.findViewById(R.id.collect);
			cv.download = (Button) convertView.findViewById(R.id.download);
			cv.share = (Button) convertView.findViewById(R.id.share);
			cv.audition_ring = (Button) convertView
					.findViewById(R.id.audition_ring);
			cv.audition_crbt = (Button) convertView
					.findViewById(R.id.audition_crbt);
			cv.moreBtnLinear = (LinearLayout) convertView
					.findViewById(R.id.moreBtnLinear);
			cv.child_line = convertView.findViewById(R.id.child_line);
			convertView.setTag(cv);
		} else {
			cv = (ChildView) convertView.getTag();
		}
		// The collect label and icon are set on every bind because a recycled row may still show
		// another song's state.
		if (listitem.get(groupPosition).isCollect()) {
			cv.collect.setText("取消收藏");
			cv.collect.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.yd_icon_playbar_fav_normal, 0, 0);
		} else {
			cv.collect.setText("收藏");
			cv.collect.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.yd_icon_expandabel_collect, 0, 0);
		}
		// The extra buttons start hidden on every bind, matching the 更多 label set below that the
		// more button tests for.
		cv.moreBtnLinear.setVisibility(View.GONE);
		cv.child_line.setVisibility(View.GONE);
		// Each audition button is enabled only when its address is non-null.
		if (listitem.get(groupPosition).getCrbtRingAddr() != null) {
			cv.audition_crbt.setEnabled(true);
		} else {
			cv.audition_crbt.setEnabled(false);
		}
		if (listitem.get(groupPosition).getRingtoneAddr() != null) {
			cv.audition_ring.setEnabled(true);
		} else {
			cv.audition_ring.setEnabled(false);
		}
		cv.moreAndsend.setText("更多");
		cv.moreAndsend.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.yd_icon_expandabel_more, 0, 0);
		// 彩铃设置
		cv.setRing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HotUtils.setRing(context, listitem.get(groupPosition)
						.getCrbtRingId(), listitem.get(groupPosition), columnId);
			}
		});
		// 设置来电
		cv.setPhoneRing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				service = SetRingToneService.getInstance();
				service.downloadRingtone(context,
						listitem.get(groupPosition), 1,columnId);
			}
		});
		// holder pins this row's view holder, so the more and collect callbacks update the row
		// that was clicked even after cv moves on to another row.
		final ChildView holder = cv;
		// 第一次点击展开更多，之后点击赠送
		cv.moreAndsend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (holder.moreAndsend.getText().equals("更多")) {
					holder.child_line.setVisibility(View.VISIBLE);
					holder.moreBtnLinear.setVisibility(View.VISIBLE);
					holder.moreAndsend
							.setCompoundDrawablesWithIntrinsicBounds(0,
									R.drawable.yd_icon_expandabel_send, 0, 0);
					holder.moreAndsend.setText(cn.syrotor.imusic.R.string.dialog_zengsong_title);
				} else {

					System.out.println("--11->" + time);
					// Present requests are debounced through the shared time field: a tap within
					// 1000 ms of the last accepted one, on any row, is ignored. For example, taps
					// at 5000 and 5600 ms send one request.
					if (System.currentTimeMillis() - time > 1000) {
						time = System.currentTimeMillis();
						HotUtils.presentRing(context, listitem.get(groupPosition)
								.getCrbtRingId(), listitem.get(groupPosition).getMusicName(),
								listitem.get(groupPosition).getSingerName(), columnId, listitem.get(groupPosition).getContentId());
					}

				}
			}
		});
		// 下载
		cv.download.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				service.downloadTrack(context, listitem.get(groupPosition), "1",columnId);
			}
		});
		// 收藏
		cv.collect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 收藏
				if (!listitem.get(groupPosition).isCollect()) {
					// The callback updates the song and the row of this click.
					HotUtils.collectMusic(context, listitem.get(groupPosition)
							.getContentId(), new INetComplete() {
						@Override
						public void complete(boolean isSuc, Object obj) {
							if (isSuc) {
								listitem.get(groupPosition).setCollect(true);
								holder.collect.setText("取消收藏");
								holder.collect
										.setCompoundDrawablesWithIntrinsicBounds(0,
												R.drawable.yd_icon_playbar_fav_normal,
												0, 0);
							}
						}
					});
				}else{//取消收藏
					HotUtils.delCollectMusic(context, listitem.get(groupPosition)
							.getContentId(), new INetComplete() {
								
								@Override
								public void complete(boolean isSuc,
										Object obj) {
									if(isSuc){
										listitem.get(groupPosition).setCollect(false);
										// In the 000008 column the row is also announced through
										// delete_collect_music with its position, so a listening
										// screen can drop it.
										if(columnId.equals("000008")){
											Intent intent = new Intent(
													"delete_collect_music");
											intent.putExtra("collectPositon", groupPosition);
											context.sendBroadcast(intent);
										}
										holder.collect.setText("收藏");
										holder.collect
												.setCompoundDrawablesWithIntrinsicBounds(0,
														R.drawable.yd_icon_expandabel_collect,
														0, 0);
										CommonUtils.showToast(context, R.string.toast_cancel_fav_music_suc);
									}else{
										CommonUtils.showToast(context, R.string.toast_cancel_fav_music_failed);
									}
								}
							});
				}

				// collectPositon is recorded at click time, before the network callback returns,
				// and it is the index that the collect_change broadcasts later act on.
				collectPositon = groupPosition;
			}
		});
		// 分享
		cv.share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 在tab中时使用父Activity
				if(!istab){
					CommonUtils.sendShareMessageContent(context, listitem.get(groupPosition));
				}else{
					CommonUtils.sendShareMessageContent(((Activity)context).getParent(), listitem.get(groupPosition));
				}
			}
		});
		//试听铃声
		cv.audition_ring.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("audition_ring", listitem.get(groupPosition).getRingtoneAddr());
				if (listitem.get(groupPosition).getRingtoneAddr() != null) {
					HotUtils.audio(context, listitem.get(groupPosition).getRingtoneAddr(), listitem.get(groupPosition).getCrbtRingId(), listitem.get(groupPosition).getSingerName());
				}else{
					System.out.println("****************************************");
					CommonUtils.showToast(context, "对不起,暂不提供该震铃试听!");
				}
			}
		});
		//试听彩铃
		cv.audition_crbt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("***********"+listitem.get(groupPosition).getCrbtRingAddr());
				if (listitem.get(groupPosition).getCrbtRingAddr() != null) {
					HotUtils.audio(context, listitem.get(groupPosition).getCrbtRingAddr(), listitem.get(groupPosition).getCrbtRingId(), listitem.get(groupPosition).getSingerName());
				}else{
					CommonUtils.showToast(context, "对不起,暂不提供该彩铃试听!");
				}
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
		// Group count equals listitem.size(), which is 0 for an empty list.
		return listitem.isEmpty() ? 0 : listitem.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// gv is a field so that startAnim can reach the status image of the row being bound; it is
		// reassigned on each call.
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
		gv.musicName.setText(listitem.get(groupPosition).getMusicName());
		gv.songer.setText(listitem.get(groupPosition).getSingerName());
		gv.groupview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The clicked group is always expanded before the play handling.
				eListView.expandGroup(groupPosition);
				// Toggle branch: runs when the app-wide column is the same String object as this
				// adapter's columnId and this row is the one last started here. The status is
				// chosen from Constant.isPlay before MusicUtils.play() is called: while playing
				// the row becomes -1 and shows the pause icon, otherwise it becomes 1.
				if (IMusicApplication.columnId == columnId
						&& point == groupPosition) {

					// 进行判断是否点击的歌曲时播放暂停开始

					if (Constant.isPlay) {
						statusList.set(groupPosition, -1);
					} else {
						statusList.set(groupPosition, 1);
					}
					// 点击音乐
					MusicUtils.play();

				} else {
					// Offline mode stops here. initToPlay only shows the offline toast, and
					// statuses and point stay as they were.
					if (IMusicApplication.mOffLine) {
						initToPlay(groupPosition);
						return;
					}
					// 把所有status状态为0；
					for (int i = 0; i < statusList.size(); i++) {
						statusList.set(i, 0);
						System.out.println(statusList.get(i));
					}
					// 记录搜索点击
					recordAnycTask(groupPosition);
					// The queue is built before point and the buffering flag are set. The clicked
					// row then goes to status 1, so it shows the progress layout until
					// PLAY_CHANGE_OK arrives.
					initToPlay(groupPosition);
					point = groupPosition;
					ishuanchong = true;
					// 点击的第几条将其改为播放
					statusList.set(groupPosition, 1);
				}
				notifyDataSetChanged();
			}

		});
		// The progress layout is hidden by default; only a status-1 row shows it, and only while
		// buffering.
		gv.playProgress.setVisibility(View.GONE);
		// Status icons appear only when no column owns playback yet or when it matches this
		// column; any other list clears them. The codes are 0 for none, 1 for playing and -1 for
		// paused.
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
			} else if (statusList.get(groupPosition) == -1) {
				gv.playstatus.setVisibility(View.VISIBLE);
				gv.playstatus.setImageResource(R.drawable.yd_icon_pause_status);
			} else if (!Constant.isPlay) {
				gv.playstatus.setImageDrawable(null);
			}
		} else {
			gv.playstatus.setImageDrawable(null);
		}

		// The arrow icon follows the group's current expanded state.
		if (eListView.isGroupExpanded(groupPosition)) {
			gv.operation
					.setImageResource(R.drawable.yd_icon_expandaable_exp_pressed);
		} else {
			gv.operation
					.setImageResource(R.drawable.yd_icon_expandaable_exp_normal);
		}
		// 操作按钮
		gv.operation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collect state is fetched again on each operation click, so the child row shows
				// the current label after the refresh in isCollect.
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

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Hands the whole list and the start index to MusicUtils as the play queue, and claims
	 * playback for this column. Position -1 or an empty list does nothing beyond the offline
	 * check.
	 */
	private void initToPlay(int position) {
		if (IMusicApplication.mOffLine) {
			CommonUtils.showToast(context, R.string.offline_model);
			return;
		}

		if (position != -1 && listitem != null && !listitem.isEmpty()) {
			MusicUtils.setPlayQueue(listitem, position);
			IMusicApplication.columnId = columnId;
		}
	}

	class GroupView {
		public TextView musicName;
		public TextView songer;
		public RelativeLayout groupview;
		public ImageView operation;
		/** 播放暂停视图 */
		public ImageView playstatus;
		/** 缓冲进度条 */
		public RelativeLayout playProgress;
	}

	class ChildView {
		Button setRing;
		Button setPhoneRing;// 设置来电时
		Button moreAndsend;
		Button collect;
		Button download;
		Button share;
		Button audition_ring;
		Button audition_crbt;
		LinearLayout moreBtnLinear;
		View child_line;
	}

	/**
	 * Asks MySpaceService whether the song at position is collected. On success the response text
	 * is parsed as JSON, its boolean collect field is stored on the song, and the list redraws. A
	 * parse error is only printed, and a failed request leaves the song unchanged.
	 */
	private void isCollect(final int position) {
		mySpaceService.isCollect(context, listitem.get(position)
				.getContentId(), new INetComplete() {

			@Override
			public void complete(boolean isSuc, Object obj) {
				if (isSuc) {
					JSONObject json = null;
					try {
						json = new JSONObject(obj.toString());
						boolean iscollect = json.getBoolean("collect");
						Log.d("iscollect", iscollect + "");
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
	 * Must run right after gv is bound in getGroupView. It sets the play_status animation on that
	 * row's status image and starts it, which requires the resource to load as an
	 * AnimationDrawable.
	 */
	private void startAnim() {
		gv.playstatus.setImageResource(R.anim.play_status);
		AnimationDrawable animationDrawable = (AnimationDrawable) gv.playstatus
				.getDrawable();
		animationDrawable.start();
	}

	// 上次赠送点击时间
	private long time = 0;

	/**
	 * 收藏及播放状态变化的广播
	 */
	private BroadcastReceiver CollectReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("ex.......");
			System.out.println(intent.getAction());
			// collect_change_ture marks the song at collectPositon and redraws cv, which is the
			// child holder bound most recently.
			if (intent.getAction().equals("collect_change_ture")) {
				listitem.get(collectPositon).setCollect(true);
				cv.collect.setText("取消收藏");
				cv.collect.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.yd_icon_playbar_fav_normal, 0, 0);

			} else if (intent.getAction().equals("collect_change_false")) {
				System.out.println(((Activity)context).getLocalClassName());
				// On the collection screen, identified by its local class name, the change is
				// forwarded as delete_collect_music with the position instead of updating the row
				// here. This branch requires the receiving context to be an Activity.
				if(((Activity)context).getLocalClassName().equals("activity.myspace.MyCollectionMusicActivity")){
					Intent intent1 = new Intent("delete_collect_music");
					intent1.putExtra("collectPositon", collectPositon);
					context.sendBroadcast(intent1);
				}else{
					listitem.get(collectPositon).setCollect(false);
					cv.collect.setText("收藏");
					cv.collect
					.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.yd_icon_expandabel_collect,
							0, 0);
				}
			}else if (intent.getAction().equals(
					"play_change_next")) {
				// play_change_next clears every indicator and forgets point, so the next click on
				// any row starts a new queue.
				for (int i = 0; i < statusList.size(); i++) {
					statusList.set(i, 0);
				}
				point = -1;
				notifyDataSetChanged();
			} else if (intent.getAction().equals(
					"cn.syrotor.PLAY_CHANGE_OK")) {
				// Playback is confirmed, so status-1 rows switch from the progress layout to the
				// animation.
				ishuanchong = false;
				notifyDataSetChanged();
			}
		}
	};

	/**
	 * The owning screen registers this receiver; without it none of the broadcast handling above
	 * runs.
	 */
	public BroadcastReceiver getCollectReceiver() {
		return CollectReceiver;
	}

	/**
	 * A replacement receiver drops the built-in collect and play-state handling unless it does
	 * that work itself.
	 */
	public void setCollectReceiver(BroadcastReceiver collectReceiver) {
		CollectReceiver = collectReceiver;
	}

	/**
	 * Only the 000000 column records hits. It sends the song's search id, its content id and the
	 * row position as a string, so row 3 is sent as "3".
	 */
	private void recordAnycTask(int groupPosition) {
		if (columnId.equals("000000")) {
			RecordMessage.searchHits(context,
					listitem.get(groupPosition).getSearchId(), listitem.get(groupPosition).getContentId(), groupPosition+"", columnId);
		}
	}
}
