/*
 * Lets the user pick one replacement song from a list passed in by the caller and applies it as a
 * ring tone for a set of people also passed in. onCreate reads both serialized intent extras
 * before building the list, because the adapter wraps the music list and the click handler walks
 * the person list. A tap collects every person's id, asks SetRingToneService to download the
 * chosen music for those ids, then returns the tapped position as an OK result and closes.
 */
package cn.syrotor.imusic.activity.myspace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.model.forta.PersonRing;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.service.SetRingToneService;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ForTaChangeMusicActivity extends Activity {
	
	private TitleRelativeLayout tLayout;
	private ArrayList<PersonRing> personRings;
	private List<Music> musics;
	private Context context;
	private ListView listView;
	private ForTaChangeAdapter maAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changemusic);
		context = this;
		getIntentData();
		initView();
	}
	
	private void getIntentData(){
		Intent intent = getIntent();
		// getCount and the click handler dereference both lists, so a caller that leaves out
		// either extra makes them throw a NullPointerException.
		personRings = (ArrayList<PersonRing>)intent.getSerializableExtra("PersonRings");
		musics = (ArrayList<Music>) intent.getSerializableExtra("Musics");
	}
	
	private void initView() {
		tLayout = (TitleRelativeLayout)findViewById(R.id.changemusic_title);
		tLayout.setTitleTvText("更换歌曲");
		tLayout.setBackbuttonVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.changemusic_list);
		maAdapter = new ForTaChangeAdapter(musics, this);
		listView.setAdapter(maAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Music music = (Music) maAdapter.getItem(position);
				final ArrayList<Integer> ringerIds = new ArrayList<Integer>();
				Iterator<PersonRing> iterator;
				// Ids keep the order of the received list; two people with ids 3 and 8 give the
				// service [3, 8].
				for (iterator = personRings.iterator();iterator.hasNext();) {
					PersonRing personRing = iterator.next();
					ringerIds.add(personRing.getId());
				}
				final SetRingToneService setRingToneService = SetRingToneService
						.getInstance();
				setRingToneService.downloadRingtone(context, music,
						5, ringerIds, "000009");
				
				// No callback is passed to the service, so the result sent back only says which
				// row was tapped, not whether the tone was set.
				Intent intent = new Intent();
				intent.putExtra("position", position);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}
	
	/**
	 * Row adapter over the music list: each row shows the song name and the singer name, and each
	 * row id equals its position.
	 */
	public class ForTaChangeAdapter extends BaseAdapter{

		private List<Music> list;
		private Context context;
		HolderView holderView = null;
		
		public ForTaChangeAdapter(List<Music> list,Context context){
			this.list = list;
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			holderView = null;
			// A recycled row already carries its HolderView in its tag, so only new rows are
			// inflated and searched for their text views.
			if (convertView == null) {
				holderView = new HolderView();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.fortachang_item, null);
				holderView.name = (TextView) convertView
						.findViewById(R.id.musicName);
				holderView.songer = (TextView) convertView
						.findViewById(R.id.songer);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			holderView.name.setText(list.get(position).getMusicName());
			holderView.songer.setText(list.get(position).getSingerName());
			return convertView;
		}
		
		class HolderView {
			
			private TextView name;
			private TextView songer;
		}
	}
}
