/*
 * Backs an expandable list of ringtones in which each Cailing is one group and every group has
 * exactly one child row. Group rows show the ring name in bold and its author, plus two icons. One
 * icon shows a per-group play status held in playstatus, a list kept index-aligned with cailings.
 * The other shows whether the bound ExpandableListView has that group expanded. The child row
 * holds two buttons: one passes the group's Cailing to HotUtils.setRing, and the other asks
 * SetRingToneService to download the single Music given to the constructor.
 */
package cn.syrotor.imusic.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.model.crbt.Cailing;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.service.CrbtService;
import cn.syrotor.imusic.service.SetRingToneService;
import cn.syrotor.imusic.util.HotUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchRingAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private ArrayList<Cailing> cailings = null;
	private String delRingId;
	private CrbtService crbtService = CrbtService.getInstance();;
	private Music music;
	/**
	 * One status per Cailing at the same index: 0 means no icon, 1 means the animated playing icon
	 * and -1 means the pause icon. It is sized only in the constructor, so it must stay the same
	 * length as cailings or getGroupView's get(groupPosition) goes out of range.
	 */
	private List<Integer> playstatus;
	/**
	 * May be null, in which case getGroupView leaves the expand icon as the layout or a recycled
	 * view last set it.
	 */
	private ExpandableListView eListView = null;
	private int point = -1;

	public SearchRingAdapter(Context context, ArrayList<Cailing> cailings,
			ExpandableListView lv, Music mMusic) {
		this.mContext = context;
		this.cailings = cailings;
		this.music = mMusic;
		this.eListView = lv;
		crbtService = CrbtService.getInstance();
		playstatus = new ArrayList<Integer>();
		// Seeds a 0 for every ring so each group starts with no status icon. For an empty list
		// playstatus stays empty and getGroupView skips the status block.
		for (int i = 0; i < cailings.size(); i++) {
			playstatus.add(0);
		}
	}

	public String getDelRingId() {
		return delRingId;
	}

	public void setDelRingId(String delRingId) {
		this.delRingId = delRingId;
	}

	public ArrayList<Cailing> getmCailingList() {
		return cailings;
	}

	/**
	 * childPosition is ignored: with one child per group, the child's data is the group's own
	 * Cailing.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return cailings.get(groupPosition);
	}

	/**
	 * The group position doubles as the child id; since hasStableIds is false, ids only need to be
	 * valid for the current list.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition;
	}

	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildView cv;
		// View-holder reuse: a recycled row already carries its Button references in its tag, so
		// inflation and lookups run only for new rows.
		if (convertView == null) {
			cv = new ChildView();
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.searchring_child, null);
			cv.setDefault = (Button) convertView.findViewById(R.id.search_ring_btn);
			cv.setRing = (Button) convertView.findViewById(R.id.search_phone_ring);
			convertView.setTag(cv);
		} else {
			cv = (ChildView) convertView.getTag();
		}

		// Listeners are replaced on every bind because a recycled row may have belonged to another
		// group; the final groupPosition is captured so the click targets this group's Cailing.
		cv.setDefault.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HotUtils.setRing(mContext, cailings.get(groupPosition),
						"000003");
			}
		});
		cv.setRing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request uses the adapter-wide music field, not the group's Cailing, so this
				// button downloads the same track from every group.
				SetRingToneService setRingToneService = SetRingToneService.getInstance();
				setRingToneService.downloadRingtone(mContext, music,
						1,
						"000000");
			}
		});

		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	public Object getGroup(int groupPosition) {
		return cailings.get(groupPosition);
	}

	public int getGroupCount() {
		return cailings.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupView gv;
		if (convertView == null) {
			gv = new GroupView();
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.cailinggroup, null);
			gv.mode = (ImageView) convertView.findViewById(R.id.cailing_mode);
			gv.expand = (ImageView) convertView.findViewById(R.id.cailing_expand);
			gv.musicName = (TextView) convertView.findViewById(R.id.cailing_musicName);
			gv.songerName = (TextView) convertView.findViewById(R.id.cailing_songerName);
			gv.artistName = (TextView) convertView.findViewById(R.id.cailing_artistname);
			gv.groupview = (RelativeLayout) convertView.findViewById(R.id.groupview);
			gv.playstatus_pro = (RelativeLayout) convertView.findViewById(R.id.playstatus_pro);
			convertView.setTag(gv);
		} else {
			gv = (GroupView) convertView.getTag();
		}

		// Recycled rows keep their old visibility, so progress and mode are reset on every bind
		// before the status is applied.
		gv.playstatus_pro.setVisibility(View.GONE);
		gv.mode.setVisibility(View.INVISIBLE);
		gv.musicName.setText(cailings.get(groupPosition).getRingName());
		gv.musicName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		// 粗体
		gv.musicName.getPaint().setFakeBoldText(true);
		gv.artistName.setText(cailings.get(groupPosition).getAuthor());
		gv.artistName.setVisibility(View.VISIBLE);
		gv.songerName.setVisibility(View.GONE);

		// 点击分组
		gv.groupview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// For status 1 the drawable from R.anim.play_status is cast to AnimationDrawable and
		// started. Any value other than 0, 1 or -1 leaves whatever image the recycled view had,
		// and mode becomes visible even for 0 because its image is then null.
		if (playstatus.size() > 0) {
			if (playstatus.get(groupPosition) == 0) {
				gv.mode.setImageDrawable(null);
			} else if (playstatus.get(groupPosition) == 1) {
				gv.mode.setImageResource(R.anim.play_status);
				AnimationDrawable animationDrawable = (AnimationDrawable) gv.mode.getDrawable();
				animationDrawable.start();
			} else if (playstatus.get(groupPosition) == -1) {
				gv.mode.setImageResource(R.drawable.yd_icon_pause_status);
			}
			gv.mode.setVisibility(View.VISIBLE);
		}
		// The icon follows the list's real expansion state, e.g. pressed art while group 2 is open
		// and normal art once it collapses and rebinds.
		if (eListView != null) {
			if (eListView.isGroupExpanded(groupPosition)) {
				gv.expand.setImageResource(R.drawable.yd_icon_expandaable_exp_pressed);
			} else {
				gv.expand.setImageResource(R.drawable.yd_icon_expandaable_exp_normal);
			}
		}
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Child rows are not selectable; their two buttons take the clicks through their own
	 * listeners.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Stored as the group row's tag so getGroupView can rebind a recycled row without further
	 * findViewById calls.
	 */
	private class GroupView {
		public RelativeLayout playstatus_pro;

		ImageView mode;
		TextView musicName;
		TextView artistName;
		TextView songerName;
		ImageView expand;
		public RelativeLayout groupview;
	}

	private class ChildView {

		private Button setRing;
		private Button setDefault;
	}

}
