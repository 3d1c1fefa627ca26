/*
 * Lists contacts that have their own ringtone and lets each one be reset: the remove button passes
 * the system ringtone URI and the contact's id to RingUtils.setContactRing. On success the row is
 * dropped, the list redraws and forta.ring.updata is broadcast.
 */
package cn.syrotor.imusic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.model.forta.PersonRing;
import cn.syrotor.imusic.util.RingUtils;

import java.util.List;

/**
 * 他人信息Adapter
 *
 */
public class ForTaInfoAdapter extends BaseAdapter {

	private Context context;
	private List<PersonRing> list;
	
	public ForTaInfoAdapter(Context context, List<PersonRing> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView hv = null;
		if (convertView == null) {
			hv = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fortainfo_item, null);
			hv.contact_name = (TextView) convertView
					.findViewById(R.id.fortainfo_name);
			hv.contact_remove = (Button) convertView
					.findViewById(R.id.fortainfo_remove);
			convertView.setTag(hv);
		} else {
			hv = (HolderView) convertView.getTag();
		}
		hv.contact_name.setText(list.get(position).getContact());
		hv.contact_remove.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Boolean isSucceed = RingUtils.setContactRing(context,
						"content://settings/system/ringtone",list.get(position).getId());
				// The list changes only when the ringtone call reports success; on failure the row
				// stays. The index removed is the position captured when the row was bound.
				if (isSucceed) {
					list.remove(position);
					notifyDataSetChanged();
					context.sendBroadcast(new Intent("forta.ring.updata"));
				}
			}
		});
		return convertView;
	}

	class HolderView {
		TextView contact_name;
		Button contact_remove;
	}

}
