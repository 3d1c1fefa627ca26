/*
 * Shows a column's songs in an expandable list, fetched from ColumnService in batches of 20
 * addressed by an offset. onCreate reads the column id from the launching intent, wires the views,
 * then requests offset 0 through getSongList, which builds a fresh AlarmAdapter and registers its
 * receiver. Clicking the footer text raises the shared page offset by 20 and calls
 * getMoreSongList, which hands the new batch to the existing adapter and decides whether the
 * footer stays. Only one group is kept expanded at a time.
 */
package cn.syrotor.imusic.activity.hot;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.adapter.AlarmAdapter;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.model.recommend.hot.MusicInfo;
import cn.syrotor.imusic.service.ColumnService;
import cn.syrotor.imusic.service.INetComplete;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹铃集
 * 
 */
public class AlarmRingActivity extends BaseActivity {

	private ColumnService columnService;
	private String columnId;
	protected AlarmAdapter mAdapter;
	private List<Music> listitem;
	/**
	 * Offset sent to the service as a string: 0 for the first batch, then 20, 40 and so on after
	 * each footer click.
	 */
	private int page = 0;
	protected ExpandableListView mListView;
	/**
	 * Container holding the loading panel, the no-network prompt panel and the retry button.
	 */
	private View empty_ll;
	private LinearLayout mLl_loading;
	private LinearLayout empty_lin_load, empty_lin_nonetwork;
	private Button btn_retry;
	private TextView mTv_more;
	/**
	 * Footer view holding the "more" text and its loading spinner; it is inflated once and then
	 * added or removed as needed.
	 */
	private View mLvFootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arlam_ring);
		columnService = ColumnService.getInstance();
		// columnId and the views must both be ready before getSongList, which uses them at once.
		getDataInent();
		initView();
		getSongList();

	}

	/*
	 * 动态注册接收消息广播
	 */
	private void addReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("play_change_next");
		intentFilter.addAction("cn.syrotor.PLAY_CHANGE_OK");
		// Called after each successful non-empty load, once the new adapter exists, so the
		// adapter's own receiver gets these two actions.
		registerAdapterReceiver(mAdapter.getCollectReceiver(), intentFilter);
	}

	private void getSongList() {
		mListView.setVisibility(View.GONE);
		empty_lin_load.setVisibility(View.VISIBLE);
		empty_lin_nonetwork.setVisibility(View.GONE);
		columnService.getMusicsByColumn(this, columnId, page + "",
				new INetComplete() {

					@Override
					public void complete(boolean isSuc, Object obj) {
						mListView.setVisibility(View.VISIBLE);
						empty_lin_load.setVisibility(View.INVISIBLE);
						// A null result, or one equal to the string "404", is treated as failure;
						// isSuc is not consulted.
						if (obj != null && !obj.equals("404")) {
							// With page above 0 and a list already loaded, the response is
							// appended; otherwise it replaces the list.
							if (page > 0 && listitem != null) {
								System.out.println("size-->"
										+ ((MusicInfo) obj).getResponse()
												.size());
								listitem.addAll(((MusicInfo) obj).getResponse());
							} else {
								listitem = ((MusicInfo) obj).getResponse();
							}
							if (!listitem.isEmpty()) {
								mAdapter = new AlarmAdapter(getParent(),
										mListView, listitem, columnId);
								// The footer is added only when the list reaches page + 20 items,
								// e.g. 20 songs at page 0 adds it and 19 does not.
								if (listitem.size() >= page + 20) {
									mListView.addFooterView(mLvFootView);
								}
								mListView.setAdapter(mAdapter);
								addReceiver();
							}else {
								// An empty response shows the same prompt panel as a failed
								// request.
								mListView.setVisibility(View.GONE);
								empty_lin_nonetwork.setVisibility(View.VISIBLE);
							}
						} else {
							System.out.println("kong");
							mListView.setVisibility(View.GONE);
							empty_lin_nonetwork.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	private void getDataInent() {
		columnId = getIntent().getStringExtra("ColumnId");
	}

	private void initView() {
		mListView = (ExpandableListView) findViewById(R.id.arlam_music_listview_lv);
		mListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						// 只保留当前展开的一组
						for (int i = 0; i < mAdapter.getGroupCount(); i++) {
							if (i != groupPosition) {
								mListView.collapseGroup(i);
							}
						}

					}
				});

		empty_ll = findViewById(R.id.arlam_empty_ll);
		empty_lin_load = (LinearLayout) empty_ll
				.findViewById(R.id.empty_list_loading_layout);
		empty_lin_nonetwork = (LinearLayout) empty_ll
				.findViewById(R.id.empty_list_prompt_layout);
		btn_retry = (Button) empty_ll.findViewById(R.id.btn_retry);
		btn_retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("zheli1?");
				// Retries with the current page value, not necessarily 0.
				getSongList();
			}
		});

		mLvFootView = LayoutInflater.from(this).inflate(R.layout.list_foot_view,
				null);
		mTv_more = (TextView) mLvFootView.findViewById(R.id.tv_msg);
		mLl_loading = (LinearLayout) mLvFootView.findViewById(R.id.loading);
		mTv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The offset is advanced before the request, so getMoreSongList receives the new
				// value, e.g. 20 on the first click.
				page += 20;
				System.out.println("page" + page);
				getMoreSongList(page);
				// The spinner replaces the text until the callback swaps them back.
				mLl_loading.setVisibility(View.VISIBLE);
				mTv_more.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 加载更多歌曲
	 * 
	 * @param page 起始位置
	 */
	private void getMoreSongList(final int page) {
		// The page parameter shadows the field and is used for both the request and the checks
		// below.
		columnService.getMusicsByColumn(this, columnId, page + "",
				new INetComplete() {

					@Override
					public void complete(boolean isSuc, Object obj) {
						// Reads the list back from the adapter so the checks use what it currently
						// holds.
						listitem = mAdapter.getListitem();
						mLl_loading.setVisibility(View.GONE);
						mTv_more.setVisibility(View.VISIBLE);
						if (obj != null && !obj.equals("404")) {
							List<Music> temp = new ArrayList<Music>();
							// temp stays an empty list unless page is above 0 and a list exists.
							if (page > 0 && listitem != null) {
								temp = ((MusicInfo) obj).getResponse();
							}
							if (!listitem.isEmpty())
								if (listitem.size() >= page) {
									if (null != mLvFootView) {
										mListView.removeFooterView(mLvFootView);
									}
									if (temp.size()==20) {
										mListView.addFooterView(mLvFootView);
									}
									// The new batch alone is passed to setListitem before the list
									// is redrawn.
									mAdapter.setListitem(temp);
									mAdapter.notifyDataSetChanged();
								} else {
									mListView.removeFooterView(mLvFootView);
								}

						} else {
							// On failure the prompt panel is shown and the current rows are left
							// in place.
							empty_lin_nonetwork.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	@Override
	protected void onStart() {
		// The adapter exists only after a successful load, hence the null check before redrawing
		// rows on each start.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
