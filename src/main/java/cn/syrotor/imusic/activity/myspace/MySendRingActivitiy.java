/*
 * Shows the ringtones carried in the "music" extra so the user can send one as a gift. The "name",
 * "phone" and "columnId" extras are handed to the adapter along with the list. Tapping a row calls
 * adapter.send with that row's position.
 */
package cn.syrotor.imusic.activity.myspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.adapter.MySendRingAdapter;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.model.recommend.hot.MusicInfo;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.util.List;

public class MySendRingActivitiy extends BaseActivity{
	private MySendRingAdapter adapter;
	private ListView sendListView;
	private TitleRelativeLayout tLayout;
	private List<Music> list;
	private String phone;
	private String name;
	private String columnId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mysendring);
		// Must run before initView, because the adapter is built from the list and extras loaded
		// here.
		getInitData();
		initView();
	}

	private void getInitData() {
		Intent intent = this.getIntent();
		MusicInfo musicInfo = (MusicInfo) intent.getSerializableExtra("music");
		name = intent.getStringExtra("name");
		phone = intent.getStringExtra("phone");
		columnId = intent.getStringExtra("columnId");
		// A missing "music" extra makes musicInfo null, and this dereference fails.
		list = musicInfo.getResponse();
	}	
	private void initView() {
		tLayout = (TitleRelativeLayout) findViewById(R.id.mysendring_title);
		tLayout.setBackbuttonVisibility(View.VISIBLE);
		tLayout.setTitleTvText("赠送彩铃");
		sendListView = (ListView) findViewById(R.id.mysendring_list);
		
		System.out.println("m-->" + phone);
		adapter = new MySendRingAdapter(list, this, name, phone,	columnId);
		sendListView.setAdapter(adapter);
		sendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is passed straight through, so it indexes the same list the
				// adapter was built with.
				adapter.send(position);
			}
		});
	}
}
