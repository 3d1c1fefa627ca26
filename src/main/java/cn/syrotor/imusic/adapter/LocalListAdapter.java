/*
 * Renders a grid of LocalListItem entries using two row layouts chosen by item type: type 1 gets
 * the main layout and every other type gets the sub layout. getItemViewType maps the same rule to
 * view types 0 and 1, so the grid recycles a row only into a slot that uses the same layout. Each
 * bound row gets its height from CommonUtils.resetGridHeight. Its width depends on type: nearly
 * full screen for type 1, zero for type 8, and half of the screen less 8 px for all other types.
 * The icon, name and optional detail text are then filled in from the item.
 */
package cn.syrotor.imusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.model.downloadlist.LocalListItem;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.StringUtils;

import java.util.List;

public class LocalListAdapter extends BaseAdapter {
	private Context mContext;
	private List<?> mData;

	public LocalListAdapter(Context context, List<?> mData) {
		this.mContext = context;
		this.mData = mData;
	}

	@Override
	public int getCount() {
		// A null list counts as empty rather than failing.
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions and a null list yield null instead of throwing; getItemViewType
		// relies on this.
		return (mData != null && position >= 0 && position < mData.size()) ? mData
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Object object = getItem(position);
		// Type 1 items map to view type 0. Anything else, including null or a non-LocalListItem
		// object, maps to 1. This must agree with the layout picked at inflation below.
		return (object instanceof LocalListItem && ((LocalListItem) object)
				.getType() == 1) ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mData == null || mData.isEmpty()) {
			return null;
		}
		Object object = mData.get(position);
		LocalListItem item = null;
		if (object instanceof LocalListItem) {
			item = (LocalListItem) object;
		}

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The layout is chosen only when a view is inflated. A recycled convertView comes from
			// the same view type (see getItemViewType), so its layout matches the item.
			convertView = LayoutInflater.from(mContext).inflate(
					(item.getType() == 1 ? R.layout.local_griditem_main
							: R.layout.local_griditem_sub), null);
			viewHolder.mIv_icon = (ImageView) convertView
					.findViewById(R.id.local_listitem_icon_iv);
			viewHolder.mTv_name = (TextView) convertView
					.findViewById(R.id.local_listitem_name_tv);
			viewHolder.mTv_detail = (TextView) convertView
					.findViewById(R.id.local_listitem_detail_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// resetGridHeight runs before the layout params are set, and its result sizes all three
		// cases below.
		int height = CommonUtils.resetGridHeight(mContext, parent, convertView);

		int windowWidth = CommonUtils.getScreenWidth(mContext);
		if (item.getType() == 1) { // 列表view
			// Example: on a 720 px wide screen with height 100, a type 1 row is 712 by 108 px and
			// its top padding is set to 8.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					windowWidth - 8, height + 8));
			convertView.setPadding(convertView.getPaddingLeft(), 8,
					convertView.getPaddingRight(),
					convertView.getPaddingBottom());
		} else if (item.getType() == 8) {
			// Width 0 for type 8 keeps the row in the grid but gives it no horizontal size.
			convertView.setLayoutParams(new AbsListView.LayoutParams(0,
					height + 8));
		} else {
			// Two sub items share a row: on a 720 px screen each one is (720 - 8) / 2 = 356 px
			// wide.
			int width = (windowWidth - 8) / 2;
			convertView.setLayoutParams(new AbsListView.LayoutParams(width,
					height));
		}
		viewHolder.mIv_icon.setImageResource(item.getIconId());

		viewHolder.mTv_name.setText(item.getName());
		// The detail view is hidden when the text is empty and made visible again otherwise,
		// because a recycled row may still carry GONE from an earlier item.
		if (StringUtils.isEmpty(item.getDetail())) {
			viewHolder.mTv_detail.setVisibility(View.GONE);
		} else {
			viewHolder.mTv_detail.setVisibility(View.VISIBLE);
			viewHolder.mTv_detail.setText(item.getDetail());
		}

		return convertView;
	}

	private class ViewHolder {
		public ImageView mIv_icon;
		public TextView mTv_name;
		public TextView mTv_detail;
	}
}
