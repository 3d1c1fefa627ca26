/*
 * Lists ring-tone search results passed in by the launching intent in an expandable list beneath a
 * title bar. onCreate looks up the list view, reads the "crbt_list" and "music" extras into a
 * SearchRingAdapter, then initView sets up the title and attaches that adapter. onDestroy asks the
 * title layout to stop its receiver.
 */
package cn.syrotor.imusic.activity.myspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.adapter.SearchRingAdapter;
import cn.syrotor.imusic.model.crbt.Cailing;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.util.ArrayList;

/**
 * 搜索多个彩铃并展示
 */
public class SearchCrbtShowActivity extends BaseActivity {

	private TitleRelativeLayout tLayout;
	private ExpandableListView eListView;
	private SearchRingAdapter myAdapter;
	private ArrayList<Cailing> cailings;
	private Music music;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_ring);
		// The adapter built in getDataIntent keeps the list view, so the view is looked up first.
		eListView = (ExpandableListView) this.findViewById(R.id.searchring_expandable);
		// 拿intent的值
		getDataIntent();
		initView();
	}

	/**
	 * 解析intent的值
	 */
	private void getDataIntent() {
		Intent intent = getIntent();
		// Both extras are cast without checks, and the adapter receives them exactly as read.
		cailings = (ArrayList<Cailing>) intent
						.getSerializableExtra("crbt_list");
		music = (Music) intent.getSerializableExtra("music");
		myAdapter = new SearchRingAdapter(SearchCrbtShowActivity.this,
				cailings, eListView,music);

	}



	/**
	 * 
	 * 表头数据以及标题显示
	 */
	private void initView() {
		// 表头，标题加载
		tLayout = (TitleRelativeLayout) this.findViewById(R.id.searchring_title);
		tLayout.setBackbuttonVisibility(View.VISIBLE);
		tLayout.setTitleTvText("彩铃搜索");
		// The adapter was built in getDataIntent, so initView must run after it.
		eListView.setAdapter(myAdapter);
	}

	@Override
	protected void onDestroy() {
		// 取消广播监听
		tLayout.unReceiver();
		super.onDestroy();
	}

}
