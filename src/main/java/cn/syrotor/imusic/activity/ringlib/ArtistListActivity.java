/*
 * Lists the artists of one category, loading them 20 at a time from ColumnService.getByClassify,
 * and opens SongListActivity for a tapped artist. onCreate reads the category id, and
 * initListFootView creates the shared actorItems list, the adapter, the footer and the empty-view
 * panels. After that the first page is requested. Each usable response appends to actorItems and
 * advances mCurLoadPageNo, so the next request from the footer's "more" text or the retry button
 * starts at the following offset. A failed request removes the footer from the list.
 */
package cn.syrotor.imusic.activity.ringlib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.hot.SongListActivity;
import cn.syrotor.imusic.adapter.ArtistAdapter;
import cn.syrotor.imusic.model.artistlist.ArtistCategoryList;
import cn.syrotor.imusic.model.artistlist.response;
import cn.syrotor.imusic.service.ColumnService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌手列表页面
 * 
 */
public class ArtistListActivity extends OnlineBaseActivity implements
		View.OnClickListener {
	private TitleRelativeLayout ltLayout;
	private String mCategoryId;
	private ColumnService columnService;
	private List<response> actorItems;
	private ArtistAdapter mAdapter;
	private Context mContext;
	/**
	 * Number of pages loaded so far. The request offset is this value times 20, and it grows only
	 * when a usable response arrives.
	 */
	private int mCurLoadPageNo = 0;
	private View listViewFootView;
	private TextView tv_more;
	private LinearLayout loading_more;
	private LayoutInflater inflater;
	private TextView tv_Title;

	protected TextView mTv_empty;
	protected Button mBtn_retry;
	protected View mEmptyView;
	protected View mView_loadingList;
	protected View mView_emptyListPrompt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.artist_list);
		columnService = ColumnService.getInstance();
		mContext = this;
		Intent intent = getIntent();
		mCategoryId = intent.getStringExtra("artist_category_id");

		initView();
		setOnListener();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A held menu key is consumed after its first event; the first press still passes through.
		if (event.getRepeatCount() > 0
				&& event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
    }

	/**
	 * 初始化视图容器
	 */
	private void initView() {

		Intent intent = getIntent();
		ltLayout = (TitleRelativeLayout) findViewById(R.id.artist_title);
		ltLayout.setTitleTvText(intent.getStringExtra("artist_category_name"));
		ltLayout.setBackbuttonVisibility(View.VISIBLE);
		initListView();
	}

	private void initListView() {
		initListFootView();
		getSongerByClassify(mCategoryId);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Only rows within actorItems are handled. With 20 artists loaded, the footer sits at
		// position 20 and a tap on it does nothing here.
		if ((actorItems != null || actorItems.size() != 0)
				&& position < actorItems.size()) {
			response response = actorItems.get(position);

			Intent intent = new Intent();
			intent.setClass(mContext, SongListActivity.class);
			intent.putExtra("titleName", response.getName());
			intent.putExtra("singerId", response.getSingerId());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
		}
	}

	/**
	 * 初始化footView视图
	 */
	private void initListFootView() {
		inflater = LayoutInflater.from(mContext);
		listViewFootView = inflater.inflate(
				R.layout.list_foot_view, null);
		tv_more = (TextView) listViewFootView
				.findViewById(R.id.tv_msg);
		loading_more = (LinearLayout) listViewFootView
				.findViewById(R.id.loading);

		// The loading and prompt panels live inside the view with the platform empty id, not
		// inside the footer.
		mEmptyView = findViewById(android.R.id.empty);
		mView_loadingList = mEmptyView
				.findViewById(R.id.empty_list_loading_layout);
		mView_emptyListPrompt = mEmptyView
				.findViewById(R.id.empty_list_prompt_layout);
		mTv_empty = (TextView) mEmptyView.findViewById(R.id.textView2);
		mBtn_retry = (Button) mEmptyView.findViewById(R.id.btn_retry);
		// The retry button shares this activity's click handler with the footer text, so both load
		// the next page.
		mBtn_retry.setVisibility(View.VISIBLE);
		mBtn_retry.setOnClickListener(this);

		// actorItems is created once, and every later page is appended to it rather than replacing
		// it.
		actorItems = new ArrayList<response>();
		mAdapter = new ArtistAdapter(mContext, actorItems);
		// The footer is added before the adapter is set, as older ListView versions require.
		getListView().addFooterView(listViewFootView);
		setListAdapter(mAdapter);

		tv_more.setOnClickListener(this);
	}

	/**
	 * 获取分类资源列表
	 * 
	 * @param resouceId
	 */
	private void getSongerByClassify(String resouceId) {
		// Example: after two loaded pages, mCurLoadPageNo is 2 and the request starts at offset
		// 40.
		int start = mCurLoadPageNo * 20;
		// While a request is in flight, the footer shows its spinner in place of the "more" text.
		if (listViewFootView != null) {
			tv_more.setVisibility(View.GONE);
			loading_more.setVisibility(View.VISIBLE);
		}
		columnService.getByClassify(this, resouceId, start + "",
				new INetComplete() {
					@Override
					public void complete(boolean isSuc, Object obj) {
						// Runs for every result. Both loading panels are hidden and the empty-list
						// prompt is made visible, and that prompt only shows while the list has no
						// rows.
						tv_more.setVisibility(View.VISIBLE);
						loading_more.setVisibility(View.GONE);
						mView_loadingList.setVisibility(View.GONE);
						mView_emptyListPrompt.setVisibility(View.VISIBLE);
						if (isSuc) {
							// A null or "404" result leaves the list and the page counter
							// unchanged, so the next tap asks for the same offset again.
							if (obj == null || obj.toString().equals("404")) {
								return;
							} else {
								ArtistCategoryList curData = (ArtistCategoryList) obj;
								mCurLoadPageNo++;
								List<response> actorItemsExt = curData
										.getResponse();
								actorItems.addAll(actorItemsExt);
								// mAdapter already exists from initListFootView before any
								// request, so normally the else branch refreshes it with the grown
								// list.
								if (mAdapter == null) {
									mAdapter = new ArtistAdapter(mContext,
											actorItems);
									setListAdapter(mAdapter);
								} else {
									mAdapter.setActorItems(actorItems);
									tv_more.setVisibility(View.VISIBLE);
									mAdapter.notifyDataSetChanged();
								}
							}
						} else {
							// On a failed request the footer is removed, which leaves the
							// empty-view retry button as the way to load again.
							getListView().removeFooterView(listViewFootView);
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_msg:
		case R.id.btn_retry:
			getSongerByClassify(mCategoryId);
			break;
		}

	}

}
