/*
 * Lists local singer names, one row each with a default head image, the name and a search button.
 * setList swaps the backing list and refreshes the view, replacing null with an empty list, so
 * getCount and getView never see null. Pressing a row's search button sends the
 * SEARCH_SINGER_MUSIC broadcast carrying that row's singer name.
 */
package cn.syrotor.imusic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.util.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地音乐按歌手分类的列表。每行的搜索按钮发SEARCH_SINGER_MUSIC广播（extra singerName），
 * 由本地音乐界面打开该歌手的搜索结果。
 */
public class LocalSingerListAdpter extends BaseAdapter {

	private Context mContext;
	private List<String> list;
	private LayoutInflater inflater;

	public LocalSingerListAdpter(Context context, List<String> list) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		setList(list);
	}

	/**
	 * 更换歌手列表并刷新
	 */
	public void setList(List<String> list) {
		this.list = list == null ? new ArrayList<String>() : list;
		notifyDataSetChanged();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.local_singer_list_item, null);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.singer_head);
			holder.name = (TextView) convertView.findViewById(R.id.singer_name);
			holder.search = convertView.findViewById(R.id.singer_search);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is set again on every call because rows are recycled. Each listener
		// captures the singerName of the position being bound, so a reused row never broadcasts
		// the previous singer.
		final String singerName = list.get(position);
		// Reset on every bind so a recycled row shows the default picture.
		holder.head.setImageResource(R.drawable.defaultbg_small);
		holder.name.setText(singerName);
		holder.search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Constant.SEARCH_SINGER_MUSIC);
				intent.putExtra("singerName", singerName);
				mContext.sendBroadcast(intent);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView head;
		TextView name;
		View search;
	}
}
