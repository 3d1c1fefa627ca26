/*
 * Backs a grid of boards, with one cell per Board showing its name, its intro text and an image,
 * using the layout id passed to the constructor. The image is loaded by the cell's ImageViewEx
 * from the board's image URL, with null passed as the second argument. Rows are reused through a
 * ViewHolder kept in each view's tag, and setList only replaces the list without refreshing the
 * grid.
 */
package cn.syrotor.imusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.model.ringlib.board.Board;
import cn.syrotor.imusic.service.ImageService;
import cn.syrotor.imusic.widget.ImageViewEx;

import java.io.File;
import java.util.List;

public class OnLineBoardGridViewAdapter extends BaseAdapter {

	private List<Board> list;
	private LayoutInflater inflater;
	private int mResId;
	private ImageService mImageService;
	private Context mContext;
	
	public OnLineBoardGridViewAdapter(Context context, int resId,
			List<Board> list) {
		inflater = LayoutInflater.from(context);
		mResId = resId;
		this.list = list;
		mContext=context;
		mImageService = new ImageService(context);
	}

	/**
	 * Does not call notifyDataSetChanged; the grid keeps showing the old cells until something
	 * else refreshes it.
	 */
	public void setList(List<Board> list) {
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
	 * A recycled cell gets its image, name and intro set again on every call, so no value from its
	 * earlier position is left showing.
	 */
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder viewHolder;
		if (v == null) {
			viewHolder = new ViewHolder();
			v = inflater.inflate(mResId, null);
			viewHolder.tv_onLineBoard = (TextView) v
					.findViewById(R.id.online_board_name2);
			viewHolder.iv_onLineBoard = (ImageViewEx) v
					.findViewById(R.id.online_board_photo2);
			viewHolder.tv_onLineBoardboarddesc = (TextView) v
					.findViewById(R.id.online_board_content2);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		String bitmapPath = list.get(position).getImageUrl();
		// 加载缩略图
		viewHolder.iv_onLineBoard.loadImageResource(bitmapPath, null);
		viewHolder.tv_onLineBoard.setText(list.get(position).getName());
		viewHolder.tv_onLineBoardboarddesc.setText(list.get(position)
				.getIntro());
		return v;
	}

	private boolean isImgFileExists(String imgPath) {
		File f = new File(imgPath);
		return f.exists();
	}
	
	public final class ViewHolder {
		public ImageViewEx iv_onLineBoard;
		public TextView tv_onLineBoard;
		public TextView tv_onLineBoardboarddesc;
	}

}
