/*
 * Shows collected songs as rows with a checkbox, a bold title and the singer name, and isdel holds
 * each row's checked state for deletion. The checkbox is drawn from isdel on every bind, so
 * callers change the selection by editing that list and redrawing.
 */
package cn.syrotor.imusic.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.model.recommend.hot.Music;

import java.util.ArrayList;
import java.util.List;

public class CollectAapter extends BaseAdapter {

	private Context context;
	private List<Music> list;
	/**
	 * One flag per song, all false at construction; getView reads it by position, so it must stay
	 * as long as list.
	 */
	private List<Boolean> isdel;
	private CheckBox checkbox;
	private LocalPlaylistAdapter.OnCheckBoxStatusChangedListener onCheckedChangeListener;
	private boolean isLayoutClick = false;

	public CollectAapter(Context context, List<Music> list) {
		this.context = context;
		this.list = list;
		isdel = new ArrayList<Boolean>();
		for (int i = 0; i < list.size(); i++) {
			isdel.add(false);
		}
	}

	public void setCheckedChangeListener(LocalPlaylistAdapter.OnCheckBoxStatusChangedListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
	}

	public List<Music> getList() {
		return list;
	}

	/**
	 * Replaces the songs only; isdel is not resized, so callers pass a matching list through
	 * setIsdel.
	 */
	public void setList(List<Music> list) {
		this.list = list;
	}

	public List<Boolean> getIsdel() {
		return isdel;
	}

	public void setIsdel(List<Boolean> isdel) {
		this.isdel = isdel;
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
		ViewChild vc;
		if (null == convertView) {
			vc = new ViewChild();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fav_history_listitem, null);
			vc.cBox = (CheckBox) convertView
					.findViewById(R.id.lplli_select_cb);
			vc.title = (TextView) convertView.findViewById(R.id.lplli_title_tv);
			vc.singer = (TextView) convertView.findViewById(R.id.lplli_subtitle_tv);
			vc.layout = convertView.findViewById(R.id.lplli_center_layout);
			
			convertView.setTag(vc);
		}
		else {
			vc = (ViewChild) convertView.getTag();
		}
		// Setting the checkbox from isdel on every bind keeps a recycled row from showing another
		// row's check.
		vc.cBox.setChecked(isdel.get(position));
		vc.title.setText(list.get(position).getMusicName());
		vc.singer.setText(list.get(position).getSingerName());
		// The title is made bold both through the typeface and through the paint's fake-bold flag.
		vc.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		vc.title.getPaint().setFakeBoldText(true);
		
		
		return convertView;
	}
	
	
	private class ViewChild {
		CheckBox cBox;
		TextView title;
		TextView singer;
		View layout;
	}

}
