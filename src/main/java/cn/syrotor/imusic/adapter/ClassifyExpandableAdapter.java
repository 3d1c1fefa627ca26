/*
 * Drives an expandable list of categories. Each group row shows the category's cycled icon, its
 * name and its intro. Each group with labels has exactly one child, a GridView holding all of that
 * category's labels. Tapping a label starts SongListActivity with the label as both its label and
 * titleName extras. The grid's height is computed by hand from row count, item height, spacing and
 * padding, so all labels show inside the outer list.
 */
package cn.syrotor.imusic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.hot.SongListActivity;
import cn.syrotor.imusic.model.ringlib.classify.Classify;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类列表：每个大类一组，展开后是该类标签的网格，点标签进入该标签的歌曲列表。
 */
public class ClassifyExpandableAdapter extends BaseExpandableListAdapter {

	/** 组图标，按位置循环使用 */
	private static final int[] ICONS = { R.drawable.classify_1, R.drawable.classify_2,
			R.drawable.classify_3, R.drawable.classify_4, R.drawable.classify_5,
			R.drawable.classify_6, R.drawable.classify_7 };

	private Context mContext;
	private List<Classify> list;
	private ExpandableListView eListView;
	private LayoutInflater inflater;

	public ClassifyExpandableAdapter(Context context, List<Classify> list,
			ExpandableListView eListView) {
		this.mContext = context;
		this.list = list;
		this.eListView = eListView;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Null-safe label list for a group; a null list counts as no labels, so getChildrenCount
	 * returns 0 for it.
	 */
	private List<String> getLabels(int groupPosition) {
		List<String> labels = list.get(groupPosition).getLabels();
		return labels == null ? new ArrayList<String>() : labels;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// 所有标签放在一个网格里，只有一个子项
		return getLabels(groupPosition).isEmpty() ? 0 : 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The single child is the whole label list, so childPosition is ignored.
		return getLabels(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.classify_group, null);
			holder = new GroupHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.classify_icon);
			holder.label = (TextView) convertView.findViewById(R.id.classify_label);
			holder.explain = (TextView) convertView.findViewById(R.id.classify_explain);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		Classify classify = list.get(groupPosition);
		// Icons repeat every seven groups: group 9 uses index 9 % 7 = 2, the third drawable.
		holder.icon.setImageResource(ICONS[groupPosition % ICONS.length]);
		holder.label.setText(classify.getName());
		holder.explain.setText(classify.getIntro());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// A recycled child keeps its inflated layout, but a fresh LabelAdapter and click listener
		// are set below on every call, so the grid always shows this group's labels.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.label_child, null);
		}
		GridView gv = (GridView) convertView.findViewById(R.id.label_gv);
		final List<String> labels = getLabels(groupPosition);
		LabelAdapter labelAdapter = new LabelAdapter(labels);
		gv.setAdapter(labelAdapter);
		// 列表里的GridView不会自己撑开，按行数算出高度
		int columns = gv.getNumColumns() > 0 ? gv.getNumColumns() : 1;
		// Ceiling division: 7 labels in 3 columns gives (7 + 2) / 3 = 3 rows. Empty groups have no
		// child view, so rows is at least 1 and the (rows - 1) spacing term is never negative.
		int rows = (labels.size() + columns - 1) / columns;
		ViewGroup.LayoutParams lp = gv.getLayoutParams();
		// For example, 3 rows of 60 px with 10 px spacing and no padding give 3 * 60 + 2 * 10 =
		// 200 px. This must use the same itemHeight that LabelAdapter.getView gives each cell.
		lp.height = rows * labelAdapter.itemHeight + (rows - 1) * gv.getVerticalSpacing()
				+ gv.getPaddingTop() + gv.getPaddingBottom();
		gv.setLayoutParams(lp);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// position indexes the same list the grid adapter was built from, so the tapped
				// cell and the label match.
				String label = labels.get(position);
				Intent intent = new Intent(mContext, SongListActivity.class);
				intent.putExtra("label", label);
				intent.putExtra("titleName", label);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	private static class GroupHolder {
		ImageView icon;
		TextView label;
		TextView explain;
	}

	/**
	 * 标签网格，每项一个TextView
	 */
	private class LabelAdapter extends BaseAdapter {
		private List<String> labels;
		/** 每项高度40dip */
		int itemHeight;

		LabelAdapter(List<String> labels) {
			this.labels = labels;
			// Converts 40 dip to pixels and truncates the result: density 1.5 gives 60 px, and
			// density 2.75 gives 110 px.
			itemHeight = (int) (40 * mContext.getResources().getDisplayMetrics().density);
		}

		@Override
		public int getCount() {
			return labels.size();
		}

		@Override
		public Object getItem(int position) {
			return labels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			if (convertView == null) {
				// New cells get a fixed height of itemHeight, centred single-line text; recycled
				// cells only have their text replaced.
				tv = new TextView(mContext);
				tv.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT, itemHeight));
				tv.setGravity(Gravity.CENTER);
				tv.setSingleLine(true);
			} else {
				tv = (TextView) convertView;
			}
			tv.setText(labels.get(position));
			return tv;
		}
	}
}
