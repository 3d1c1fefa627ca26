/*
 * Builds the ring library home screen: a banner gallery filled by an asynchronous ColumnService
 * request and a fixed four-row menu that opens other screens. onCreate must call initView before
 * initBanner, because initBanner uses the service and views that initView looks up. The banner
 * list onlineBannerItems is shared by the gallery adapter, the listeners and mGalleryHandler,
 * which all map the gallery's position onto the list with modulo. Auto-scrolling runs on message 0
 * of the handler. A successful load starts it, touching the banner pauses it, and onDestroy
 * removes it.
 */
package cn.syrotor.imusic.activity.ringlib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.SearchActivity;
import cn.syrotor.imusic.activity.hot.SongListActivity;
import cn.syrotor.imusic.activity.myspace.MySpaceFriendsCrbtActivity;
import cn.syrotor.imusic.adapter.OnlineBannerAdapter;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.onlinebanner.OnlineBanner;
import cn.syrotor.imusic.model.onlinebanner.response;
import cn.syrotor.imusic.service.ColumnService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.test.LogE;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.widget.BannerGallery;
import cn.syrotor.imusic.widget.PageIndicator;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RingLibMainActivity extends Activity {

	private ListView ringlib_lv;
	private RelativeLayout tab_search;

	private ColumnService columnService;
	private TitleRelativeLayout titleRelativeLayout;
	
	private BannerGallery mGalleryBanner;
	private PageIndicator mIndicator;
	
	private BaseAdapter mGalleryAdapter;
	/**
	 * Start selection for the gallery; listeners and the handler reduce every position modulo the
	 * banner count, and this value is 0 modulo 3, so with three banners it shows the first one.
	 */
	int BANNER_FIRST_POSITION = 1073741820;
	/**
	 * The adapter is given this same list object, so it is filled in place with clear and addAll
	 * rather than replaced.
	 */
	private List<response> onlineBannerItems=new ArrayList<response>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ringlib_main);
		
		initView();
		
		initBanner();
	}


	
	  /**
	   * Sends the banner request, then attaches the touch, selection and click listeners right
	   * away, so they can fire before any banner has arrived.
	   */
	  private void initBanner() {
	    	
			
			columnService.getRingLibBanner(this, new INetComplete() {
				
				@Override
				public void complete(boolean isSuc, Object obj) {
					
					// A null result, or a response with no items, leaves the current banners and
					// the scrolling state unchanged.
					if(obj!=null){
						LogE.Loge("ringlib", "chenggong");
						OnlineBanner banner = (OnlineBanner)obj;
						List<response> responses = banner.getResponse();
						if(responses != null && responses.size() > 0){
							onlineBannerItems.clear();
							onlineBannerItems.addAll(responses);
							mIndicator.setMaxPage(onlineBannerItems.size());
							// The adapter is created only on the first successful load; later
							// loads only notify it, so the gallery keeps its position.
							if(mGalleryAdapter==null){
								mGalleryAdapter = new OnlineBannerAdapter(RingLibMainActivity.this, onlineBannerItems);
								 mGalleryBanner.setAdapter(mGalleryAdapter);
								 mGalleryBanner.setSelection(BANNER_FIRST_POSITION);
							}else{
								mGalleryAdapter.notifyDataSetChanged();
							}
							// Starts auto-scrolling at once; each handled message then schedules
							// the next one.
							mGalleryHandler.sendEmptyMessage(0);
						}
					}
					
				}
			});
			
			

			// Runs before the request returns, so the list is usually still empty here and the
			// indicator starts with zero pages.
			mIndicator.setMaxPage(onlineBannerItems.size());
			
			// Pressing or dragging cancels the pending scroll message, and lifting the finger
			// schedules one 5000 ms later, so the banner does not move under the finger.
			mGalleryBanner.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						mGalleryHandler.removeMessages(0);
						break;
					case MotionEvent.ACTION_UP:
						mGalleryHandler.sendEmptyMessageDelayed(0, 5000);
						break;
					default:
						break;
					}
					// Returning false lets the gallery still handle its own scrolling and clicks.
					return false;
				}
			});
			mGalleryBanner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

				@Override
				public void onItemSelected(
						AdapterView<?> parent, View view,
						int position, long id) {
					if(onlineBannerItems == null || onlineBannerItems.size() == 0){
						return;
					}
					// With 3 banners, position 1073741824 gives 1073741824 % 3 = 1, so the
					// indicator marks page 1.
					mIndicator.setPage(position%onlineBannerItems.size());
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
				
			});
			
			mGalleryBanner.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Maps the gallery's position back to a list index in the same way as the
					// indicator.
					int new_pos = position % onlineBannerItems.size();
					response banner = (response) onlineBannerItems.get(new_pos);
					
					if(banner != null){
						String type = banner.getActiveType();
						// The banner's active type picks the target: a web page opened by URL, a
						// song-list column by id, or a fixed module chosen by its id.
						if (type.equals("页面")) {
							String columId = banner.getActiveId();
							Intent intent = new Intent(RingLibMainActivity.this, WebShowActivity.class);
							String url = columId;
							// Only URLs whose host matches gets the user's phone number, MAC
							// address and IP added as query parameters.
							if (isPartnerHost(url)) {
								url+="?phone="+IMusicApplication.sUser.getPhoneNum()
								+"&mac="+CommonUtils.getLocalMacAddress(RingLibMainActivity.this)
								+"&ip="+CommonUtils.getIp(RingLibMainActivity.this);
							}
							intent.putExtra("url", url);
							intent.putExtra("name", banner.getName());
							startActivity(intent);
						}else if(type.equals("栏目")){
							System.out.println("栏目");
							String columId = banner.getActiveId();
							Intent intent = new Intent(RingLibMainActivity.this, SongListActivity.class);
							intent.putExtra("ColumnId", columId);
							intent.putExtra("titleName", banner.getName());
							startActivity(intent);
						}else if(type.equals("模块")){
							System.out.println("模块");
							Intent intent = new Intent();
							if(banner.getActiveId().equals("000000")){
								intent.setClass(RingLibMainActivity.this, SearchActivity.class);
							}else if(banner.getActiveId().equals("000001")){
								intent.setClass(RingLibMainActivity.this, MySpaceFriendsCrbtActivity.class);
							}
							// Another id names no screen; an Intent without a target would crash.
							if(intent.getComponent() != null){
								startActivity(intent);
							}
						}
					}
				}
			});

		}

	/**
	 * A null URL, or one with no parsable host (such as a bare word), returns false. The host is
	 * lowercased first, so upper-case hosts match, and subdomains match through the leading-dot
	 * suffix.
	 */
	private static boolean isPartnerHost(String url) {
		if (url == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals("partner.example") || host.endsWith(".partner.example");
	}

	/**
	 * Sets up the service, title, gallery, indicator and the fixed menu list that initBanner
	 * relies on.
	 */
	private void initView() {
		
		columnService = ColumnService.getInstance();
		
		titleRelativeLayout = (TitleRelativeLayout)findViewById(R.id.ringlibTitle);
		titleRelativeLayout.setTitleTvText("铃音库");
		
        mGalleryBanner=(BannerGallery)findViewById(R.id.gallery);
		
		mIndicator = (PageIndicator)findViewById(R.id.pageIndicator);
		ringlib_lv=(ListView) findViewById(R.id.ringlib_lv);
		
		ringlib_lv.setAdapter(new RingLibLvAapter());
		
		tab_search = (RelativeLayout) findViewById(R.id.tab_search);
		tab_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RingLibMainActivity.this, SearchActivity.class);
				startActivity(intent);
			}
		});
		ringlib_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent();
				  // Positions follow the order of the adapter's name array: 0 ranking, 1 artist, 2
				  // song list, 3 category. Any other position starts nothing.
				  switch (position) {		
				  case 0:
						//铃音排行
						  intent.setClass(RingLibMainActivity.this, RankingListActivity.class);
						  startActivity(intent);
					break;
				case 1:
					//按歌手发现
					intent.setClass(RingLibMainActivity.this, RingLibArtistActivity.class);
					startActivity(intent);
					break;
				case 2:
					intent.setClass(RingLibMainActivity.this, BoardlistActivity.class);
					startActivity(intent);
					break;
				case 3:
					//分类
					intent.setClass(RingLibMainActivity.this, RingLibClassifyActivity.class);
					startActivity(intent);
					
					break;
				

				default:
					break;
				}
				  // The transition is set on the parent activity, so this screen is expected to
				  // run inside a host activity.
				  RingLibMainActivity.this.getParent().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				  System.out.println("*******************************");
			}
		});
		
		
		
		
				
	}



	@Override
	protected void onDestroy() {
		
		System.out.println("ringLib");
		// Drops the pending scroll message so the handler does not keep moving the gallery after
		// the screen is gone.
		mGalleryHandler.removeMessages(0);
		super.onDestroy();
		
	}
	
	/**
	 * The name and img arrays are parallel, so entry i uses name[i] and img[i]. getCount follows
	 * name, so both arrays must keep the same length.
	 */
	class RingLibLvAapter extends BaseAdapter{

		String[] name = { "排行榜", "歌手", "歌单", "分类" };
		int[] img = { R.drawable.yd_icon_ringlib_ranking, R.drawable.yd_icon_ringlib_songer, R.drawable.yd_icon_ringlib_board, R.drawable.yd_icon_ringlib_classfiy };
		private class ItemView{
			ImageView img;
			TextView tv;
		}
		
		@Override
		public int getCount() {
			
			return name.length;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemView itemView;
			// A new row is inflated only when no recycled view is offered; recycled rows reuse the
			// ItemView holder stored in their tag.
			if(convertView ==null){
				itemView = new ItemView();
				convertView = LayoutInflater.from(RingLibMainActivity.this).inflate(R.layout.ringlib_item, null);
				itemView.img = (ImageView)convertView.findViewById(R.id.ringlib_lv_img);
				itemView.tv = (TextView)convertView.findViewById(R.id.ringlib_lv_tx);
				convertView.setTag(itemView);
			}else{
				itemView = (ItemView) convertView.getTag();
			}
		
			itemView.img.setImageResource(img[position]);
			itemView.tv.setText(name[position]);
			
			return convertView;
		}
		
	}
	
	/**
	 * Each message moves the gallery one position forward and reschedules itself after 5000 ms, so
	 * a single message keeps the loop running until it is removed.
	 */
	private Handler mGalleryHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int position = 0;
			int count = onlineBannerItems.size();
			// no banners loaded yet, nothing to scroll
			if (count == 0) {
				return;
			}
			// Steps one past the current virtual position. With 3 banners and 1073741820 selected,
			// the next selection is 1073741821, which shows banner 1.
			position = mGalleryBanner.getSelectedItemPosition();
			mGalleryBanner.setSelection(position + 1);
			mGalleryHandler.sendEmptyMessageDelayed(0, 5000);
			
		}
	};


	
}
