/*
 * Backs an expandable list of phone ringtones in which each group has exactly one child row. The
 * group row shows the ring name, the contacts it is the exclusive ring for, a default marker on
 * the first group, and an icon that follows the expanded state of the ExpandableListView passed
 * in. The child row holds delete, set-exclusive and audition buttons, each acting on its group's
 * PhoneRingInfo. The set-exclusive button stores that group in point and starts a contact picker
 * with request code 11. The hosting activity is then expected to call updataList so that group's
 * contact text is rebuilt.
 */
package cn.syrotor.imusic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.myspace.MySpaceAddContactActivity1;
import cn.syrotor.imusic.model.myspace.PhoneRingInfo;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.service.SetRingToneService;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.HotUtils;
import cn.syrotor.imusic.util.StringUtils;

import java.io.File;
import java.util.List;

public class MySpacePhoneRingAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<PhoneRingInfo> list;
	/**
	 * Index of the group whose exclusive ring is being set, or -1 until the set-exclusive button
	 * is used.
	 */
	private int point;
	/**
	 * Read in getGroupView to choose the expand icon, so it must be the list view this adapter is
	 * attached to.
	 */
	private ExpandableListView eListView;
	
	public MySpacePhoneRingAdapter(Context context, List<PhoneRingInfo> list, ExpandableListView eListView) {
		
		this.context = context;
		this.list = list;
		this.point = -1;
		this.eListView = eListView;
	}
	
	public int getGroupCount() {
		return list.size();
	}

	
	
	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	/**
	 * Every group has a single child, the row of action buttons built in getChildView.
	 */
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	/**
	 * Returns the group index rather than a data object, because the child row has no data of its
	 * own.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return groupPosition;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition;
	}

	/**
	 * Ids are plain positions, and those shift when a ring is deleted from the list.
	 */
	public boolean hasStableIds() {
		return false;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.myspace_zhenling_listitem,null);
			viewHolder.tv_onLineRadioName = (TextView) convertView.findViewById(R.id.radio_name);
			viewHolder.tv_onLineRadioUsercount = (TextView) convertView.findViewById(R.id.radio_songers);
			viewHolder.tv_defaultRing = (TextView) convertView.findViewById(R.id.radio_default);
			viewHolder.operation = (ImageView) convertView.findViewById(R.id.operation);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		PhoneRingInfo phoneRingInfo = list.get(groupPosition);
		viewHolder.tv_onLineRadioName.setText(phoneRingInfo.getMusicName());
		// Only a non-empty info string gets the exclusive-ring prefix. A null or empty info is
		// passed to setText unchanged, which clears the line.
		if(phoneRingInfo.getInfo() != null && !phoneRingInfo.getInfo().equals("")){
			viewHolder.tv_onLineRadioUsercount.setText("专属铃声为:" + phoneRingInfo.getInfo() + "設置");
		}else {
			viewHolder.tv_onLineRadioUsercount.setText(phoneRingInfo.getInfo());
		}
		System.out.println("crbt ringtone " + phoneRingInfo.getTingAddr());
		System.out.println("crbt ringtone1 " + phoneRingInfo.getRingtoneAddr());
			// The first group is treated as the current default ring, which is why the delete
			// button refuses to remove group 0.
			if(groupPosition==0){
				viewHolder.tv_defaultRing.setVisibility(View.VISIBLE);
			}else {
				viewHolder.tv_defaultRing.setVisibility(View.GONE);
			}
		
		
		// The icon is chosen on every bind, so a recycled row shows the right state for its new
		// group.
		if(eListView.isGroupExpanded(groupPosition))
			viewHolder.operation.setImageResource(R.drawable.yd_icon_expandaable_exp_pressed);
		else
			viewHolder.operation.setImageResource(R.drawable.yd_icon_expandaable_exp_normal);
		
		return convertView;
	}

	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildView cv;
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.phonering, null);
			cv = new ChildView();
			cv.delete_ring = (Button) convertView.findViewById(R.id.delete_ring);
			cv.setExclusive = (Button) convertView.findViewById(R.id.setExclusive);
			cv.audition_ring = (Button) convertView.findViewById(R.id.audition_ring);
			convertView.setTag(cv);
		} else {
			cv = (ChildView) convertView.getTag();
		}
		
			// Listeners are attached on every bind so the captured groupPosition matches the group
			// the recycled row now belongs to.
			cv.delete_ring.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (groupPosition == 0) {
						CommonUtils.showToast(context, "请不要删除当前默认铃声!");
					}else {
						// only ringtones stored on external storage can be deleted
						if(list.get(groupPosition).getTingAddr().contains(Environment.getExternalStorageDirectory() + "")) {
							File f = new File(list.get(groupPosition).getTingAddr());
				            // If the path is not an existing file, nothing is deleted and the list
				            // is left unchanged.
				            if (f.isFile()) {
				            	System.out.println("shishishi");
				            System.out.println(f.delete());
				            // The file, then the media row at the ring's Uri, then the list entry
				            // are removed, and the list is refreshed so later group positions move
				            // down by one.
				            context.getContentResolver().delete(list.get(groupPosition).getUri(), null, null);
				            list.remove(groupPosition);
				            notifyDataSetChanged();
				            }
						}else {
							CommonUtils.showToast(context, "系统铃声无法删除");
						}
					}
					
				}
			});
    		
    		
			cv.setExclusive.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					
					// Rings on external storage get per-contact exclusive assignment. Any other
					// ring is set directly through SetRingToneService.
					if(list.get(groupPosition).getTingAddr().contains(Environment.getExternalStorageDirectory() + "")) {
					Intent it = new Intent(context, MySpaceAddContactActivity1.class);
	                it.putExtra("singleSel", false);
	                it.putExtra("tianyiOnly", false);
	                it.putExtra("setRing", true);
	                it.putExtra("setRingName", list.get(groupPosition).getMusicName());
	                ((Activity) context).startActivityForResult(it, 11);
	                ((Activity) context).overridePendingTransition(R.anim.slide_right_in,
	                        R.anim.slide_left_out);
	                // Recorded so that updataList can tell which group to refresh once the picker
	                // returns.
	                point = groupPosition;
					}else {
						SetRingToneService.setRingtone(context, (Music) list.get(groupPosition), 1);
					}
				}
			});
    		
		   
			cv.audition_ring.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Plays the ring from its ringtone address together with its content id and
					// name.
					HotUtils.audio(list.get(groupPosition).getRingtoneAddr(), list.get(groupPosition)
							.getContentId(), list.get(groupPosition).getMusicName(), context);
				}
			});
		return convertView;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	/**
	 * Must run only after point has been set by the set-exclusive button. With point still at -1,
	 * list.get fails. It queries the contacts that use the ring's Uri, removes repeated names,
	 * stores the result as the group's info, and refreshes the rows.
	 */
	public void updataList() {
		PhoneRingInfo phoneRingInfo = list.get(point);
		phoneRingInfo.setInfo(StringUtils.clearRepeat(CommonUtils.personRingCantact(context.getContentResolver(), list.get(point).getUri().toString())));
		list.set(point, phoneRingInfo);
		this.notifyDataSetChanged();
	}
	
	class ViewHolder {
		ImageView operation;
		TextView tv_onLineRadioName;
		TextView tv_onLineRadioUsercount;
		TextView tv_defaultRing;
	}
	
	
	class ChildView {
		
		Button setRing;
		Button delete_ring;
		Button setExclusive;
		Button audition_ring;
	}
}
