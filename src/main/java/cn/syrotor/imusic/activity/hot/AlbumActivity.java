/*
 * Lists the albums of a column, fetched once from ColumnService.getAlbum using the column id from
 * the launching intent. A tap opens SongListActivity with the column id, album id and album name
 * as extras, then records the click through RecordMessage. While loading, the list is hidden
 * behind a loading panel; on failure a prompt panel with a retry button replaces it.
 */
package cn.syrotor.imusic.activity.hot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.adapter.AlbumAdapter;
import cn.syrotor.imusic.model.recommend.hot.Album;
import cn.syrotor.imusic.model.recommend.hot.AlbumResp;
import cn.syrotor.imusic.service.ColumnService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.service.RecordMessage;

import java.util.List;

/**
 * 专辑
 * 
 */
public class AlbumActivity extends BaseActivity {

	private ColumnService columnService;
	private String columnId;
	private ListView ringBox_lv;
	private AlbumAdapter mAdapter;
	/**
	 * Last album list received; item clicks index into it by position, so it must match what the
	 * adapter shows.
	 */
	private List<Album> list;

	private View empty_ll;
	private LinearLayout empty_lin_load, empty_lin_nonetwork;
	private Button btn_retry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ringbox_main);

		columnService = ColumnService.getInstance();
		initView();
		getFirstData();
		// initView and getFirstData must run first because this request uses the views and
		// columnId.
		getAlbumList();
	}

	private void getFirstData() {
		columnId = this.getIntent().getStringExtra("ColumnId");
	}

	private void initView() {
		ringBox_lv = (ListView) findViewById(R.id.ringbox);
		ringBox_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AlbumActivity.this,
						SongListActivity.class);
				// Extra keys that SongListActivity is started with.
				intent.putExtra("ColumnId", columnId);
				intent.putExtra("albumId", list.get(position).getAlbumId());
				intent.putExtra("titleName", list.get(position).getName());
				startActivity(intent);

				// Logged after starting the song list, passing the album id, column id and the
				// fixed value "2".
				RecordMessage.clickRecord(AlbumActivity.this, list.get(position)
						.getAlbumId(), columnId, "2");

			}
		});

		empty_ll = findViewById(R.id.ringBox_empty_ll);
		empty_lin_load = (LinearLayout) empty_ll
				.findViewById(R.id.empty_list_loading_layout);
		empty_lin_nonetwork = (LinearLayout) empty_ll
				.findViewById(R.id.empty_list_prompt_layout);
		btn_retry = (Button) empty_ll.findViewById(R.id.btn_retry);
		btn_retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getAlbumList();
			}
		});

	}

	private void getAlbumList() {
		ringBox_lv.setVisibility(View.GONE);
		empty_lin_load.setVisibility(View.VISIBLE);
		empty_lin_nonetwork.setVisibility(View.GONE);
		columnService.getAlbum(this, columnId, new INetComplete() {

			@Override
			public void complete(boolean isSuc, Object obj) {
				ringBox_lv.setVisibility(View.VISIBLE);
				empty_lin_load.setVisibility(View.GONE);
				// Success needs both isSuc and a non-null result.
				if (isSuc && obj != null) {
					AlbumResp resp = (AlbumResp) obj;
					list = resp.getResponse();
					// An empty list sets no adapter and shows no prompt, leaving the list visible
					// but blank.
					if (!list.isEmpty()) {
						mAdapter = new AlbumAdapter(AlbumActivity.this, list);
						ringBox_lv.setAdapter(mAdapter);
					}
				} else {
					ringBox_lv.setVisibility(View.GONE);
					empty_lin_nonetwork.setVisibility(View.VISIBLE);
				}
			}
		});

	}
}
