/*
 * Backs a message list in which each row shows a title plus either a selection checkbox or a
 * system-message marker. isdel is kept parallel to list: it holds null for messages with a null
 * status, which get no checkbox, and false otherwise. Each checkbox writes its state back into
 * isdel, so callers read the selection through getIsdel.
 */
package cn.syrotor.imusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.model.message.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>
 * Description: 消息界面Adapter
 * </p>
 * 
 */
public class MessageBoxAdapter extends BaseAdapter {
	private Context context;
	private List<Message> list;
	/**
	 * One entry per message, at the same index as list.
	 */
	private List<Boolean> isdel;

	/**
	 * 构造器
	 * 
	 * @param context
	 * @param list
	 */
	public MessageBoxAdapter(Context context, List<Message> list) {
		this.context = context;
		this.list = list;
		// For example, statuses "0", null and "1" give isdel entries false, null and false.
		isdel = new ArrayList<Boolean>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getStatus() == null) {
				isdel.add(null);
			} else {
				isdel.add(false);
			}
		}
	}

	public List<Message> getList() {
		return list;
	}

	/**
	 * isdel is not rebuilt here, so the caller keeps it the same length through setIsdel.
	 */
	public void setList(List<Message> list) {
		this.list = list;
	}

	public List<Boolean> getIsdel() {
		// Returns isdel in both cases.
		return isdel == null ? null : isdel;
	}

	public void setIsdel(List<Boolean> isdel) {
		this.isdel = isdel;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int item) {
		return list.get(item);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewChild vc;
		// 判断view是否为空
		if (view == null) {
			vc = new ViewChild();
			// 获取items对应的布局
			view = LayoutInflater.from(context).inflate(
					R.layout.local_playlist_listitem, null);
			// 赋值
			vc.cBox = (CheckBox) view.findViewById(R.id.lplli_select_cb);
			vc.title = (TextView) view.findViewById(R.id.lplli_title_tv);
			vc.isnew = (ImageView) view.findViewById(R.id.lplli_new);
			vc.isSys = (ImageView) view.findViewById(R.id.lplli_select_img);
			view.setTag(vc);
		} else {
			vc = (ViewChild) view.getTag();
		}

		// 复用的视图可能还挂着旧位置的监听,先移除再设置选中状态
		vc.cBox.setOnCheckedChangeListener(null);
		vc.cBox.setClickable(true);
		// Status "0" marks an unread message, which gets the new badge as well as the checkbox.
		if (list.get(position).getStatus() != null&& list.get(position).getStatus().equals("0")) { // 是否为新的消息
			vc.isnew.setImageResource(R.drawable.yd_icon_newmsg);
			vc.isnew.setVisibility(View.VISIBLE);
			// Unboxing needs a non-null entry, which the constructor guarantees for every message
			// with a non-null status.
			vc.cBox.setChecked(isdel.get(position));
			vc.cBox.setVisibility(View.VISIBLE);
			vc.isSys.setVisibility(View.GONE);
		} else if (list.get(position).getStatus() == null) {
			vc.cBox.setVisibility(View.GONE);
			vc.isnew.setVisibility(View.GONE);
			vc.cBox.setClickable(false);
			vc.isSys.setVisibility(View.VISIBLE);
		} else {
			vc.isnew.setClickable(false);
			vc.cBox.setChecked(isdel.get(position));
			vc.isSys.setVisibility(View.GONE);
			vc.cBox.setVisibility(View.VISIBLE);
			vc.isnew.setVisibility(View.GONE);
		}
		// 监听checkBox并根据原来的状态来设置新的状态
		vc.cBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// position is captured per bind, so a recycled view writes into the slot of the
				// row it currently shows.
				isdel.set(position, isChecked);
			}
		});

		vc.title.setText(list.get(position).getTitle());

		// 返回一个布局对象
		return view;
	}

	private class ViewChild {
		private CheckBox cBox;
		private TextView title;
		private ImageView isnew;
		private ImageView isSys;
	}

}
