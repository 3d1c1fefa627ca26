/*
 * Draws the ringtone rows from the activity's list: a numbered bold title, the singer, and
 * selected or unselected icons depending on whether the row's ringtone address equals the
 * activity's current ringtone. The context must be MySpaceZhenlingActivity, because getView casts
 * it to read that ringtone. Each row's menu icon asks SetRingToneService to set that ringtone.
 * Tapping a new row starts a preview through HotUtils, while tapping the same row again calls
 * MusicUtils.play; point and statusList record which row was tapped last. setActivityResult writes
 * picked contacts into a text field.
 */
package cn.syrotor.imusic.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.myspace.MySpaceZhenlingActivity;
import cn.syrotor.imusic.model.contact.Contact;
import cn.syrotor.imusic.model.contact.ContactList;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.service.SetRingToneService;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.util.HotUtils;
import cn.syrotor.imusic.util.MusicUtils;
import cn.syrotor.imusic.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的空间的铃声列表
 */
public  class MyspaceZhenlingAdapter extends BaseAdapter{
	
   /**
    * The same list instance the activity owns; the adapter reads it but does not change it.
    */
   private List<Music> musicList;
	private Context mContext;
	private int resId;
	private LayoutInflater inflater;
	/**
	 * One entry per row, filled once in the constructor: 0 for untouched rows, 1 for the row
	 * tapped last, and -1 when that row is tapped again while Constant.isPlay is true.
	 */
	private List<Integer> statusList;
	/**
	 * Position of the row tapped last; starting at -1 makes the first tap on any row count as new.
	 */
	private int point = -1;
	private boolean isPlay = false;
	private static final int DIAN_GE=0;
	private static final int ZENG_SONG=1;
	EditText diangePhoneNum;
	List<Boolean> isZhenling;
	public MyspaceZhenlingAdapter(Context context,int resId,List<Music> list){
		this.musicList=list;
		this.resId=resId;
		this.mContext=context;
		this.inflater=LayoutInflater.from(mContext);
		isZhenling = new ArrayList<Boolean>();
		statusList = new ArrayList<Integer>();
		for (int i = 0; i < list.size(); i++) {
			statusList.add(0);
		}
	}
	
	@Override
	public int getCount() {
		return musicList.size();
	}

	@Override
	public Object getItem(int position) {
		return musicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates and looks up the child views once per new view, then reuses them through the
		// tag when a view is recycled.
		if(v==null){
			viewHolder=new ViewHolder();
			v=inflater.inflate(resId, null);
			viewHolder.btn_onLineRadioItemMenu=(ImageView)v.findViewById(R.id.radio_item_menu);
			viewHolder.iv_isSelect=(ImageView)v.findViewById(R.id.image_isselect);
			viewHolder.tv_onLineRadioName=(TextView)v.findViewById(R.id.radio_name);
			viewHolder.tv_onLineRadioUsercount=(TextView)v.findViewById(R.id.radio_usercount);
			viewHolder.iv_onLineRadioPhoto=(ImageView)v.findViewById(R.id.radio_photo);
			viewHolder.iv_zhenlingChoose=(ImageView)v.findViewById(R.id.zhenling_choose);
			viewHolder.listview_item=(RelativeLayout)v.findViewById(R.id.listview_item);
			v.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)v.getTag();
		}
		 Music res=musicList.get(position);
		 // The cast fails unless the adapter was built with the activity as its context.
		 Music curRingtone=((MySpaceZhenlingActivity)mContext).getCurRingtone();
		 // A null or empty current address leaves every row unselected; both branches set all
		 // three images, so recycled views keep no stale state.
		 if(null!=curRingtone && !StringUtils.isEmpty(curRingtone.getRingtoneAddr())&&curRingtone.getRingtoneAddr().equals(res.getRingtoneAddr())){
			 viewHolder.iv_zhenlingChoose.setImageResource(R.drawable.selector_cailing_default);
			 viewHolder.iv_isSelect.setImageResource(R.drawable.radiocommon_selected);
			 viewHolder.btn_onLineRadioItemMenu.setImageResource(R.drawable.icontelring_select);
		 }else{
			 viewHolder.iv_zhenlingChoose.setImageBitmap(null);
			 viewHolder.iv_isSelect.setImageResource(R.drawable.radiocommon_unselected);
			 viewHolder.btn_onLineRadioItemMenu.setImageResource(R.drawable.icontelring_unselect);
		 }
		
		// A listener is made on each bind and captures the final position of that row.
		viewHolder.btn_onLineRadioItemMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetRingToneService.setRingtone(mContext, musicList.get(position), ZENG_SONG);
			}
		});
		 String num="";
		 // Pads to two digits, e.g. position 0 gives "01. " and position 11 gives "12. ".
		 if(position+1<10)
			num="0"+(position+1)+". ";
		 else
			num=position+1+". ";
		viewHolder.iv_onLineRadioPhoto.setImageResource(R.drawable.defaultbg_small);
		viewHolder.tv_onLineRadioName.setText((num+musicList.get(position).getMusicName()));
		//设置字体加粗
		viewHolder.tv_onLineRadioName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		viewHolder.tv_onLineRadioName.getPaint().setFakeBoldText(true);

		// An empty singer clears the text, which a recycled view might still hold.
		if(!StringUtils.isEmpty(musicList.get(position).getSingerName()))
		viewHolder.tv_onLineRadioUsercount.setText((musicList.get(position).getSingerName()));
		else
		viewHolder.tv_onLineRadioUsercount.setText("");
		isPlay = Constant.isPlay;
		viewHolder.listview_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {		
				// A new row resets every status, marks this row with 1 and previews it by its
				// ringtone address, content id and name.
				if (point != position) {
					for (int i = 0; i < statusList.size(); i++) {
						statusList.set(i, 0);
						System.out.println(statusList.get(i));
					}
					point = position;
					statusList.set(position, 1);
					Music musicItem = musicList.get(position);
					List<Music> list = new ArrayList<Music>();
					list.add(musicItem);
					System.out.println(musicList.get(position).getRingtoneAddr());
					HotUtils.audio(musicList.get(position).getRingtoneAddr(),musicList.get(position).getContentId(),musicList.get(position).getMusicName(),mContext);
				}else{
					// The same row tapped again is marked -1 if Constant.isPlay was true,
					// otherwise 1.
					if(Constant.isPlay){
						statusList.set(position,-1);
					}else{
						statusList.set(position,1);
					}
					MusicUtils.play();
				}
				 // Redraws all rows so that icons follow the new state.
				 notifyDataSetChanged();
			}
		});
		 
		return v;
	}
	
	/**
	 * Expects a serializable ContactList extra and writes "phone(name)," for each contact, e.g.
	 * two contacts give "111(A),222(B)," with a trailing comma.
	 */
	public void setActivityResult(Intent intent){
		 ContactList cl=(ContactList)intent.getSerializableExtra("cn.syrotor.imusic.contact");
	     StringBuffer str=new StringBuffer();
		 for(Contact contact:cl.getmList()){
				str.append(contact.getPhoneNum()).append("(").append(contact.getName()).append(")").append(",");
		 } 
		 String showText=str.toString();
		 this.diangePhoneNum.setText(showText);
	}


	  
   /**
    * Caches a row's child views so that getView skips findViewById on recycled rows.
    */
   public final class ViewHolder{
		public ImageView btn_onLineRadioItemMenu;
		public ImageView iv_isSelect;
		public TextView tv_onLineRadioName;
		public TextView tv_onLineRadioUsercount;
		public ImageView iv_onLineRadioPhoto;
		public ImageView iv_zhenlingChoose;
		public RelativeLayout listview_item;
   }  
}
