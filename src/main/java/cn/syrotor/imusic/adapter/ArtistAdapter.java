/*
 * Lists artists with name and photo in online_artist_list_item rows and hides each row's menu
 * button. Whenever the list is set, updateIndex rebuilds mIndexMap, which maps the position where
 * each new initial-letter group starts to that letter. Position 0 always maps to a fixed heading
 * string.
 */
package cn.syrotor.imusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.model.artistlist.response;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.widget.ImageViewEx;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArtistAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Position of the first item in each letter group, mapped to its heading; positions inside a
	 * group have no entry.
	 */
	private Map<Integer, String> mIndexMap = new HashMap<Integer, String>();
	private List<response> actorItems;
	
	public ArtistAdapter(Context context,List<response> actorItems) {
		this.context = context;
		this.actorItems = actorItems;
		updateIndex(actorItems);
	}
	
	public List<response> getActorItems() {
		return actorItems;
	}

	/**
	 * Replaces the list and rebuilds the index; the view is not refreshed here.
	 */
	public void setActorItems(List<response> actorItems) {
		this.actorItems = actorItems;
		updateIndex(actorItems);
	}

	public int getCount() {
		return actorItems.size();
	}

	public Object getItem(int position) {
		return actorItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.online_artist_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.btn_artistBoardItemMenu = (Button)convertView.findViewById(R.id.artist_board_item_menu);
			viewHolder.tv_artistBoardName = (TextView)convertView.findViewById(R.id.artist_board_name);
			viewHolder.iv_artistBoardPhoto = (ImageViewEx)convertView.findViewById(R.id.artist_board_photo);
			viewHolder.artist_index = (Button)convertView.findViewById(R.id.artist_index);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		response artistItem = actorItems.get(position);
		viewHolder.btn_artistBoardItemMenu.setVisibility(View.GONE);
		viewHolder.tv_artistBoardName.setText(artistItem.getName());
		viewHolder.iv_artistBoardPhoto.loadImageResource(artistItem.getImageUrl(), null);
		return convertView;
	}
	
	/**
	 * Walks the list once and compares each item's initial from CommonUtils.getAlpha with the
	 * previous heading. Example: if items 1 to 3 give B, B, C, the map becomes {0: fixed heading,
	 * 1: B, 3: C}. Item 0's own name is never checked, and a null list leaves the map empty.
	 */
	private void updateIndex(List<response> uList) {
		mIndexMap.clear();
		if (uList != null) {
			int idx = uList.size();
			String preAlpha = null;
			String curAlpha = null;
			System.out.println(idx);
			for (int i = 0; i < idx; i++) {
				if (i == 0) {
					curAlpha = "热门歌手";
					mIndexMap.put(i, curAlpha);
					preAlpha = curAlpha;
					System.out.println("mIndexMap-->" + mIndexMap.get(i));
				} else {
					response item_pre = uList.get(i);
					curAlpha = CommonUtils.getAlpha(item_pre.getName());
					System.out.println("curIndex" + curAlpha);
					if (!curAlpha.equals(preAlpha)) {
						mIndexMap.put(i , curAlpha);
						preAlpha = curAlpha;
					}
					System.out.println("mIndexMap-->" + mIndexMap.get(i));
				}
			}
		}
	}

	public final class ViewHolder {
		public Button artist_index;
		public Button btn_artistBoardItemMenu;
		public TextView tv_artistBoardName;
		public ImageViewEx iv_artistBoardPhoto;
	}

}
