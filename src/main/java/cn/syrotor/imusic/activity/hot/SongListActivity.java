/*
 * Shows a list of songs in an expandable list, loaded through ColumnService.getSongerList.
 * getDataInent turns whichever intent extra is present (label, singer, keyword, board, album or
 * column) into a numeric mark and a query param. Pages are requested by an item offset that grows
 * by 20 each time the list reaches its end, with list_isLoading keeping one load-more in flight at
 * a time. When the "area" extra is true, a draggable floating button opens DistrictActivity. It
 * starts at the bottom centre of the container, and dragging keeps it inside the bounds measured
 * from that container. onCreate reads the extras before initView, because initView uses area and
 * titleName.
 */
package cn.syrotor.imusic.activity.hot;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.activity.more.DistrictActivity;
import cn.syrotor.imusic.adapter.ExpandableApdater;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.model.recommend.hot.MusicInfo;
import cn.syrotor.imusic.service.ColumnService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.service.RecordMessage;
import cn.syrotor.imusic.widget.MyExpandableListView;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**根据分类查找歌曲列表、歌手还有歌曲搜索结果
 * 展示页面
 * */
public class SongListActivity extends BaseActivity implements View.OnTouchListener{
	protected MyExpandableListView mListView;
	private TitleRelativeLayout tLayout;
	/**
	 * Cleared when a load-more starts and set again when its callback arrives, so reaching the end
	 * while a request is pending does nothing.
	 */
	private boolean list_isLoading = true;
	private String columnId,titleName,userId,singerId,keyword,label,albumId;
	private boolean istab;
	/**
	 * An item offset, not a page number: 0, then 20, 40 and so on.
	 */
	private int page = 0;
	protected ExpandableApdater mAdapter;
	private ColumnService columnService;
	private List<Music> listitem;//存放音乐实体的集合
	private View empty_ll;
	private LinearLayout empty_lin_load,empty_lin_nonetwork;
	private Button btn_retry;
	/**
	 * Query kind chosen in getDataInent: 1 column, 2 label, 3 singer, 4 keyword, 5 board, 6 album;
	 * it stays 0 if no extra matched.
	 */
	private int mark;
	private String param,boardId;
	private ImageView imageView;
	/**
	 * Total absolute finger travel on each axis since the last ACTION_DOWN, used to tell a drag
	 * from a tap.
	 */
	private int x,y;
	/**
	 * Size of the fram_songList container, refreshed on every layout pass and used as the drag
	 * bounds.
	 */
	private int screenWidth,screenHeight;// 屏幕的宽和高
	private boolean area;
	private int lastX;
	private int lastY;
	
 	private RelativeLayout frameLayout ;
 	/**
 	 * Last button position, kept so that ACTION_UP can store it in the layout params; a position
 	 * set only by v.layout would be lost on the next layout pass.
 	 */
 	int left1 = 0;    int top1 = 0;
 	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_list);
		columnService = ColumnService.getInstance();
		getDataInent();
		initView();
		getScreen();
		getSongList();
	}
	
	
	/**
	 * 布局完成后将按钮放到底部居中位置
	 */
	private void getScreen() {
        // Must run after initView, which finds imageView and registers the listener that fills
        // screenWidth and screenHeight.
        ViewTreeObserver vto2 = imageView.getViewTreeObserver();   
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
            @Override   
            public void onGlobalLayout() {   
                // The listener removes itself, so the button is centred only on the first layout
                // and is not moved back after a drag.
                imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                //获取动态配置参数     
                RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams)imageView.getLayoutParams();
                //左边距的动态配置参数 = （屏幕宽度-图片宽度）/2
                left1 = (screenWidth-imageView.getWidth())/2;
                //顶边距的动态配置参数 = 屏幕高度-图片高度
                top1 = screenHeight-imageView.getHeight();
                //为控件设置左右上下边距
                params.setMargins(left1, top1, 0, 0);
                //应用布局参数
                imageView.setLayoutParams(params);
            }            
        }); 
	}

	
	private void addReceiver() {
		try {
		    IntentFilter intentFilter = new IntentFilter(); 
		    intentFilter.addAction("play_change_next");
		    intentFilter.addAction("cn.syrotor.PLAY_CHANGE_OK");
			
			// Runs after each successful non-empty load, using the receiver of the adapter that
			// was just created; any exception is only printed.
			registerAdapterReceiver(mAdapter.getCollectReceiver(), intentFilter);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getSongList(){
		mListView.setVisibility(View.GONE);
		empty_lin_load.setVisibility(View.VISIBLE);//显示加载中。。。。。。
		empty_lin_nonetwork.setVisibility(View.GONE);
		// The page offset is sent as a string; on the first load and on retry it is 0.
		columnService.getSongerList(mark,this,param,userId,page+"",new INetComplete() {
			@Override
			public void complete(boolean isSuc, Object obj) {
					mListView.setVisibility(View.VISIBLE);//歌曲列表显示
					empty_lin_load.setVisibility(View.INVISIBLE);
				// The string "404" counts as a failure, the same as a null result.
				if(obj != null && !obj.equals("404")){
					// When the offset is past 0, the new page is added to the list already held;
					// otherwise the list is replaced.
					if(page > 0 && listitem != null){
						listitem.addAll(((MusicInfo) obj).getResponse());
					}else{
						listitem = ((MusicInfo) obj).getResponse();//歌曲集合赋值
					}
					if(!listitem.isEmpty()){
  						// In tab mode the adapter gets the parent activity as its context; a new
  						// adapter is built and a receiver is registered on every non-empty load.
  						mAdapter = new ExpandableApdater(istab?getParent():SongListActivity.this, mListView,listitem,columnId, istab);
  						mListView.setSum(listitem.size());
						mListView.setAdapter(mAdapter);
						addReceiver();
					}else {
						mListView.setVisibility(View.GONE);
						empty_lin_nonetwork.setVisibility(View.VISIBLE);
					}
				}else {
					mListView.setVisibility(View.GONE);
					empty_lin_nonetwork.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	private void getDataInent(){
		Intent intent = getIntent();
		columnId  = intent.getStringExtra("ColumnId");
		// Only a non-empty column id is recorded through RecordMessage.
		if(columnId != null && !columnId.equals("")){
			RecordMessage.contentRecord(this, columnId);
		}
		area = intent.getBooleanExtra("area", false);
		userId = intent.getStringExtra("userId");
		keyword = intent.getStringExtra("keyword");
		label = intent.getStringExtra("label");
		titleName = intent.getStringExtra("titleName");
		singerId =intent.getStringExtra("singerId");
		istab = intent.getBooleanExtra("istab", false);
		boardId = intent.getStringExtra("boardId");
		albumId = intent.getStringExtra("albumId");
		
		// The first extra found wins, in this order: label, singer, keyword, board, album, column.
		// Some branches replace columnId, which is later passed to the adapter.
		if(label != null){//根据分类获取歌曲列表
			mark = 2;
			param = label;
		}else if(singerId != null){//歌手的歌曲列表
			mark = 3;
			param = singerId;
			columnId = "COLUMNID_SONGER";
		}else if(keyword != null){//搜所结果歌曲列表
			mark = 4;
			param = keyword;
			columnId = "000000";
		}else if(boardId != null){//排行榜歌曲列表
			mark = 5;
			param = boardId;
			columnId = boardId;
		}else if(albumId != null){//专辑歌曲
			mark = 6;
			param = albumId;
		}else if(columnId != null){//栏目歌曲列表
			mark = 1;
			param = columnId;
		}
	}
	
	private void initView() {
		imageView = (ImageView) findViewById(R.id.btn2);
		imageView.setOnTouchListener(this);
		// The floating button only appears when the "area" extra is true.
		if(!area){
			imageView.setVisibility(View.GONE);
		}
		frameLayout = (RelativeLayout) findViewById(R.id.fram_songList);
		//使用ViewTreeObserver注册监听器
        ViewTreeObserver vto = frameLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
            public void onGlobalLayout() {
                //获取窗口的宽度
                screenWidth = frameLayout.getWidth();  
                //获取窗口的高度
                screenHeight = frameLayout.getHeight();
            }
        });   
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SongListActivity.this, DistrictActivity.class);
				startActivity(intent);
			}
		});
		mListView = (MyExpandableListView) findViewById(R.id.recommend_music_listview_lv);
		mListView.setonRefreshListener(new MyExpandableListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
			}
			@Override
			public void onRefrsehLast() {
				// On the first end-of-list the offset goes from 0 to 20, and the next 20 are then
				// requested.
				if (list_isLoading) {
					page+=20;
					getMoreSongList(page);
					list_isLoading = false;
				}
			}
		});
		mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// 循环组数量
				for (int i = 0; i < mAdapter.getGroupCount(); i++) {
					if (i != groupPosition) {
						mListView.collapseGroup(i);
					}
				}
			}
		});
		tLayout = (TitleRelativeLayout) findViewById(R.id.SongListTitle);
		// Without a titleName extra, the whole title bar is hidden.
		if(titleName == null){
			tLayout.setVisibility(View.GONE);
		}else {
			tLayout.setBackbuttonVisibility(View.VISIBLE);
			tLayout.setTitleTvText(titleName);
		}
		empty_ll = (View) findViewById(R.id.songList_empty_ll);
		empty_lin_load = (LinearLayout) empty_ll.findViewById(R.id.empty_list_loading_layout);
		empty_lin_nonetwork =  (LinearLayout)empty_ll.findViewById(R.id.empty_list_prompt_layout);
		btn_retry = (Button) empty_ll.findViewById(R.id.btn_retry);
		btn_retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSongList();
			}
		});
	}/**
	 * 获取歌曲列表更多
	 * @param page 分页偏移
	 */
	private  void getMoreSongList(final int page) {
		columnService.getSongerList(mark,this,param,userId, page + "",new INetComplete() {
			public void complete(boolean isSuc, Object obj) {
				// Set again whatever the result, so a failed load does not block later load-more
				// attempts.
				list_isLoading = true;
				listitem = mAdapter.getListitem();
				if(obj != null && !obj.equals("404")){
					List<Music> temp = new ArrayList<Music>();
					// temp stays empty unless the offset is past 0 and the adapter holds a list.
					if (page > 0 && listitem != null) {
						temp = ((MusicInfo) obj).getResponse();
					}
					if (!listitem.isEmpty()) {
						// If the held list has at least as many items as the offset (say 20 held,
						// offset 20), the new page goes to the adapter. Otherwise the count is
						// recorded and the footer is hidden, since the list is shorter than the
						// requested offset.
						if (listitem.size() >= page) {
							mAdapter.setListitem(temp);
							mAdapter.notifyDataSetChanged();
							mListView.setSum(mAdapter.getListitem().size());
						} else {
							mListView.setRecordSum(mAdapter.getListitem().size());
							mListView.footerViewGone();
						}
					} 
				}else {
					// A failed or "404" load-more only hides the footer and keeps the items
					// already shown.
					mListView.footerViewGone();
				}
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean isTouch = false;
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used, so the deltas do not change as the view itself
			// moves.
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			x = 0;
			y = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) event.getRawX() - lastX;
			int dy = (int) event.getRawY() - lastY;

			// Travel builds up as absolute values, so a drag that comes back to its start still
			// counts as a drag.
			x += Math.abs(dx);
			y += Math.abs(dy);

			int left = v.getLeft() + dx;
			int top = v.getTop() + dy;
			int right = v.getRight() + dx;
			int bottom = v.getBottom() + dy;

			// Clamping keeps the size the same: a computed left of -15 becomes 0, and right
			// becomes the view's width.
			if (left < 0) {
				left = 0;
				right = left + v.getWidth();
			}

			if (right > screenWidth) {
				right = screenWidth;
				left = right - v.getWidth();
			}

			if (top < 0) {
				top = 0;
				bottom = top + v.getHeight();
			}

			// bottom equal to screenHeight is also clamped, which leaves the result the same.
			if (bottom >= screenHeight) {
				bottom = screenHeight;
				top = bottom - v.getHeight();
			}
			//重新布局
			v.layout(left, top, right, bottom);
			left1 = left;   top1= top;
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			System.out.println(lastX);
			System.out.println(lastY);
			break;
			
		case MotionEvent.ACTION_UP:
			
			// Stores the final drag position as margins so that the next layout pass keeps the
			// button where it was dropped.
			RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams)imageView.getLayoutParams();
			//获取动态配置参数
            //为控件设置左右上下边距
            params.setMargins(left1, top1, 0, 0);
            //应用布局参数
            imageView.setLayoutParams(params);
			break;
		default:
			break;
		}
		
		// Travel of 5px on either axis consumes the touch; only shorter moves reach the click listener.
		if(Math.abs(x) >= 5 || Math.abs(y) >= 5){
			isTouch = true;
		}
		return isTouch;
	}
	
	@Override
	protected void onStart() {
		// Refreshes the rows each time the screen becomes visible again; mAdapter is null until
		// the first non-empty load.
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
