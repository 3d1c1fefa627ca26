/*
 * Loads the ranking columns from the music service and shows them in a grid through
 * NewRankingAdapter. onCreate looks up the views, starts RankingTask, then registers a receiver.
 * RankingTask fetches the column list and the first songs of each column, and starts a
 * MusicCountTask for each column that has songs. Each MusicCountTask writes listen and collect
 * counts into the shared static musicCounts and broadcasts an update action. The receiver answers
 * by redrawing the adapter, so counts appear after the grid is already shown.
 */
package cn.syrotor.imusic.activity.ringlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.welravia.android.usragent.UsrActionAgent;
import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.adapter.NewRankingAdapter;
import cn.syrotor.imusic.model.ResponseVO;
import cn.syrotor.imusic.model.recommend.hot.MusicInfo;
import cn.syrotor.imusic.model.ringlib.ranking.MusicCount;
import cn.syrotor.imusic.model.ringlib.ranking.Ranking;
import cn.syrotor.imusic.model.ringlib.ranking.response;
import cn.syrotor.imusic.service.LoginService;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewRankingActivity extends BaseActivity {
	private TitleRelativeLayout layout;
	private GridView ranking_gv;

	private List<response> rankings;
	private List<MusicInfo> musicInfos;
	private NewRankingAdapter mAdapter;
	/**
	 * Public and static so that every MusicCountTask and the adapter work on the same MusicCount
	 * objects; getMusicInfo replaces it with a new empty list.
	 */
	public static List<MusicCount> musicCounts;
	private View empty_ll;
	private LinearLayout empty_lin_load;
	private LinearLayout empty_lin_nonetwork;
	private Button btn_retry;

	@Override
	protected void onPause() {
		super.onPause();
		UsrActionAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UsrActionAgent.onResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newranking);
		UsrActionAgent.onAppStart(this);
		initView();
		// Must follow initView, because RankingTask.onPreExecute changes the visibility of views
		// that initView looks up.
		getMusicInfo();
		addReceiver();
	}

	private void addReceiver() {
		registerReceiver(upDateMusicCount, new IntentFilter(
				"cn.syrotor.imuisc.update_count"));
	}

	@Override
	protected void onDestroy() {
		UsrActionAgent.onAppEnd(this);
		if (upDateMusicCount != null) {
			// Pairs with the registration made by addReceiver in onCreate.
			unregisterReceiver(upDateMusicCount);
		}
		super.onDestroy();
	}

	private BroadcastReceiver upDateMusicCount = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the count-update action, the same one MusicCountTask sends, triggers a redraw.
			if (intent.getAction().equals("cn.syrotor.imuisc.update_count")) {
				upDateMusicCount();
			}
		}
	};

	/**
	 * The adapter holds the same MusicCount objects that MusicCountTask fills, so a redraw is
	 * enough to show the new counts.
	 */
	private void upDateMusicCount() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private void getMusicInfo() {
		musicCounts = new ArrayList<MusicCount>();
		new RankingTask().execute("http://music-service.example/column_new/tops");
	}

	/**
	 * Shows the loading layout, loads columns and their songs in the background, then shows either
	 * the grid or the no-network prompt.
	 */
	class RankingTask extends AsyncTask<String, Void, Object> {

		@Override
		protected void onPreExecute() {
			ranking_gv.setVisibility(View.GONE);
			empty_lin_load.setVisibility(View.VISIBLE);
			empty_lin_nonetwork.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(String... params) {
			List<NameValuePair> parm = new ArrayList<NameValuePair>();
			// LoginService.addParams appends its parameters to the request list before each POST.
			LoginService.addParams(NewRankingActivity.this, parm);
			Ranking mRanking = CommonUtils.getBeanFromJsonByPost(params[0],
					Ranking.class, parm);
			// Reset on each run, so a retry through btn_retry does not append to an earlier
			// result.
			musicInfos = new ArrayList<MusicInfo>();
			if (mRanking != null && mRanking.getResponse().size() > 0) {
				rankings = mRanking.getResponse();
				for (int i = 0; i < mRanking.getResponse().size(); i++) {
					MusicInfo musicInfo;
					List<NameValuePair> temp = new ArrayList<NameValuePair>();
					temp.add(new BasicNameValuePair("columnId", mRanking
							.getResponse().get(i).getColumnId()));
					// Asks for the first page of each column: start at index 0, up to 20 songs.
					temp.add(new BasicNameValuePair("startIndex", 0 + ""));
					temp.add(new BasicNameValuePair("maxRows", 20 + ""));
					LoginService.addParams(NewRankingActivity.this, temp);
					musicInfo = CommonUtils.getBeanFromJsonByPost(
							"http://music-service.example/music_new/getMusicsByColumn",
							MusicInfo.class, temp);
					// Columns whose song request fails or is empty are skipped, so musicInfos and
					// musicCounts grow together; with 5 columns and an empty third one, both hold
					// 4 entries while rankings holds all 5.
					if (musicInfo != null && musicInfo.getResponse().size() > 0) {
						musicInfos.add(musicInfo);
						MusicCount musicCount = new MusicCount();
						musicCount.setColumnId(rankings.get(i).getColumnId());
						musicCounts.add(musicCount);
						// The counts are filled later by this task; the grid can appear before
						// they arrive.
						new MusicCountTask(rankings.get(i).getColumnId())
								.execute("");
					}
				}
			}
			// Never null; a failed column request leaves it empty, which onPostExecute checks.
			return musicInfos;
		}

		@Override
		protected void onPostExecute(Object result) {
			ranking_gv.setVisibility(View.VISIBLE);
			empty_lin_load.setVisibility(View.INVISIBLE);
			// An empty list, as after a failed request, hides the grid and shows the prompt with
			// the retry button.
			if (result != null && musicInfos.size() > 0) {
				mAdapter = new NewRankingAdapter(NewRankingActivity.this,
						musicInfos, rankings, musicCounts);
				ranking_gv.setAdapter(mAdapter);
			}else {
				ranking_gv.setVisibility(View.GONE);
				empty_lin_nonetwork.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}

	}

	private void initView() {
		layout = (TitleRelativeLayout) findViewById(R.id.newranking_title);
		layout.setTitleTvText("排行榜");
		layout.setBackbuttonVisibility(View.VISIBLE);
		ranking_gv = (GridView) findViewById(R.id.newranking_gridview);

		ranking_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		empty_ll = findViewById(R.id.rankingList_empty_ll);
		empty_lin_load = (LinearLayout) empty_ll
				.findViewById(R.id.empty_list_loading_layout);
		empty_lin_nonetwork = (LinearLayout)empty_ll.findViewById(R.id.empty_list_prompt_layout);
		btn_retry = (Button) empty_ll.findViewById(R.id.btn_retry);
		// Retry runs RankingTask again, whose onPreExecute brings back the loading layout.
		btn_retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new RankingTask().execute("http://music-service.example/column_new/tops");
			}
		});
	}

	/** Loads the listen (type 1) and collect (type 2) counts of one column. */
	class MusicCountTask extends AsyncTask<String, Void, Boolean> {
		private String columnId;

		public MusicCountTask(String columnId) {
			this.columnId = columnId;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			List<NameValuePair> parm = new ArrayList<NameValuePair>();
			parm.add(new BasicNameValuePair("columnId", columnId));
			parm.add(new BasicNameValuePair("type", String.valueOf(1)));
			LoginService.addParams(NewRankingActivity.this, parm);
			ResponseVO listenVo = CommonUtils.getBeanFromJsonByPost(
					"http://music-service.example/column_new/getcn", ResponseVO.class, parm);

			List<NameValuePair> collectParm = new ArrayList<NameValuePair>();
			collectParm.add(new BasicNameValuePair("columnId", columnId));
			collectParm.add(new BasicNameValuePair("type", String.valueOf(2)));
			LoginService
					.addParams(NewRankingActivity.this, collectParm);
			ResponseVO collectVo = CommonUtils.getBeanFromJsonByPost(
					"http://music-service.example/column_new/getcn", ResponseVO.class, collectParm);

			// Every MusicCount with this columnId is updated; a count changes only when its
			// response code is "200", otherwise it keeps its earlier value.
			for (int i = 0; i < musicCounts.size(); i++) {
				if (musicCounts.get(i).getColumnId().equals(columnId)) {
					if (listenVo != null
							&& listenVo.getCode().equals("200")) {
						musicCounts.get(i).setListencn(listenVo.getResponse());
					}
					if (collectVo != null
							&& collectVo.getCode().equals("200")) {
						musicCounts.get(i)
								.setCollectioncn(collectVo.getResponse());
					}
				}
			}

			// Sent whether or not either request succeeded, so the activity redraws in every case.
			sendBroadcast(new Intent("cn.syrotor.imuisc.update_count"));
			return null;
		}

	}
}
