/*
 * Shows local music as an expandable list in which each track is a group with exactly one child
 * row of actions: crbt search, track info and delete file. A parallel playstatus list holds one
 * int per track: 0 shows no icon, 1 an animated play icon and -1 a pause icon. point holds the
 * index of the track started from this list, or -1. Tapping a group expands it, then either starts
 * playback of the whole list from that track or toggles the current one. Deleting a track keeps
 * music_list, playstatus and point aligned, and the exposed receiver resets all statuses on
 * "play_change_next".
 */
package cn.syrotor.imusic.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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
import cn.syrotor.imusic.activity.myspace.SearchCrbtShowActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.dialog.MusicInfoDialog;
import cn.syrotor.imusic.model.crbt.Cailing;
import cn.syrotor.imusic.model.crbt.Crbt;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.service.CrbtService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.util.MusicUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：本地音乐列表
 */
public class LocalMusicListAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private ExpandableListView mlistView;
	private List<Music> music_list;
	/**
	 * Index in music_list of the track this adapter started, or -1 when there is none. Group
	 * clicks compare against it to choose between starting a new track and toggling the current
	 * one.
	 */
	private int point=-1;
	private boolean isPlaying=false;
	/**
	 * Holds one entry per track in music_list, in the same order. Every insert or remove on
	 * music_list must be mirrored here, or getGroupView reads another track's status.
	 */
	private List<Integer> playstatus;
	private CrbtService crbtService=null;

	public LocalMusicListAdapter(Context context, ArrayList<Music> list,ExpandableListView listView) {
		this.mContext = context;
		this.music_list = list;
		this.mlistView = listView;
		// Every track starts at status 0, so no row shows a play icon until a group is tapped.
		playstatus=new ArrayList<Integer>();
		for(int i=0;i<list.size();i++){
			playstatus.add(0);
		}
		crbtService=CrbtService.getInstance();
	}
	
	/**
	 * 设置列表控件
	 */
	public void setMlistView(ExpandableListView mlistview){
		this.mlistView=mlistview;
	}
	
	/**
	 * 获取列表数据
	 * @return
	 */
	public List<Music> getmCailingList() {
		return music_list;
	}

	/**
	 * 设置列表数据，并重置播放状态
	 * @param list
	 */
	public void setmCailingList(List<Music> list) {
		// Replacing the list resets point and rebuilds playstatus with one 0 per new track, so
		// statuses match the new positions.
		this.music_list = list;
		this.point=-1;
		this.playstatus.clear();
		for(int i=0;i<music_list.size();i++){
			this.playstatus.add(0);
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Each group has exactly one child, so the child is the group's own track, selected by
		// groupPosition.
		return music_list.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,	boolean isLastChild, View convertView, ViewGroup parent) {
		ChildView cv;
		if (convertView == null) {
			cv= new ChildView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.local_child,null);
			cv.DelRing = (Button) convertView.findViewById(R.id.cailing_delRing);
			cv.search_ring=(Button)convertView.findViewById(R.id.cailing_search_ring);
			cv.songInfo=(Button)convertView.findViewById(R.id.cailing_btninfo);
			convertView.setTag(cv);
		} else {
			cv=((ChildView) convertView.getTag());
		}
		// Visibility and labels are set on every bind because the row may be recycled.
		cv.search_ring.setVisibility(View.VISIBLE);
		cv.songInfo.setVisibility(View.VISIBLE);
							 
		cv.search_ring.setText(R.string.local_search_crbt);
		cv.search_ring.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yd_icon_expandabel_crbt, 0, 0);							  
		cv.DelRing.setText(R.string.dl_title_file_del);
		// Listeners are recreated on each bind so that the captured groupPosition matches the row
		// currently shown.
		cv.songInfo.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				new MusicInfoDialog(mContext,music_list.get(groupPosition)).show();
			}
		});
		cv.search_ring.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				searchCrbt(mContext,music_list.get(groupPosition));
			}
		});
		cv.DelRing.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                System.out.println("groupPosition is " + groupPosition);
                // The group is collapsed while groupPosition still refers to this track, before
                // any removal shifts the indices.
                mlistView.collapseGroup(groupPosition);                                                    
                // Only when the file deletion succeeds is the track removed from the playlist,
                // broadcast with DELETE_SINGER_MUSIC, and dropped from both music_list and
                // playstatus.
                boolean flag = CommonUtils.deleteTrack(mContext, music_list.get(groupPosition));                                                                                        
                if(flag) {
                    CommonUtils.removeTrackInPlaylist(music_list.get(groupPosition));
                    Intent i=new Intent("DELETE_SINGER_MUSIC");
                    i.putExtra("musicItem", (Serializable)music_list.get(groupPosition));
                    mContext.sendBroadcast(i);
                    music_list.remove(groupPosition);
                    playstatus.remove(groupPosition);
                    // This keeps point on the same track after the removal. Example: point is 5
                    // and track 2 is deleted, so that track moves to index 4 and point becomes 4.
                    // Deleting track 5 itself clears point to -1.
                    if(point==groupPosition){
                        point=-1;
                    }else if(point>groupPosition){
                        point--;
                    }
                }
                // The rows are refreshed even when deletion failed, which also redraws the
                // collapsed group.
                notifyDataSetChanged();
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
		return music_list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return music_list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		GroupView gv;
		if (convertView == null) {
			gv = new GroupView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.localmusicgroup, null);
			gv.mode = (ImageView) convertView.findViewById(R.id.cailing_mode);
			gv.expand = (ImageView) convertView.findViewById(R.id.cailing_expand);
			gv.musicName = (TextView) convertView.findViewById(R.id.cailing_musicName);
			gv.songerName = (TextView) convertView.findViewById(R.id.cailing_songerName);
			gv.groupview=(RelativeLayout) convertView.findViewById(R.id.groupview);
			
			convertView.setTag(gv);
		} else {
			gv = (GroupView) convertView.getTag();
		}
		String tu = "";
		// Positions are shown one-based, zero-padded to two digits below 10: group 0 reads "01. ",
		// group 9 reads "10. " and group 11 reads "12. ".
		if (groupPosition+1<10) {
			tu = "0";
			tu = tu + (groupPosition+1) + ". ";
		} else {
			tu = (groupPosition+1) + ". ";
		}
		gv.musicName.setText(tu+music_list.get(groupPosition).getMusicName());
		gv.musicName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		gv.musicName.getPaint().setFakeBoldText(true);
		gv.songerName.setText(music_list.get(groupPosition).getSingerName());
		gv.groupview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the row always expands it first, before the choice between starting and
				// toggling playback.
				mlistView.expandGroup(groupPosition);
				if(point !=groupPosition){
					// A different track starts playback of the whole list from this position. In
					// offline mode initToPlay only shows a toast, and playstatus and point stay
					// unchanged.
					initToPlay(groupPosition);
					if(!IMusicApplication.mOffLine){
						for(int i=0;i<music_list.size();i++){
							playstatus.set(i, 0);
						}
						playstatus.set(groupPosition, 1);
						point=groupPosition;
					}
				}else{
				    // When the same track is tapped again, the status is set to -1 if
				    // Constant.isPlay is true and to 1 otherwise, and then MusicUtils.play() is
				    // called.
				    if(Constant.isPlay){
				        playstatus.set(groupPosition, -1);
				    } else {
				        playstatus.set(groupPosition, 1);
				    }				    
					MusicUtils.play();
				}
				notifyDataSetChanged();
			}
		});
		// The frame animation is started on each bind. Status 0 clears the icon so that a recycled
		// row shows nothing.
		if (playstatus.get(groupPosition) == 0) {
			gv.mode.setImageDrawable(null);
		}else if(playstatus.get(groupPosition) == 1){
			gv.mode.setImageResource(R.anim.play_status);
			AnimationDrawable animationDrawable = (AnimationDrawable)gv.mode.getDrawable();
			animationDrawable.start();
		}else if(playstatus.get(groupPosition) == -1){
			gv.mode.setImageResource(R.drawable.yd_icon_pause_status);
		}
		// While mlistView is null, the expand icon keeps whatever image the row last had.
		if (mlistView != null) {
			if (mlistView.isGroupExpanded(groupPosition)) {
				gv.expand.setImageResource(R.drawable.yd_icon_expandaable_exp_pressed);
			} else {
				gv.expand.setImageResource(R.drawable.yd_icon_expandaable_exp_normal);
			}
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return  false;
	}
	
	
	private class GroupView {
	    public RelativeLayout groupview;
		ImageView mode;
		ImageView expand;
		TextView musicName;
		TextView songerName;
	}


	private class ChildView{
		private Button search_ring;
		private Button DelRing;
		private Button songInfo;
		
	}
	
	private void initToPlay(int position) {
		// Offline mode stops here with a toast, before the index and list checks.
		if (IMusicApplication.mOffLine) {
			CommonUtils.showToast(mContext, R.string.offline_model);
			return;
		}
		if (position == -1) {
			return;
		}
		if (music_list == null || music_list.isEmpty()) {
			return;
		}
		// Passes the full list and the start index to the player, so the queue follows this list's
		// order.
		MusicUtils.setPlayQueue(music_list, position);
	}
	
	public List<Music> getDataList() {
		return music_list;
	}
	
	private void searchCrbt(Context mContext,Music music){
		// If the result is a non-empty Cailing list, the callback opens SearchCrbtShowActivity
		// with that list and the track. An empty list, a failed request or a null entity shows the
		// no-result toast instead.
		crbtService.searcheCrbt(mContext, music.getMusicName(), music.getSingerName(),new INetComplete() {
					@Override
					public void complete(boolean isSuccess, Object entity) {
						if (isSuccess && entity != null) {
							Crbt mCailing = (Crbt) entity;
							List<Cailing> list = mCailing.getResponse();
							if (!list.isEmpty()) {
								Intent i=new Intent(mContext,SearchCrbtShowActivity.class);
								i.putExtra("crbt_list", (ArrayList<Cailing>) list);
								i.putExtra("music", music);
								mContext.startActivity(i);
							} else {
								CommonUtils.showToast(mContext,
										R.string.no_search_crbt);
							}
						} else {
							CommonUtils.showToast(mContext,
									R.string.no_search_crbt);
						}
					}
				});
	}
	
	public BroadcastReceiver getLocalMusictReceiver(){
		return LocalMusictReceiver;
	}
	
	/**
	 * Exposed through getLocalMusictReceiver. On "play_change_next" it sets every status back to 0
	 * and point to -1, so no row keeps a play or pause icon.
	 */
	private BroadcastReceiver LocalMusictReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("play_change_next")) {
			    for(int i=0;i<playstatus.size();i++){
		               playstatus.set(i, 0);
		               point=-1;
		            }
		            notifyDataSetChanged();
			}
			
		}
	};
	
	
}
