/*
 * Backs a list of songs that can be sent to a friend as a ring. getView binds each recycled row to
 * one song's name, singer and price. The row's send icon calls send, which passes that song's ids
 * together with the name, caller and column id given at construction to
 * HotUtils.presentRingToFriend.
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
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.util.HotUtils;

import java.util.ArrayList;
import java.util.List;

public class MySendRingAdapter extends BaseAdapter {
	private Context context;
	private List<Music> list;
	/**
	 * Gets one zero per song when the adapter is built, so its size matches the list at that
	 * moment.
	 */
	private List<Integer> statusList;
	private String name, caller, columnId ;
	/**
	 * Kept as a field but reset at the start of every getView call, so it only holds the holder of
	 * the row currently being bound.
	 */
	HolderView holderView = null;

	public MySendRingAdapter(List<Music> list, Context context, String name,
			String caller, String columnId) {

		this.list = list;
		this.context = context;
		this.caller = caller;
		this.name = name;
		this.columnId = columnId;
		this.statusList = new ArrayList<Integer>();
		for (int i = 0; i < list.size(); i++) {
			this.statusList.add(0);
		}
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		holderView = null;
		if (null == convertView) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mysendring_item, null);
			holderView.name = (TextView) convertView.findViewById(R.id.musicName);
			holderView.songer = (TextView) convertView.findViewById(R.id.songer);
			holderView.send = (ImageView) convertView.findViewById(R.id.sendring);
			holderView.sendprice = (TextView) convertView.findViewById(R.id.sendprice);

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		// Runs for both new and recycled rows, so a recycled row never keeps text from the song it
		// showed before.
		holderView.name.setText(list.get(position).getMusicName());
		holderView.songer.setText(list.get(position).getSingerName());
		System.out.println("***000641****musicName-->"
				+ list.get(position).getMusicName());
		System.out.println("***000641****musicPrice-->"
				+ list.get(position).getCrbtRingPrice());
		// A price of zero shows a free label. Any other price is divided by 100 before it is
		// shown, so a stored 200 displays as 2 followed by the per-song unit.
		if (list.get(position).getCrbtRingPrice() == 0) {
			holderView.sendprice.setText("免费");
		} else {
			holderView.sendprice.setText(list.get(position).getCrbtRingPrice()/100
					+ "元/首");
		}
		// The listener is set again on every bind because a recycled row would otherwise keep a
		// listener that captured an older position.
		holderView.send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(position);
			}
		});
		return convertView;
	}

	/**
	 * Reads the song at the given position when clicked, so the list must still contain that
	 * index.
	 */
	public void send(int position) {
		HotUtils.presentRingToFriend(context, list.get(position)
				.getCrbtRingId(), list.get(position).getMusicName(), list
				.get(position).getSingerName(), columnId, name, caller);
	}

	class HolderView {
		private TextView name;
		private TextView songer;
		private ImageView send;
		private TextView sendprice;
	}

}
