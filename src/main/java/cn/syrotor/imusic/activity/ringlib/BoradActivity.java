/*
 * Shows the songs of one board in an expandable list where only one group can be open at a time.
 * onCreate reads the board id and title from the intent, builds the views and then fetches the
 * songs through ColumnService.getByBoard. Each non-empty result gets a new ExpandableApdater, and
 * the adapter's receiver is registered for play-change broadcasts. The retry button repeats the
 * same request.
 */
package cn.syrotor.imusic.activity.ringlib;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.adapter.ExpandableApdater;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.model.recommend.hot.MusicInfo;
import cn.syrotor.imusic.service.ColumnService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.service.RecordMessage;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.util.List;

public class BoradActivity extends BaseActivity {
	protected ExpandableListView mListView;
	protected ExpandableApdater mAdapter;
	private List<Music> listitem;
	private TitleRelativeLayout tLayout;
	private String titleName;
	private String param;
	private String columnId;
	private String boardId;
	private View empty_ll;
	private LinearLayout empty_lin_load, empty_lin_nonetwork;
	private Button btn_retry;
	private ColumnService columnService;
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.board_list);
		columnService = ColumnService.getInstance();
		getDataInent();
		initView();
		getSongList();
	}

	private void addReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("play_change_next");
		intentFilter.addAction("cn.syrotor.PLAY_CHANGE_OK");
		// Registration happens after each successful load, using the receiver of the adapter that
		// was just created.
		registerAdapterReceiver(mAdapter.getCollectReceiver(), intentFilter);
	}

	private void getSongList() {
		mListView.setVisibility(View.GONE);
		empty_lin_load.setVisibility(View.VISIBLE);
		empty_lin_nonetwork.setVisibility(View.GONE);
		columnService.getByBoard(this, param, new INetComplete() {
			public void complete(boolean isSuc, Object obj) {
				mListView.setVisibility(View.VISIBLE);
				empty_lin_load.setVisibility(View.INVISIBLE);
				// A null or "404" result hides the list and shows the no-network prompt with its
				// retry button.
				if (obj == null || obj.equals("404")) {
					System.out.println("kong");
					mListView.setVisibility(View.GONE);
					empty_lin_nonetwork.setVisibility(View.VISIBLE);
				} else {
					// page is 0 as declared, so each response replaces listitem. With a positive
					// page and an existing list, the response would be appended instead.
					if (page > 0 && listitem != null) {
						System.out.println("size-->"
								+ ((MusicInfo) obj).getResponse().size());
						listitem.addAll(((MusicInfo) obj).getResponse());
					} else {
						listitem = ((MusicInfo) obj).getResponse();
					}
					if (!listitem.isEmpty()) {
						mAdapter = new ExpandableApdater(BoradActivity.this,
								mListView, listitem, columnId, false);
						mListView.setAdapter(mAdapter);
						addReceiver();
					} else {
						mListView.setVisibility(View.GONE);
						empty_lin_nonetwork.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	private void getDataInent() {
		Intent intent = getIntent();
		boardId = intent.getStringExtra("boardId");
		titleName = intent.getStringExtra("titleName");
		// The board id serves both as the request parameter and as the column id passed to the
		// adapter.
		param = boardId;
		columnId = boardId;
		RecordMessage.contentRecord(this, boardId);
	}

	private void initView() {
		mListView = (ExpandableListView) findViewById(R.id.board_music_listview_lv);

		mListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					public void onGroupExpand(int groupPosition) {
						// Collapsing every other group when one expands keeps at most one group
						// open.
						for (int i = 0; i < mAdapter.getGroupCount(); i++) {
							if (i != groupPosition) {
								mListView.collapseGroup(i);
							}
						}
					}
				});
		tLayout = (TitleRelativeLayout) findViewById(R.id.SongListTitle);
		tLayout.setBackbuttonVisibility(View.VISIBLE);
		// When no title was passed, the default board title is shown.
		if (titleName == null) {
			tLayout.setTitleTvText("歌单");
		} else {
			tLayout.setTitleTvText(titleName);
		}
		empty_ll = findViewById(R.id.songList_empty_ll);
		empty_lin_load = (LinearLayout) empty_ll
				.findViewById(R.id.empty_list_loading_layout);
		empty_lin_nonetwork = (LinearLayout) empty_ll
				.findViewById(R.id.empty_list_prompt_layout);
		btn_retry = (Button) empty_ll.findViewById(R.id.btn_retry);
		btn_retry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				System.out.println("zheli1?");
				getSongList();

			}
		});
	}

	@Override
	protected void onStart() {
		// Each time the screen becomes visible again, the existing adapter is told to redraw its
		// rows.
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
