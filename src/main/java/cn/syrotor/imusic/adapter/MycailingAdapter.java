/*
 * Adapts a list of Cailing records to an ExpandableListView in which each record is one group row
 * and each group has exactly one child row of action buttons. The group row shows the name, the
 * author, the expiry date and a play-state indicator. The child row's buttons call CrbtService or
 * HotUtils, or start another activity. Per-position state is kept in lists that run parallel to
 * cailings: isDefault marks the default entry and playstatus holds 0, 1 or -1 for each row. The
 * embedded BroadcastReceiver changes that play state and then redraws. Expiry is decided by
 * comparing today's date, formatted once in the constructor, with the first ten characters of each
 * record's validate string.
 */
package cn.syrotor.imusic.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.hot.RingBoxInfoActivity;
import cn.syrotor.imusic.activity.myspace.MySpaceAddContactActivity1;
import cn.syrotor.imusic.dialog.SimpleDialog;
import cn.syrotor.imusic.model.crbt.Cailing;
import cn.syrotor.imusic.model.recommend.ringbox.RingBox;
import cn.syrotor.imusic.service.CrbtService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.HotUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MycailingAdapter extends BaseExpandableListAdapter{

	/**
	 * 彩铃的一些信息
	 */
	private ArrayList<Cailing> cailings;
	/**
	 * 是否是默认彩铃
	 */
	private List<Boolean> isDefault;
	
	/**
	 * Today's date as yyyy-MM-dd, fixed when the adapter is built; because the format is
	 * fixed-width and zero-padded, plain string comparison orders these values the same way as the
	 * dates they hold.
	 */
	private String newTime;
	/**展开应用的上下文*/
	private Context mContext;
	/**彩铃类型  1是彩铃 0是全曲*/
	private String mode;
	/**crbt互动类*/
	private CrbtService crbtService=CrbtService.getInstance();
	private ExpandableListView eListView=null;
	
	/**
	 * Group position of the row whose set-phone-ring button was last tapped; stays -1 until one is
	 * tapped, and is read back through getPoint.
	 */
	private int point = -1;
	
	/**
	 * 全曲试听播放状态  0为不播放 1为播放 -1为暂停
	 */
	private List<Integer> playstatus;
	
	/**
	 * While true, rows whose status is playing or paused show the playProgress layout instead of
	 * the mode icon.
	 */
	private boolean ishuanchong = true;//判断是否是缓冲状态

	
	/**
	 * A PLAY_CHANGE_OK action ends the buffering state and play_change_next resets every row's
	 * status to 0; both cases, and any other action, end with a redraw.
	 */
	private BroadcastReceiver MycailingReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("cn.syrotor.PLAY_CHANGE_OK")){
				ishuanchong = false;
			}else if(intent.getAction().equals("play_change_next")){
				for(int i = 0; i < playstatus.size(); i++){
					playstatus.set(i, 0);
				}
			}
			notifyDataSetChanged();
		}
	};
	
	/**
	 * Set when the delete button is tapped, before the confirmation dialog opens, so it holds that
	 * id even if the user then cancels.
	 */
	private String delRingId; 
	
	public int getPoint() {
		return point;
	}



	public void setPoint(int point) {
		this.point = point;
	}



	public String getDelRingId() {
		return delRingId;
	}



	public void setDelRingId(String delRingId) {
		this.delRingId = delRingId;
	}


	/**
	 * Returns the adapter's own list, so any changes a caller makes to it show up on the next
	 * redraw.
	 */
	public List<Integer> getPlayStatus(){
		return playstatus;
	}
	

	/**
	 * playstatus gets one 0 for each record present now and is not resized later, so it stays
	 * aligned with cailings only while that list keeps its size.
	 */
	public MycailingAdapter(Context mContext,
			ArrayList<Cailing> cailings, List<Boolean> isDefault,
			String mode) 
	{
		this.mContext = mContext;
		this.cailings = cailings;
		this.isDefault = isDefault;
		this.mode=mode;
		this.crbtService=CrbtService.getInstance();
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		newTime = sDateFormat.format(new Date());
		playstatus = new ArrayList<Integer>();
		for(int i = 0; i < cailings.size(); i++){
			playstatus.add(0);
		}
	}
	
	/**
	 * Needed whenever the delete button can be tapped, because its handler collapses the group
	 * through eListView, which stays null with the four-argument constructor.
	 */
	public MycailingAdapter(Context mContext,
			ArrayList<Cailing> cailings, List<Boolean> isDefault,
			String mode,ExpandableListView eListView) 
	{
		this(mContext,cailings,isDefault,mode);
		this.eListView=eListView;
	}
	
	
	
	public String getMode() {
		return mode;
	}



	public void setMode(String mode) {
		this.mode = mode;
	}



	/**获得彩铃列表 */
	public ArrayList<Cailing> getmCailingList()
	{
		return cailings;
	}
	
	public List<Boolean> getIsDefault() 
	{
		return isDefault; 
	}

	public void setIsDefault(List<Boolean> isDefault) {
		this.isDefault = isDefault;
	}
	
	public BroadcastReceiver getMycailingReceiver() {
		return MycailingReceiver;
	}



	public void setMycailingReceiver(BroadcastReceiver mycailingReceiver) {
		MycailingReceiver = mycailingReceiver;
	}



	/**
	 * childPosition is ignored: each group has a single child, and that child stands for the
	 * group's own record.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return cailings.get(groupPosition);
	}


	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition;
	}


	/**
	 * Listeners are attached again on every call, not only on inflation, so a recycled row acts on
	 * its current groupPosition rather than on the position it was first built for.
	 */
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) 
	{
		final ChildView cv;
		if (convertView == null) 
		{
			cv = new ChildView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.cailingchild, null);
			cv.audition = (Button) convertView.findViewById(R.id.cailing_audition);//试听
			cv.setDefault = (Button) convertView.findViewById(R.id.cailing_setDefault);//设为默认或者重新订购
			cv.DelRing = (Button) convertView.findViewById(R.id.cailing_delRing);//删除列表
			cv.ringBoxInfo = (Button) convertView.findViewById(R.id.cailing_RingBoxInfo);//信息
			cv.setPhoneRing = (Button) convertView.findViewById(R.id.cailing_setPhoneRing);// 设为手机彩铃
			convertView.setTag(cv);
		}else 
		{
			cv = (ChildView) convertView.getTag();
		}

		// Records of type "1" show only the info and set-default buttons; all other records show
		// delete, audition, set-phone-ring and set-default instead of info.
		if(cailings.get(groupPosition).getType() != null && cailings.get(groupPosition).getType().equals("1"))
		{
			cv.DelRing.setVisibility(View.GONE);
			cv.ringBoxInfo.setVisibility(View.VISIBLE);
			cv.setPhoneRing.setVisibility(View.GONE);
			cv.audition.setVisibility(View.GONE);
		}
		else
		{
			cv.ringBoxInfo.setVisibility(View.GONE);
			cv.DelRing.setVisibility(View.VISIBLE);
			cv.audition.setVisibility(View.VISIBLE);
			cv.setPhoneRing.setVisibility(View.VISIBLE);
		}
		
		//设为手机彩铃
		cv.setPhoneRing.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,MySpaceAddContactActivity1.class);
				intent.putExtra("singleSel", false);
				intent.putExtra("tianyiOnly", false);	
				intent.putExtra("setRing", true);
				intent.putExtra("setRingName", cailings.get(groupPosition).getRingName());
				((Activity) mContext).startActivityForResult(intent, 11);
				((Activity)mContext).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				// Recorded so that the code handling request code 11 can tell, through getPoint,
				// which record the chosen contacts should get.
				point = groupPosition;
			}		
		});
		
		//信息
		cv.ringBoxInfo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				intent.setClass(mContext, RingBoxInfoActivity.class);
				
				Cailing cailing =  cailings.get(groupPosition);
				RingBox rInfo=new RingBox();
				rInfo.setIntro(cailing.getAuthor());
				rInfo.setRingId(cailing.getCrbtRingId());
				// The price string must parse as an int; otherwise Integer.valueOf throws
				// NumberFormatException when this button is clicked.
				rInfo.setPrice(Integer.valueOf(cailing.getPrice()));
				rInfo.setName(cailing.getRingName());
				rInfo.setSupplie(cailing.getSupplier());
				
				intent.putExtra("ringBox", rInfo);
				intent.putExtra("ColumnId", "-1");
				mContext.startActivity(intent);
				
			}
		});

		//试听
		cv.audition.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				// Fetches fresh ring data by id instead of using the list entry; audio plays only
				// when the call succeeds and address, id and name are all present, and every other
				// case shows the same toast.
				crbtService.getCrbtInfo(mContext, cailings.get(groupPosition).getCrbtRingId(), new INetComplete() {
					public void complete(boolean isSuc, Object obj) 
					{
						if(isSuc)
						{
							Cailing cailing=(Cailing)obj;
							if(cailing == null || cailing.getCrbtAddress() == null || cailing.getCrbtRingId() == null || cailing.getRingName() == null)
							{
								CommonUtils.showToast(mContext, R.string.crbt_no_ting);
								return;
							}
							HotUtils.audio(cailing.getCrbtAddress(),cailing.getCrbtRingId(),cailing.getRingName(),mContext);
						}
						else
						{
							CommonUtils.showToast(mContext, R.string.crbt_no_ting);
						}
					}
				});
			}
		});
		
		// The current default cannot be set as default again; a null isDefault leaves every button
		// clickable.
		if(isDefault != null && isDefault.get(groupPosition))
		{
			cv.setDefault.setClickable(false);
		}
		else
		{
			cv.setDefault.setClickable(true);
		}
		
		// validate must have at least ten characters, or substring throws. The record counts as
		// expired only once today sorts after the due date, so on the due day itself the button
		// still offers set-as-default.
		String dueTime = cailings.get(groupPosition).getValidate().substring(0, 10);
		if(newTime.compareTo(dueTime) > 0)
		{ 
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.iconlist_resume_cailing);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			cv.setDefault.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
			cv.setDefault.setText(R.string.crbt_order_again_crbt);
		}
		else{
			cv.setDefault.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yd_icon_expandabel_crbt, 0, 0);
			cv.setDefault.setText(R.string.crbt_order_default_crbt);
		}

		//设为默认或者重新订购
		cv.setDefault.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Same test as in the drawing code, run again at click time: an expired record is
				// ordered again through HotUtils.setRing, and a valid one is made the default.
				String dueTime = cailings.get(groupPosition).getValidate().substring(0, 10);
				if(dueTime.compareTo(newTime) < 0)
				{
					HotUtils.setRing(mContext,cailings.get(groupPosition),"000001");
				}
				else
				{
					setDefaultRing(cailings.get(groupPosition).getCrbtRingId(), groupPosition);
				}
			}
		});

		cv.setDefault.setClickable(!(isDefault != null && isDefault.get(groupPosition)));

		//删除
		cv.DelRing.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				System.out.println("111");
				delRingId=cailings.get(groupPosition).getCrbtRingId();
				delCrbtCode(cailings.get(groupPosition).getCrbtRingId(),cailings.get(groupPosition));	
				// The group collapses as soon as the dialog opens, whatever the user then answers.
				eListView.collapseGroup(groupPosition);
			}
		});

		return convertView;
	}

	
	/**
	 * Always one child, the row of buttons.
	 */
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

	
	/**
	 * Uses the same view-holder reuse as getChildView, so every field that differs between rows is
	 * set again on each call.
	 */
	public View getGroupView(int groupPosition, boolean isExpanded,	View convertView, ViewGroup parent) 
	{

		
		GroupView gv;
		if (convertView == null) 
		{
			gv = new GroupView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.cailinggroup, null);
			gv.mode = (ImageView) convertView.findViewById(R.id.cailing_mode);
			gv.musicName = (TextView) convertView
					.findViewById(R.id.cailing_musicName);
			gv.songerName = (TextView) convertView
					.findViewById(R.id.cailing_songerName);
			gv.artistName = (TextView) convertView.findViewById(R.id.cailing_artistname);
			gv.isDefault = (ImageView) convertView
					.findViewById(R.id.cailing_isdefault);
			gv.playProgress =(RelativeLayout)convertView.findViewById(R.id.playstatus_pro);
			
			convertView.setTag(gv);
		}else 
		{
			gv = (GroupView) convertView.getTag();
		}

		gv.musicName.setText(cailings.get(groupPosition).getRingName()); // 歌曲名称
		
		gv.musicName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		gv.musicName.getPaint().setFakeBoldText(true);
		
		gv.artistName.setText(cailings.get(groupPosition).getAuthor());
		gv.artistName.setVisibility(View.VISIBLE);
		
		//显示时间
		String dueTime = cailings.get(groupPosition).getValidate().substring(0,10);
		// Reset to black on every call because a recycled row may still carry the red colour of an
		// expired record.
		gv.songerName.setTextColor(Color.BLACK);
		// Equal strings mean the record is due today, which still shows the black "到期" text; only
		// a strictly later today shows "已到期" in red.
		if(newTime.compareTo(dueTime) <= 0)
		{
			gv.songerName.setText(dueTime+"到期");
		}
		else
		{
			gv.songerName.setText(dueTime+"已到期");
			gv.songerName.setTextColor(Color.RED);
		}

		
		// The default marker appears only when mode is "1"; that branch reads isDefault without
		// the null check used in getChildView.
		if (mode.equals("1")) 
		{
			if (isDefault.get(groupPosition))
			{
				gv.isDefault.setVisibility(View.VISIBLE);
			}else
			{
				gv.isDefault.setVisibility(View.GONE);
			}
		} else
		{
			gv.isDefault.setVisibility(View.GONE);
		}

		// Status 0 clears the icon and hides the progress layout; 1 and -1 show the progress
		// layout while buffering, or else the animated play icon or the pause icon. Any other
		// value leaves the recycled views as they were.
		if(playstatus.size() > 0){
			if(playstatus.get(groupPosition) == 0){
				gv.mode.setImageDrawable(null);
				gv.playProgress.setVisibility(View.GONE);
			}else if(playstatus.get(groupPosition) == 1){
				//播放时显示动画
				if(ishuanchong){
					gv.playProgress.setVisibility(View.VISIBLE);
					gv.mode.setVisibility(View.GONE);
				}else{
					gv.playProgress.setVisibility(View.GONE);
					gv.mode.setVisibility(View.VISIBLE);
					gv.mode.setImageResource(R.anim.play_status);
					// The cast relies on play_status loading as an AnimationDrawable; its frames
					// do not run until start is called.
					AnimationDrawable animationDrawable = (AnimationDrawable) gv.mode.getDrawable();
					animationDrawable.start();	
				}
			}else if(playstatus.get(groupPosition) == -1){
				if(ishuanchong){
					gv.mode.setVisibility(View.GONE);
					gv.playProgress.setVisibility(View.VISIBLE);
				}else{
					gv.mode.setVisibility(View.VISIBLE);
					gv.playProgress.setVisibility(View.GONE);
					gv.mode.setImageResource(R.drawable.yd_icon_pause_status);
				}
				
				
			}
		}
		return convertView;
	}

	
	/**
	 * Ids are plain positions, which move to another record when the list changes, so they are
	 * reported as unstable.
	 */
	public boolean hasStableIds() {
		return false;
	}

	
	/**
	 * Child rows are not selectable; their buttons handle their own clicks.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	private class GroupView 
	{
		ImageView mode;// 播放状态图标
		TextView musicName;// 显示歌曲名称
		TextView songerName;// 显示到期时间
		public RelativeLayout playProgress;//缓冲进度条
		TextView artistName;
		ImageView isDefault;
	}
	
	private class ChildView 
	{
		private Button audition;//试听
		private Button setDefault;//设为默认
		private Button DelRing;//删除
		private Button ringBoxInfo;//信息
		private Button setPhoneRing;//设为手机彩铃
	}
	
	/**
	 * 设为默认
	 */
	private void setDefaultRing(String crbtRingId,final int pos)
	{
		// Only a successful call whose result text is "200" updates the marks: pos becomes the
		// sole default and all others are cleared. isDefault needs at least as many entries as
		// cailings.
		crbtService.setDefaultring(mContext, crbtRingId, new INetComplete() {
			
			public void complete(boolean isSuc, Object obj) 
			{
				if(isSuc)
				{
					System.out.println("pos is " + pos);
					if(obj.toString().equals("200"))
					{
						for(int i=0;i<cailings.size();i++)
						{
							if(pos==i)
								isDefault.set(i, true);
							else
								isDefault.set(i, false);
						}
						notifyDataSetChanged();
					}
				}
			}
		});
	}
	
	/**
	 * 删除彩铃
	 */
	private void delCrbtCode(final String crbtRingId,final Cailing cailing)
	{
		// Nothing is deleted until the user confirms; the list and isDefault are not changed here.
		SimpleDialog simpleDialog = new SimpleDialog(mContext);
		simpleDialog.setContentText("你确定要删除这个彩铃吗?");
		simpleDialog.setTitle("提示");
		simpleDialog.setButtonText(0, "确定");
		simpleDialog.setButtonText(1, "取消");

		simpleDialog.setOnDialogClickListener(new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				// which is compared against the dialog's button view ids rather than
				// DialogInterface button constants; only the confirm id calls delCrbt.
				switch (which) {
				case R.id.btn_dialog_sure:
					crbtService.delCrbt(mContext, crbtRingId,true);
					dialog.dismiss();
					break;
				case R.id.btn_dialog_cancel:
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		});

		simpleDialog.show();	
	}

	
}
