/*
 * Lists tracks as checkable rows, wrapping each Music in a ListItem that carries its own checked
 * flag. The constructor and setItem build the wrapper list. addItem appends a new track, or moves
 * an existing entry with the same TingAddr to the front. Each row shows the track name and singer.
 * Local tracks use a shared default icon; other tracks ask ImageService for a thumbnail with that
 * icon as fallback.
 */
package cn.syrotor.imusic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.service.ImageService;
import cn.syrotor.imusic.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Introduction : 本地音乐列表
 */
public class LocalPlaylistAdapter extends BaseAdapter {

	private String mCurTrackPath;
	/**
	 * Assigned only here and afterwards only cleared or appended to, so the list returned by
	 * getDataList is the same object the adapter keeps using.
	 */
	private List<ListItem> mDataList = new ArrayList<ListItem>();
	private Context mContext;

	private OnCheckBoxStatusChangedListener onCheckedChangeListener;
	private BitmapDrawable mDefaultIcon;
	private ImageService mImageService;
	private boolean isPlaying;

	public LocalPlaylistAdapter(Context context, List<Music> list) {
		mContext = context;
		// A null list leaves the adapter empty instead of failing.
		if (list != null) {
			for (Music trackInfo : list) {
				mDataList.add(new ListItem(trackInfo));
			}
		}
		// One decoded default bitmap is shared by every row, with filtering and dithering turned
		// off.
		mImageService = new ImageService(mContext, false);
		Bitmap b = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.defaultbg_small);
		mDefaultIcon = new BitmapDrawable(context.getResources(), b);
		mDefaultIcon.setFilterBitmap(false);
		mDefaultIcon.setDither(false);
	}
	
	public void setItem(List<Music> list){
	    // A null list is ignored and keeps the current items. A non-null list replaces them and
	    // drops all checked flags. This method does not notify the list view of the change.
	    if(list!=null){
	        mDataList.clear();
	          for (Music trackInfo : list) {
	                mDataList.add(new ListItem(trackInfo));
	            }
	    }
	}


	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mDataList != null ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Out-of-range positions map to id 0 rather than throwing.
		return (position >= 0 && position < getCount()) ? position : 0;
	}

	public List<ListItem> getDataList() {
		return this.mDataList;
	}

	public boolean addItem(Music trackInfo, boolean forceAdd) {
		// Tracks without a TingAddr are refused, because that address is what the duplicate check
		// compares.
		if (trackInfo == null
				|| StringUtils.isEmpty(trackInfo.getTingAddr())) {
			return false;
		}

		// Unless forced, a track whose TingAddr matches an existing entry is not added again.
		// Example: with [A, B, C], adding B again gives [B, A, C] and returns true. Adding A again
		// leaves the list unchanged and returns false.
		if (!forceAdd) {
			int i = 0;
			for (ListItem item : mDataList) {
				Music item_track = item.getTrackInfo();
				if (item_track.getTingAddr().equals(trackInfo.getTingAddr())) {
					// 已存在的曲目移到列表最前
					if (i > 0) {
						mDataList.remove(item);
						mDataList.add(0, item);
						return true;
					}
					return false;
				}
				i++;
			}
		}

		// Forced adds and new tracks are appended at the end, whereas matched duplicates move to
		// the front.
		return mDataList.add(new ListItem(trackInfo));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (mDataList == null || mDataList.isEmpty()) {
			return null;
		}

		ListItem item = mDataList.get(position);

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fav_history_listitem, null);
			viewHolder.mCb_select = (CheckBox) convertView
					.findViewById(R.id.lplli_select_cb);
			viewHolder.mIv_icon = (ImageView) convertView
					.findViewById(R.id.lplli_icon_iv);
			viewHolder.mTv_title = (TextView) convertView
					.findViewById(R.id.lplli_title_tv);
			viewHolder.mTv_subTitle = (TextView) convertView
					.findViewById(R.id.lplli_subtitle_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Music trackInfo = item.getTrackInfo();
		// The checked state comes from the ListItem, not from the CheckBox, so a recycled row
		// shows the state of its current item.
		viewHolder.mCb_select.setChecked(item.isChecked());
		if (trackInfo.isLocalMusic()) {
			viewHolder.mIv_icon.setImageDrawable(mDefaultIcon);
		} else {
			// Non-local tracks go through ImageService, with the default icon as the fallback
			// image.
			mImageService.setThumbnail(viewHolder.mIv_icon, null, mDefaultIcon);
		}
		viewHolder.mTv_title.setText(trackInfo.getMusicName());
		viewHolder.mTv_subTitle.setText(trackInfo.getSingerName());
		return convertView;
	}

	public void setCheckedChangeListener(
			OnCheckBoxStatusChangedListener listener) {
		this.onCheckedChangeListener = listener;
	}

	public void setPlaying(boolean isplaying) {
		this.isPlaying = isplaying;
	}

	private class ViewHolder {
		public CheckBox mCb_select;
		public ImageView mIv_icon;
		public TextView mTv_title;
		public TextView mTv_subTitle;
	}

	public interface OnPopMenuClickListener {
		public void onItemClick(View view, int position);
	}

	public interface OnCheckBoxStatusChangedListener {
		public void onCheckedChange(boolean isChecked, int position);
	}

	/**
	 * Pairs a track with its checked flag; setMusic swaps the track and keeps the flag.
	 */
	public class ListItem {
		private Music trackInfo;
		private boolean isChecked = false;

		public ListItem(Music trackInfo) {
			this.trackInfo = trackInfo;
		}

		public boolean isChecked() {
			return isChecked;
		}

		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}

		public Music getTrackInfo() {
			return trackInfo;
		}

		public void setMusic(Music music) {
			this.trackInfo = music;
		}
	}
}
