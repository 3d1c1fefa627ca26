/*
 * Shows the rings passed in through the launching intent, keeping only complete entries, and opens
 * the order screen for a tapped ring. onCreate builds the views first and then loads the data. The
 * click listener and the adapter both read the same list field, so a row position always points to
 * the entry that row shows.
 */
package cn.syrotor.imusic.activity.myspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.adapter.SimilarRingAdapter;
import cn.syrotor.imusic.model.crbt.Cailing;
import cn.syrotor.imusic.util.StringUtils;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Shows the ring list passed in the "music" extra. Tapping a row opens the
 * "cn.syrotor.imusic.CRBT_ORDER" screen for that ring.
 */
public class SimilarRingActivity extends BaseActivity {

	private String columnId;
	private TitleRelativeLayout tLayout;
	private ListView eListView;
	private SimilarRingAdapter adapter;
	private ArrayList<Cailing> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.similar_ring);
		// Order matters: getDataIntent sets the adapter on eListView, and initView is the method
		// that finds that view.
		initView();
		getDataIntent();
	}

	private void getDataIntent() {
		Intent intent = getIntent();
		list = (ArrayList<Cailing>) intent.getSerializableExtra("music");
		
		// 过滤掉数据不完整的彩铃对象
		ArrayList<Cailing> temp = new ArrayList<Cailing>();
		for (int i = 0; i < list.size(); i++) {
			// A ring is kept only if it is non-null and its name, price, validity and ring id are
			// all non-empty. For example, of three rings where one has no price, two are shown.
			if (list.get(i) != null
					&& !StringUtils.isEmpty(list.get(i).getRingName())
					&& !StringUtils.isEmpty(list.get(i).getPrice())
					&& !StringUtils.isEmpty(list.get(i).getValidate())
					&& !StringUtils.isEmpty(list.get(i).getCrbtRingId())) {
				temp.add(list.get(i));
			}
		}
		list = temp;
		
		columnId = intent.getStringExtra("columnId");
		// When no ring is complete, no adapter is set and the list stays empty.
		if (list != null && !list.isEmpty()) {
			
			adapter = new SimilarRingAdapter(list, this);
			eListView.setAdapter(adapter);
		}
	}

	private void initView() {

		tLayout = (TitleRelativeLayout) findViewById(R.id.searchring_title);
		tLayout.setBackbuttonVisibility(View.VISIBLE);
		tLayout.setTitleTvText("推荐彩铃");

		eListView = (ListView) findViewById(R.id.searchring_expandable);
		eListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent("cn.syrotor.imusic.CRBT_ORDER");
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// The position indexes the filtered list, which is the same list the adapter
				// displays.
				intent.putExtra("crbt", (Serializable) list.get(position));
				intent.putExtra("ColumnId", columnId);
				startActivity(intent);
			}
		});

	}

}
