/*
 * Shows the ranking columns. A list cached in the local database is shown first. A RankingTask
 * then posts to the tops endpoint with the login parameters, and a non-null response replaces the
 * list, the cache and the adapter. While the task runs the list is hidden behind a loading view. A
 * null result shows a no-network panel, and its retry button starts a new task. Tapping a row
 * opens SongListActivity with that row's column id and name.
 */
package cn.syrotor.imusic.activity.ringlib;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.activity.hot.SongListActivity;
import cn.syrotor.imusic.db.manager.RankingDBMamager;
import cn.syrotor.imusic.model.ringlib.ranking.Ranking;
import cn.syrotor.imusic.model.ringlib.ranking.response;
import cn.syrotor.imusic.service.LoginService;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.widget.ImageViewEx;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class RankingListActivity extends BaseActivity {
	private ListView ranking_list;
	private RankingDBMamager rankingDBMamager;
	private RankingAdapter rankingAdapter;
	private List<response> ranking;
	private TitleRelativeLayout tLayout;
	private View empty_ll;
	private LinearLayout empty_lin_load;
	private LinearLayout empty_lin_nonetwork;
	private Button btn_retry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.rankinglist);
		rankingDBMamager = new RankingDBMamager(this);
		// The cached list may be null. The adapter is attached only when it is not, because
		// getCount reads ranking.size().
		ranking = rankingDBMamager.getRankingList();
		initView();
		if (ranking != null) {
			System.out.println("buweikong?"+ranking.size());
			rankingAdapter = new RankingAdapter();
			ranking_list.setAdapter(rankingAdapter);
		}
		// The fetch runs even when the cache has rows. onPreExecute therefore hides the cached
		// list until the request ends.
		new RankingTask()
				.execute("http://music-service.example/column_new/tops");

	}

	private void initView() {

		tLayout = (TitleRelativeLayout) findViewById(R.id.ranking_title);
		tLayout.setTitleTvText("排行榜");
		tLayout.setBackbuttonVisibility(View.VISIBLE);

		ranking_list = (ListView) findViewById(R.id.rankinglist);
		ranking_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent intent = new Intent(RankingListActivity.this,
						SongListActivity.class);
				// The position indexes the ranking field directly. This matches the row because
				// the adapter reads the same field.
				intent.putExtra("ColumnId", ranking.get(position).getColumnId());
				intent.putExtra("titleName", ranking.get(position).getName());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			}
		});

		empty_ll = findViewById(R.id.rankingList_empty_ll);
		empty_lin_load = (LinearLayout) empty_ll
				.findViewById(R.id.empty_list_loading_layout);
		empty_lin_nonetwork = (LinearLayout) empty_ll
				.findViewById(R.id.empty_list_prompt_layout);
		btn_retry = (Button) empty_ll.findViewById(R.id.btn_retry);
		// A new RankingTask is created for every retry, since an AsyncTask instance can be
		// executed only once.
		btn_retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new RankingTask()
						.execute("http://music-service.example/column_new/tops");

			}
		});

	}

	/**
	 * Holds the two child views of a row and is stored as the row's tag, so a recycled row skips
	 * findViewById.
	 */
	class ItemView {
		ImageViewEx img;
		TextView tv;
	}

	class RankingAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the outer field at call time, so the count follows whatever list ranking
			// currently points to.
			return ranking.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the response object; code that needs the data
			// indexes ranking itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ItemView itemView;
			// A null convertView means no recycled row is available, so a new row is inflated and
			// its holder attached.
			if (convertView == null) {
				itemView = new ItemView();
				convertView = LayoutInflater.from(RankingListActivity.this).inflate(
						R.layout.ranking_item, null);
				itemView.img = (ImageViewEx) convertView
						.findViewById(R.id.ranking_lv_img);
				itemView.tv = (TextView) convertView.findViewById(R.id.ranking_lv_tx);
				convertView.setTag(itemView);
			} else {
				itemView = (ItemView) convertView.getTag();
			}
			itemView.img.loadImageResource(ranking.get(position).getImageUrl(),
					null);
			itemView.tv.setText(ranking.get(position).getName());

			return convertView;
		}

	}

	class RankingTask extends AsyncTask<String, Void, Object> {

		@Override
		protected void onPreExecute() {
		
			ranking_list.setVisibility(View.GONE);
			// Showing loading and hiding the no-network panel also resets the screen when a retry
			// starts from the failure state.
			empty_lin_load.setVisibility(View.VISIBLE);
			empty_lin_nonetwork.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(String... params) {
			// The parameter list is built fresh on each run and filled by LoginService before the
			// POST. The response is parsed into a Ranking, and onPostExecute treats a null return
			// as a failed request.
			List<NameValuePair> parm = new ArrayList<NameValuePair>();
			LoginService.addParams(RankingListActivity.this, parm);
			return CommonUtils.getBeanFromJsonByPost(params[0], Ranking.class,
					parm);
		}

		@Override
		protected void onPostExecute(Object result) {
			
			ranking_list.setVisibility(View.VISIBLE);
			// INVISIBLE hides the loading view but keeps its layout space, unlike GONE.
			empty_lin_load.setVisibility(View.INVISIBLE);
			if (result != null) {
				Ranking mRanking = (Ranking) result;
				System.out.println("mranking"+mRanking.getResponse().size());
				// != compares list references, not contents. This branch runs whenever the parsed
				// list is a different object from the one held, then persists it and rebuilds the
				// adapter.
				if (ranking != mRanking.getResponse()) {
					System.out.println("保存");
					ranking = mRanking.getResponse();
					rankingDBMamager.save(ranking);
					rankingAdapter = new RankingAdapter();
					ranking_list.setAdapter(rankingAdapter);
				} else {
					System.out.println("相同");

				}
			} else {
				// On failure the list is hidden even when cached rows were loaded in onCreate.
				ranking_list.setVisibility(View.GONE);
				empty_lin_nonetwork.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}

	}
}
