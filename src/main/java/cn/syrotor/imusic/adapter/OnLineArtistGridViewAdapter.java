/*
 * Backs a grid of singer categories, with one cell per SingerClassify showing its name and a
 * thumbnail, using the layout id passed to the constructor. The thumbnail is loaded through
 * ImageService.setThumbnail from the item's image URL, with a bundled picture chosen by position
 * as the default. setList only replaces the list reference; nothing in this class triggers a
 * redraw afterwards.
 */
package cn.syrotor.imusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.model.column.SingerClassify;
import cn.syrotor.imusic.service.ImageService;

import java.io.File;
import java.util.List;

public class OnLineArtistGridViewAdapter extends BaseAdapter {
	/**
	 * Fallback thumbnails, used in turn: position 9 takes the first one again.
	 */
	private int[] arr = {R.drawable.board_1,R.drawable.board_2,R.drawable.board_3,R.drawable.board_4,R.drawable.board_5,
			R.drawable.board_6,R.drawable.board_7,R.drawable.board_8,R.drawable.board_9};

	private List<SingerClassify> list;
	private LayoutInflater inflater;
	private int mResId;
	private Context mContext;
	private ImageService mImageService;

	public OnLineArtistGridViewAdapter(Context context, int resId,
			List<SingerClassify> list) {
		mContext = context;

		inflater = LayoutInflater.from(context);
		mResId = resId;
		this.list = list;
		mImageService = new ImageService(context);

	}

	/**
	 * Does not call notifyDataSetChanged; the grid shows the new list only after something else
	 * refreshes it.
	 */
	public void setList(List<SingerClassify> list) {
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a cell and its holder only when no recycled view is given; both the text and the
	 * image are set again on every call.
	 */
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder viewHolder;

		if (v == null) {
			viewHolder = new ViewHolder();
			v = inflater.inflate(mResId, null);
			viewHolder.tv_onLineArtist = (TextView) v
					.findViewById(R.id.online_artist_name);
			viewHolder.iv_onLineArtist = (ImageView) v
					.findViewById(R.id.online_artist_photo);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}

		// The default thumbnail index wraps every nine cells: for example, position 10 gives 10 %
		// 9 = 1, which is board_2.
		String bitmapPath = list.get(position).getImageUrl();
		// 设置缩略图,以本地图片为默认图
		mImageService.setThumbnail(viewHolder.iv_onLineArtist, bitmapPath, mContext.getResources().getDrawable(arr[position % arr.length]));
		viewHolder.tv_onLineArtist.setText(list.get(position).getName());
		return v;
	}

	private boolean isImgFileExists(String imgPath) {
		File f = new File(imgPath);
		return f.exists();
	}
	
	public final class ViewHolder {
		public ImageView iv_onLineArtist;
		public TextView tv_onLineArtist;
	}

}
