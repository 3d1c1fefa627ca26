/*
 * Lists RingBoxInfo entries as numbered rows with the ring name and author, reusing the
 * ringbox_child layout. The layout's price, icon and expand views are hidden because this list has
 * no data for them. A childView holder kept as the row's tag avoids repeated view lookups when
 * rows are recycled.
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
import cn.syrotor.imusic.model.recommend.ringbox.RingBoxInfo;
import cn.syrotor.imusic.widget.ImageViewEx;

import java.util.List;

/**
 * 铃音盒内容适配器类
 */
public class RingBoxInfoAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	private Context context;

	private List<RingBoxInfo> list;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param list
	 *            铃音盒内容列表
	 */
	public RingBoxInfoAdapter(Context context, List<RingBoxInfo> list) {

		this.context = context;
		this.list = list;

	}

	/**
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// The list must not be null, since size() is called on it without a check.
		return list.size();
	}

	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		childView cv;
		// A new row is inflated only when the list has no recycled view to offer.
		if (convertView == null) {
			cv = new childView();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.ringbox_child, null);
			cv.name = (TextView) convertView.findViewById(R.id.ringbox_label);
			cv.intro = (TextView) convertView
					.findViewById(R.id.ringbox_explain);
			cv.price = (TextView) convertView.findViewById(R.id.ringbox_price);
			cv.imageViewEx = (ImageViewEx) convertView
					.findViewById(R.id.ringbox_icon);
			cv.expandable = (ImageView) convertView
					.findViewById(R.id.ringbox_expand);
			convertView.setTag(cv);
		} else {
			cv = (childView) convertView.getTag();
		}

		// The label number is 1-based and padded to two digits: position 0 gives "01. ", position
		// 8 gives "09. ", and position 9 gives "10. ".
		String name = "";
		if ((position + 1) < 10) {
			name = "0" + (position + 1) + ". ";
		} else {
			name = new StringBuilder(String.valueOf((position + 1))).append(
					". ").toString();
		}
		cv.name.setText(name + list.get(position).getRingName());
		// The text size is set on every bind; the float overload of setTextSize uses scaled
		// pixels.
		cv.name.setTextSize(20f);
		cv.intro.setText(list.get(position).getAuthor());
		// All three unused views are hidden on every bind, so no recycled row ever shows them.
		cv.price.setVisibility(View.GONE);
		cv.imageViewEx.setVisibility(View.GONE);
		cv.expandable.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Like the ring-box holder, but with the extra expand indicator that this list hides.
	 */
	private class childView {
		TextView name;
		TextView intro;
		TextView price;
		ImageViewEx imageViewEx;
		ImageView expandable;
	}
}
