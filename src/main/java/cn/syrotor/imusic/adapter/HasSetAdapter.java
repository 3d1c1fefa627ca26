/*
 * Feeds an expandable list with a single group whose children are the PersonRing entries passed
 * in. The group row inflates a fixed layout and caches its RelativeLayout in a GroupView tag. Each
 * child row shows the ring's music name and its contact, with the contact prefixed by the literal
 * "给". getGroup and getChild return null and every id is 0, so the data can only be read from the
 * list the caller supplied.
 */
package cn.syrotor.imusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.model.forta.PersonRing;

import java.util.List;

public class HasSetAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<PersonRing> personRings;

	public HasSetAdapter(Context context,List<PersonRing> personRings){
		this.context=context;
		this.personRings=personRings;
	}
	@Override
	public int getGroupCount() {
		// There is always exactly one group, so every ring appears as its child and the child
		// count equals the list size.
		return 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return personRings.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupView groupView;
		// Inflation and view lookups happen only for a fresh row; a recycled row already carries
		// its GroupView in its tag.
		if (convertView == null) {
			groupView = new GroupView();
			convertView = LayoutInflater.from(context).inflate(R.layout.musicforapp,
					null);

			groupView.layout_cailingku=(RelativeLayout) convertView.findViewById(R.id.layout_cailingku);

			convertView.setTag(groupView);

		} else {
			groupView = (GroupView) convertView.getTag();
		}
		return convertView;

	}

	 class GroupView {
		RelativeLayout layout_cailingku;
		
	}
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildView cv;
		if(convertView==null){
			cv=new ChildView();
			convertView = LayoutInflater.from(context).inflate(R.layout.fortahasset_item, null);
			cv.musicName=(TextView)convertView.findViewById(R.id.musicName);
			cv.songer=(TextView)convertView.findViewById(R.id.songer);
			cv.operation=(ImageView)convertView.findViewById(R.id.operation);
			convertView.setTag(cv);
		}else{
			cv=(ChildView)convertView.getTag();
		}
		// childPosition indexes the list directly because there is only one group. The text is set
		// on every call so that a recycled row shows the current ring.
		cv.musicName.setText(personRings.get(childPosition).getMusicName());
		cv.songer.setText("给"+personRings.get(childPosition).getContact());
		return convertView;
	}
	class ChildView{
		public TextView musicName,songer;
		public ImageView operation;

	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
}
