/*
 * Shows classification groups in an expandable list loaded through ColumnService. getClassifyList
 * hides the list and both empty-state panels, then requests the data. A successful, non-empty
 * response builds a fresh adapter and hides the empty container. A failure shows the no-network
 * panel, whose retry button calls getClassifyList again. Expanding a group collapses all others,
 * so at most one stays open.
 */
package cn.syrotor.imusic.activity.ringlib;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.adapter.ClassifyExpandableAdapter;
import cn.syrotor.imusic.model.ringlib.classify.Classify;
import cn.syrotor.imusic.model.ringlib.classify.ClassifyResp;
import cn.syrotor.imusic.service.ColumnService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.test.LogE;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.util.List;

/**
 * 分类主界面
 */
public class RingLibClassifyActivity extends BaseActivity {

	private ExpandableListView classify_list;

	private ClassifyExpandableAdapter mAdapter;

	private TitleRelativeLayout titleRelativeLayout;

	private ColumnService columnService;

	private List<Classify> list;

	private View empty;

	private LinearLayout empty_lin_load;
	private LinearLayout empty_lin_nonetwork;

	private Button btn_retry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classify_main);

		columnService = ColumnService.getInstance();
		// initView must come first, because getClassifyList changes the visibility of the views it
		// looks up.
		initView();

		getClassifyList();
	}

	private void initView() {
		titleRelativeLayout = (TitleRelativeLayout) findViewById(R.id.classifyTitle);

		titleRelativeLayout.setTitleTvText("分类");
		titleRelativeLayout.setBackbuttonVisibility(View.VISIBLE);

		classify_list = (ExpandableListView) findViewById(R.id.expandable_classify);

		classify_list
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) { // 点击扩展按钮执行方法
						// Collapses every group but the one just opened. For example, with four
						// groups, expanding group 2 collapses groups 0, 1 and 3. Groups exist only
						// after a successful load has set mAdapter.
						int itemCount = mAdapter.getGroupCount();
						for (int i = 0; i < itemCount; i++) {
							if (i != groupPosition) {
								classify_list.collapseGroup(i);
							}
						}
					}
				});

		empty = findViewById(R.id.classify_empty);

		empty_lin_load = (LinearLayout) empty
				.findViewById(R.id.empty_list_loading_layout);
		empty_lin_nonetwork = (LinearLayout) empty
				.findViewById(R.id.empty_list_prompt_layout);

		btn_retry = (Button) empty.findViewById(R.id.btn_retry);
		btn_retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getClassifyList();
			}
		});
	}

	private void getClassifyList() {
		classify_list.setVisibility(View.GONE);
		// All three views stay hidden while the request is pending; this method shows no loading
		// panel.
		empty_lin_load.setVisibility(View.GONE);
		empty_lin_nonetwork.setVisibility(View.GONE);
		
		columnService.getClassify(this, new INetComplete() {

			@Override
			public void complete(boolean isSuc, Object obj) {
				// The list is made visible before the result is checked. The failure branch below
				// hides it again.
				classify_list.setVisibility(View.VISIBLE);
				empty_lin_load.setVisibility(View.GONE);
				if (isSuc && obj != null) {
					ClassifyResp classifyResp = (ClassifyResp) obj;
					list = classifyResp.getResponse();
					// An empty response keeps any earlier adapter and leaves the empty container's
					// visibility as it was.
					if (!list.isEmpty()) {
						mAdapter = new ClassifyExpandableAdapter(
								RingLibClassifyActivity.this, list,
								classify_list);
						classify_list.setAdapter(mAdapter);
						LogE.Loge(RingLibClassifyActivity.this,
								String.valueOf(list.size()));

						// The whole empty container is hidden only once data arrives. Until then
						// it stays visible, so the no-network panel inside it can still be shown
						// on a later failure.
						empty.setVisibility(View.GONE);
					}
				} else {
					classify_list.setVisibility(View.GONE);
					empty_lin_load.setVisibility(View.GONE);
					// The retry button sits inside this panel, so a failed request always leaves a
					// way to request again.
					empty_lin_nonetwork.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
