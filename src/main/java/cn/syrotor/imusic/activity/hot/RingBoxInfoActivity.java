/*
 * Shows the details of one ring box passed in through the "ringBox" intent extra, loads its songs
 * through ColumnService, and lets the user preview a song or order the whole box. onCreate has to
 * call initView first because getFirstData writes into the views. getFirstData must then run
 * before getRingBoxInfo, because the song request reads the ring id from the ringBox field it
 * fills. A shared empty panel switches between a loading indicator and a retry prompt while the
 * request runs, and after it fails or returns no songs.
 */
package cn.syrotor.imusic.activity.hot;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.adapter.RingBoxInfoAdapter;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.model.recommend.ringbox.RingBox;
import cn.syrotor.imusic.model.recommend.ringbox.RingBoxInfo;
import cn.syrotor.imusic.model.recommend.ringbox.RingBoxInfoResp;
import cn.syrotor.imusic.service.ColumnService;
import cn.syrotor.imusic.service.CrbtService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.StringUtils;
import cn.syrotor.imusic.widget.ImageViewEx;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.util.List;

public class RingBoxInfoActivity extends BaseActivity {
	private TitleRelativeLayout tLayout;
	private ListView ringBox_info_lv;
	private TextView ringBox_name, ringBox_price, ringBox_intro;
	private RingBoxInfoAdapter mAdapter;
	private CrbtService crbtService;
	private ColumnService columnService;
	private ImageViewEx ringBox_img;
	private Button order_ringBox;
	private RingBox ringBox;
	/**
	 * Forwarded unchanged to the order request and to the verify screen; the value "-1" disables
	 * ordering.
	 */
	private String columnId;
	private View empty_ll;
	private LinearLayout empty_lin_load, empty_lin_nonetwork;
	private Button btn_retry;
	/**
	 * Filled only by a successful getRingBoxInfo response; row clicks index straight into it.
	 */
	private List<RingBoxInfo> list;//存放铃音盒歌曲的集合
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ringbox_info);
		crbtService = CrbtService.getInstance();
		columnService = ColumnService.getInstance();
		initView();
		getFirstData();
		getRingBoxInfo();
	}

	private void getFirstData() {
		Intent intent = getIntent();
		ringBox = (RingBox) intent.getSerializableExtra("ringBox");
		columnId = intent.getStringExtra("ColumnId");
		
		// A column id of "-1" leaves the order button visible but disabled, so the box can be
		// browsed and not bought.
		if(columnId != null && columnId.equals("-1")){
			order_ringBox.setEnabled(false);
		}
		
		if(ringBox != null){
			ringBox_name.setText(ringBox.getName());
			ringBox_img.loadBackground(ringBox.getImageUrl(), null);
			ringBox_intro.setText(ringBox.getIntro());
			// The stored price is divided by 100 for display in yuan per month, so a stored 500 is
			// shown as a value of 5.
			ringBox_price.setText(ringBox.getPrice()/100+"元/月");
		}
		
		order_ringBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				subCrbtBoxCode();
			}
		});
	}

	private void initView() {
		tLayout = (TitleRelativeLayout) findViewById(R.id.ringBoxInfoTitle);
		tLayout.setTitleTvText("铃音盒详情");
		tLayout.setBackbuttonVisibility(View.VISIBLE);
		ringBox_info_lv = (ListView) findViewById(R.id.ringbox_info_lv);
		ringBox_name = (TextView) findViewById(R.id.ringbox_info_label);
		ringBox_price = (TextView) findViewById(R.id.ringbox_info_price);
		ringBox_intro = (TextView) findViewById(R.id.ringbox_info_explain);
		ringBox_img = (ImageViewEx) findViewById(R.id.ringbox_info_img);
		order_ringBox = (Button) findViewById(R.id.ringbox_info_order);
		empty_ll = (View) findViewById(R.id.ringbox_info_empty_ll);
		empty_lin_load = (LinearLayout) empty_ll.findViewById(R.id.empty_list_loading_layout);
		empty_lin_nonetwork =  (LinearLayout)empty_ll.findViewById(R.id.empty_list_prompt_layout);
		btn_retry = (Button) empty_ll.findViewById(R.id.btn_retry);
		// Retry repeats the whole load, which shows the loading indicator again and hides the
		// prompt.
		btn_retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getRingBoxInfo();
			}
		});
		//为音乐标题listview添加点击事件
		ringBox_info_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			// 点击响应
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The list position is used directly as the index into list, so the rows must be
				// in the same order as the list given to the adapter.
				audio(list.get(position));//点击一条歌曲调用的方法
			}
		});
	}
	
	 // 点击试听，跳转到播放页面
    private void audio(RingBoxInfo ringBoxInfo) {
    	// Copies only the address, ring id and name into a Music object, which is then passed to
    	// the player as the "track" extra.
    	Music mCurTrack = new Music();
    	mCurTrack.setRingtoneAddr(ringBoxInfo.getCrbtAddress());
    	mCurTrack.setCrbtRingId(ringBoxInfo.getCrbtRingId());
    	mCurTrack.setMusicName(ringBoxInfo.getRingName());
		// An empty preview address is taken to mean a gifted ring, which cannot be previewed, so a
		// toast is shown and nothing is launched.
		if(StringUtils.isEmpty(mCurTrack.getRingtoneAddr())){
			CommonUtils.showToast(RingBoxInfoActivity.this, "对不起，赠送彩铃无法试听。");
		} else {
			Intent intent = new Intent("cn.syrotor.imusic.VIEW");
			intent.putExtra("musicName", mCurTrack.getMusicName());
			intent.putExtra("order", true);

			intent.putExtra("track", mCurTrack);
			intent.setDataAndType(Uri.parse(mCurTrack.getRingtoneAddr()),"audio/*");
			startActivity(intent);
		}

    }
    
	//订购铃音盒
	private void subCrbtBoxCode(){
		// Sends the box's ring id and column id with a fixed "true" flag; only on success does it
		// open the verify screen.
		crbtService.subCrbtBoxCode(this ,"true",ringBox.getRingId(),columnId,new INetComplete() {
			@Override
				public void complete(boolean isSuc, Object obj) {
				if(isSuc){
					Intent intent = new Intent("cn.syrotor.imusic.CRBT_VERIFY");
					// SINGLE_TOP reuses the verify screen if it is already on top, instead of
					// stacking a second copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("ringBox",ringBox);
					intent.putExtra("ColumnId", columnId);
					startActivity(intent);
				} 
			}
		});
	}
	 
	//获取铃音盒信息
	private void getRingBoxInfo(){
		empty_lin_load.setVisibility(View.VISIBLE);//显示加载中。。。。。。
		ringBox_info_lv.setVisibility(View.GONE);//铃音盒歌曲列表不显示
		empty_lin_nonetwork.setVisibility(View.GONE);
		columnService.getRingBoxInfo(this,ringBox.getRingId(), new  INetComplete() {
			@Override
			public void complete(boolean isSuc, Object obj) {
			// Both a failed call and a null result fall through to the retry prompt.
			if(isSuc && obj != null){
					ringBox_info_lv.setVisibility(View.VISIBLE);//铃音盒歌曲列表显示
					empty_lin_load.setVisibility(View.INVISIBLE);
					// This local variable shadows the ringBox field only inside the callback; the
					// field still holds the box from the intent.
					RingBoxInfoResp ringBox = (RingBoxInfoResp) obj;
					list = ringBox.getResponse();//歌曲集合赋值
					if(!list.isEmpty()){
						mAdapter = new RingBoxInfoAdapter(RingBoxInfoActivity.this, list);
						ringBox_info_lv.setAdapter(mAdapter);//适配器适配视图
					}else {
						// A successful but empty response shows the same prompt as a network
						// failure.
						empty_lin_load.setVisibility(View.GONE);
						empty_lin_nonetwork.setVisibility(View.VISIBLE);
					}
				}else {
					empty_lin_load.setVisibility(View.GONE);
					empty_lin_nonetwork.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	//销毁方法
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
