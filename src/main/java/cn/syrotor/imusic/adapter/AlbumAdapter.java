/*
 * Binds a list of albums to rows of the ringbox_child layout, showing each album's name, intro and
 * image and hiding the price view. Row views are recycled through a holder kept in the view's tag.
 */
package cn.syrotor.imusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.model.recommend.hot.Album;
import cn.syrotor.imusic.widget.ImageViewEx;

import java.util.List;

public class AlbumAdapter extends BaseAdapter {

	private Context context;
	private List<Album> list;

	public AlbumAdapter(Context context,List<Album> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each bind re-reads the album at position and loads its image by URL into the ImageViewEx
	 * with no callback.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		childView cv;
		if(convertView == null) {
			cv = new childView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ringbox_child, null);
			cv.name = (TextView) convertView.findViewById(R.id.ringbox_label);
			cv.intro = (TextView) convertView.findViewById(R.id.ringbox_explain);
			cv.price = (TextView) convertView.findViewById(R.id.ringbox_price);
			cv.imageViewEx = (ImageViewEx) convertView.findViewById(R.id.ringbox_icon);
			
			convertView.setTag(cv);
		} else {
			cv = (childView) convertView.getTag();
		}
		
		cv.name.setText(list.get(position).getName());
		cv.intro.setText(list.get(position).getIntro());
		// The shared row layout has a price field that albums do not fill, so it is hidden on
		// every bind.
		cv.price.setVisibility(View.GONE);
		cv.imageViewEx.loadBackground(list.get(position).getImageUrl(), null);
		return convertView;
	}

	private class childView {
		TextView name;
		TextView intro;
		TextView price;
		ImageViewEx imageViewEx;
	}

}
