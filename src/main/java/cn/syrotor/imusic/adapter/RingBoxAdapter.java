/*
 * Shows a list of RingBox entries as ringbox_child rows, each with a name, an intro, a monthly
 * price and an icon loaded from the entry's image URL. A childView holder stored in the row's tag
 * lets recycled rows skip the view lookups. The list reference given to the constructor is held
 * and read directly on each call.
 */
package cn.syrotor.imusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.model.recommend.ringbox.RingBox;
import cn.syrotor.imusic.widget.ImageViewEx;

import java.util.List;

/**
 * 铃音盒适配器
 */
public class RingBoxAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	private Context context;

	private List<RingBox> list;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param list
	 *            铃音盒列表
	 */
	public RingBoxAdapter(Context context, List<RingBox> list) {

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
		// A new row is inflated only when no recycled view is passed in.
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
			convertView.setTag(cv);
		} else {
			cv = (childView) convertView.getTag();
		}

		cv.name.setText(list.get(position).getName());
		cv.intro.setText(list.get(position).getIntro());
		// The stored price is divided by 100 before the per-month suffix is appended, so a value
		// of 500 is shown as 5 followed by 元/月.
		cv.price.setText(new StringBuilder(String.valueOf(list.get(position)
				.getPrice() / 100)).append("元/月").toString());
		// Called on every bind so a recycled row is pointed at the current entry's image URL.
		cv.imageViewEx.loadBackground(list.get(position).getImageUrl(), null);
		return convertView;
	}

	/**
	 * Holds the row's looked-up child views so getView can fill them directly.
	 */
	private class childView {
		TextView name;
		TextView intro;
		TextView price;
		ImageViewEx imageViewEx;
	}

}
