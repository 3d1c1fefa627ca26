/*
 * Binds each ranking column to a grid cell showing its title, banner image, listen and collect
 * counts, and a nested list of up to four songs. list, rankings and musicCounts are read at the
 * same position for a cell. Tapping a song or the banner fills the play queue through MusicUtils
 * and records the column in IMusicApplication.columnId. isPlay keeps one flag per cell that picks
 * the start or end icon, and isplay remembers the cell last queued. The arrow opens
 * SongListActivity for the column.
 */
package cn.syrotor.imusic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.hot.SongListActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.recommend.hot.MusicInfo;
import cn.syrotor.imusic.model.ringlib.ranking.MusicCount;
import cn.syrotor.imusic.model.ringlib.ranking.response;
import cn.syrotor.imusic.util.MusicUtils;
import cn.syrotor.imusic.widget.ImageViewEx;

import java.util.ArrayList;
import java.util.List;

public class NewRankingAdapter extends BaseAdapter {
	private List<MusicInfo> list;
	private Context context;
	private List<response> rankings;
	/**
	 * One flag per entry of list, all false at first; after updataPlay(size, position) only the
	 * given cell is true.
	 */
	private List<Boolean> isPlay;
	private List<MusicCount> musicCounts;
	/**
	 * Position of the cell whose column was last queued; starts at 0.
	 */
	private int isplay;

	/**
	 * Leaves musicCounts null, so getView shows no counts.
	 */
	public NewRankingAdapter(Context context, List<MusicInfo> list,
			List<response> rankings) {
		this.list = list;
		this.context = context;
		this.rankings = rankings;
		isPlay = new ArrayList<Boolean>();
		for (int i = 0; i < list.size(); i++) {
			isPlay.add(false);
		}
	}

	public NewRankingAdapter(Context context, List<MusicInfo> list,
			List<response> rankings, List<MusicCount> musicCounts) {
		this.list = list;
		this.context = context;
		this.rankings = rankings;
		this.musicCounts = musicCounts;
		isPlay = new ArrayList<Boolean>();
		for (int i = 0; i < list.size(); i++) {
			isPlay.add(false);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a MusicInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		// Inflates and looks up the views only for a new cell; a recycled cell reuses the holder
		// stored in its tag.
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.newbanner, null);
			holdView.lv = (ListView) convertView.findViewById(R.id.banner_lv);
			holdView.audition = (TextView) convertView
					.findViewById(R.id.aduitionCount);
			holdView.newbanner_title = (TextView) convertView
					.findViewById(R.id.newbanner_title);
			holdView.collect = (TextView) convertView
					.findViewById(R.id.collectCount);
			holdView.banner_bg = (ImageViewEx) convertView
					.findViewById(R.id.banner_bg);
			holdView.play = (ImageView) convertView
					.findViewById(R.id.bannerStart);
			holdView.arrow_img = (FrameLayout) convertView
					.findViewById(R.id.arrow_img);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		if (!isPlay.get(position)) {
			holdView.play.setImageResource(R.drawable.startpaly);
		} else {
			holdView.play.setImageResource(R.drawable.endplay);
		}

		// When given, musicCounts needs an entry at every position of list.
		if (musicCounts != null) {
			holdView.collect.setText(musicCounts.get(position).getCollectioncn());
			holdView.audition.setText(musicCounts.get(position).getListencn());
		}
		// A new inner adapter on every bind, since a recycled cell may now show another column.
		RankMusicAdapter listAdapter = new RankMusicAdapter(context,
				list.get(position));
		holdView.lv.setAdapter(listAdapter);
		holdView.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int songPosition, long id) {
				// Queues the whole song list of the column, not only the four shown, starting at
				// the tapped song.
				MusicUtils.setPlayQueue(list.get(position).getResponse(),
						songPosition);
				IMusicApplication.columnId = rankings.get(position)
						.getColumnId();
				isplay = position;
				updataPlay(isPlay.size(), position);
			}
		});
		holdView.newbanner_title.setText(rankings.get(position).getName());
		holdView.banner_bg.loadImageResource(rankings.get(position)
				.getImageUrl(), context.getResources().getDrawable(
				R.drawable.newrank1));

		holdView.arrow_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SongListActivity.class);
				intent.putExtra("ColumnId", rankings.get(position)
						.getColumnId());
				intent.putExtra("titleName", rankings.get(position).getName());
				intent.putExtra("isRanking", true);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});

		holdView.banner_bg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same column already queued: toggle playback, otherwise start this column
				if (IMusicApplication.columnId.equals(rankings.get(position)
						.getColumnId())
						&& isplay == position) {
					// Reads isPlaying after the call, so only this cell's flag follows the player;
					// e.g. tapping a playing cell 2 again sets flag 2 to false and shows the start
					// icon.
					MusicUtils.play();
					updataPlay(isPlay.size(), position, MusicUtils.isPlaying());
				} else {
					// Starts the column from its first song and marks only this cell as playing.
					MusicUtils.setPlayQueue(list.get(position).getResponse(), 0);
					isplay = position;
					IMusicApplication.columnId = rankings.get(position)
							.getColumnId();
					updataPlay(isPlay.size(), position);
				}
			}
		});
		return convertView;
	}

	class HoldView {
		TextView newbanner_title;
		ListView lv;
		ImageViewEx banner_bg;
		ImageView play;
		TextView audition;
		TextView collect;
		FrameLayout arrow_img;
	}

	/**
	 * Sets the flag at position and clears the rest; with size 3 and position 1 the flags become
	 * false, true, false.
	 */
	private void updataPlay(int size, int position) {
		for (int i = 0; i < size; i++) {
			if (i ==position) {
				isPlay.set(i, true);
			} else {
				isPlay.set(i, false);
			}
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * Changes only the flag at position and leaves the others as they were.
	 */
	private void updataPlay(int size, int position,boolean upadate) {
		isPlay.set(position, upadate);
		this.notifyDataSetChanged();
	}

	class RankMusicAdapter extends BaseAdapter {
		private Context context;
		private MusicInfo musicInfo;

		private RankMusicAdapter(Context context, MusicInfo musicInfo) {
			this.context = context;
			this.musicInfo = musicInfo;
		}

		@Override
		public int getCount() {
			// Show at most the first four songs of the column
			return Math.min(4, musicInfo.getResponse().size());
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView;
			if (convertView == null) {
				holderView = new HolderView();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.newlist, null);
				holderView.musicName = (TextView) convertView
						.findViewById(R.id.newrank_musicName);
				holderView.singer = (TextView) convertView
						.findViewById(R.id.newrank_singer);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			// position stays below getCount, which is at most the size of the response list.
			holderView.musicName.setText(musicInfo.getResponse().get(position)
					.getMusicName());
			holderView.singer.setText(musicInfo.getResponse().get(position)
					.getSingerName());
			return convertView;
		}

		class HolderView {
			TextView musicName;
			TextView singer;
		}

	}
}
