/*
 * Feeds a flat list of Cailing rings into a ListView, one row per ring showing its name, author
 * and a price label. Rows reuse a holder stored in the view's tag, and the send icon is drawn but
 * made non-clickable so row taps are handled elsewhere.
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
import cn.syrotor.imusic.model.crbt.Cailing;

import java.util.ArrayList;
import java.util.List;

public class SimilarRingAdapter extends BaseAdapter {

	private List<Cailing> list;
	private Context context;
	private List<Integer> statusList;
	/**
	 * Kept as a field but reassigned at the start of each getView, so it only ever refers to the
	 * row currently being bound.
	 */
	HolderView holderView = null;

	public SimilarRingAdapter(List<Cailing> list, Context context) {
		this.list = list;
		this.context = context;
		statusList = new ArrayList<Integer>();
		for (int i = 0; i < list.size(); i++) {
			statusList.add(0);
		}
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holderView = null;
		// On a fresh row the layout is inflated and its four views cached in a HolderView;
		// recycled rows fetch that holder from the tag.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.mysendring_item, null);
			holderView.name = (TextView) convertView.findViewById(R.id.musicName);
			holderView.songer = (TextView) convertView.findViewById(R.id.songer);
			holderView.send = (ImageView) convertView.findViewById(R.id.sendring);
			holderView.sendprice = (TextView) convertView.findViewById(R.id.sendprice);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		holderView.name.setText(list.get(position).getRingName());
		holderView.songer.setText(list.get(position).getAuthor());

		// 费用
		System.out.println("***000641****musicName-->" + list.get(position).getRingName());
		System.out.println("***000641****musicPrice-->" + list.get(position).getPrice());
		// Only the exact string "0" shows the free label. Any other price is parsed with
		// Integer.valueOf and divided by 100 in integer math, so "250" becomes 2 and is shown as
		// 2元/首; non-numeric text makes Integer.valueOf throw NumberFormatException.
		if (list.get(position).getPrice() == null || !list.get(position).getPrice().equals("0")) {
			int price = Integer.valueOf(list.get(position).getPrice()) / 100;
			holderView.sendprice.setText(price + "元/首");
		} else {
			holderView.sendprice.setText("免费");
		}

		// With clickable off, the icon does not consume touches, so a tap anywhere on the row
		// reaches the list's own item click handling.
		holderView.send.setClickable(false);
		holderView.send.setImageResource(R.drawable.selector_setring);
		return convertView;
	}

	class HolderView {
		private TextView name;
		private TextView songer;
		private ImageView send;
		private TextView sendprice;
	}

}
