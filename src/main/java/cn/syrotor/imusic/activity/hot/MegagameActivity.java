/*
 * Shows a column's items in an expandable list from a single ColumnService.getOrginByColumn
 * request at offset "0", with loading and retry panels around it. As a plain Activity it registers
 * its receivers itself: the adapter's receiver for two playback actions, and one that calls
 * MusicUtils.play on "music_state". Both are registered only after a successful load, and a flag
 * records this so onDestroy unregisters them only then. Only one group stays expanded at a time.
 */
package cn.syrotor.imusic.activity.hot;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.adapter.MegagameAdapter;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.model.recommend.hot.MusicInfo;
import cn.syrotor.imusic.service.ColumnService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.util.MusicUtils;

import java.util.List;

/**
 * 重磅游戏
 * 
 */
public class MegagameActivity extends Activity {
	private ColumnService columnService;
	private String columnId;
	private ExpandableListView mView;
	private MegagameAdapter mAdapter;
	private List<Music> list;
	private View empty_ll;
	private LinearLayout empty_lin_load, empty_lin_nonetwork;
	private Button btn_retry;
	private BroadcastReceiver musicplay;
	/**
	 * Set by addReceiver; unregistering a receiver that was never registered throws
	 * IllegalArgumentException, so onDestroy checks this first.
	 */
	private boolean musicplayRegistered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.megagame);

		columnService = ColumnService.getInstance();
		// initView must run first: getData touches the panels and list, and addReceiver needs
		// musicplay to exist.
		initView();
		getData();
	}

	private void getData() {
		mView.setVisibility(View.GONE);
		empty_lin_load.setVisibility(View.VISIBLE);
		empty_lin_nonetwork.setVisibility(View.GONE);
		// The column id is read again on every call, including retries.
		columnId = this.getIntent().getStringExtra("ColumnId");
		columnService.getOrginByColumn(this, columnId, "0", new INetComplete() {

			@Override
			public void complete(boolean isSuc, Object obj) {
				mView.setVisibility(View.VISIBLE);
				empty_lin_load.setVisibility(View.INVISIBLE);
				if (isSuc && obj != null) {
					MusicInfo musicInfo = (MusicInfo) obj;
					// The response is used as-is, even when empty, without a "404" check.
					list = musicInfo.getResponse();
					mAdapter = new MegagameAdapter(MegagameActivity.this, mView,
							list, columnId);
					mView.setAdapter(mAdapter);
					// Runs after each successful load, including loads triggered by retry, with
					// the newly built adapter.
					addReceiver();
				} else {
					mView.setVisibility(View.GONE);
					empty_lin_nonetwork.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void initView() {
		empty_ll = findViewById(R.id.megagame_empty_ll);
		empty_lin_load = (LinearLayout) empty_ll
				.findViewById(R.id.empty_list_loading_layout);
		empty_lin_nonetwork = (LinearLayout) empty_ll
				.findViewById(R.id.empty_list_prompt_layout);
		btn_retry = (Button) empty_ll.findViewById(R.id.btn_retry);
		btn_retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("zheli1?");
				getData();
			}
		});
		// The list is looked up after the retry wiring but before any data request.
		mView = (ExpandableListView) findViewById(R.id.megagame_music_listview_lv);
		mView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						// 只保留当前展开的一组
						for (int i = 0; i < mAdapter.getGroupCount(); i++) {
							if (i != groupPosition) {
								mView.collapseGroup(i);
							}
						}
					}
				});
		// Created here but registered only in addReceiver, after a successful load.
		musicplay = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The filter passed at registration already limits this receiver to "music_state";
				// the check repeats it.
				if (intent.getAction().equals("music_state")) {
					MusicUtils.play();
				}
			}
		};
	}

	/*
	 * 动态注册接收消息广播
	 */
	private void addReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("play_change_next");
		intentFilter.addAction("cn.syrotor.PLAY_CHANGE_OK");
		registerReceiver(mAdapter.getCollectReceiver(), intentFilter);
		registerReceiver(musicplay, new IntentFilter("music_state"));
		musicplayRegistered = true;
	}

	@Override
	protected void onDestroy() {
		// Both receivers depend on the same flag, since addReceiver registers them together.
		if (musicplay != null && musicplayRegistered) {
			unregisterReceiver(musicplay);
		}
		if (mAdapter != null && musicplayRegistered) {
			unregisterReceiver(mAdapter.getCollectReceiver());
		}
		// Receivers are released before the base teardown runs.
		super.onDestroy();
	}
}
