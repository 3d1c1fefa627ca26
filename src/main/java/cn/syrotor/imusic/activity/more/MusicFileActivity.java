/*
 * Lists audio files for the user to pick, then opens CutActivity on the chosen file's path and
 * closes. The intent extra cut picks the source: when it is false, initMusicData joins downloaded
 * tracks from the download database with local tracks from MusicUtils, and when it is true,
 * getRecordFile lists the records folder. Both fill mDataList and bind it through
 * MusicFileAdapter, which the click listener indexes by position.
 */
package cn.syrotor.imusic.activity.more;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.db.manager.DownLoadMusicDBManager;
import cn.syrotor.imusic.model.downloadlist.DownLoadInfo;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.util.FileUtil;
import cn.syrotor.imusic.util.MusicUtils;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicFileActivity extends BaseActivity {
	private List<Music> mDataList;
	private ListView musicfile_list;
	private MusicFileAdapter adapter;
	private Context context;
	/**
	 * Set in getFileData from the extra cut, false when the extra is absent.
	 */
	private Boolean isCut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.musicfile);
		context = this;
		initView();
		getFileData();

	}

	/**
	 * Download entries come first, then local tracks; a track is kept only if its file exists.
	 */
	private void initMusicData() {
		mDataList = new ArrayList<Music>();
		DownLoadMusicDBManager db = new DownLoadMusicDBManager(context);
		List<DownLoadInfo> downloadList = db.query();
		
		List<String> slist = new ArrayList<String>();
		List<Music> downloadmusic = new ArrayList<Music>();
		System.out.println("downloadList.size = " + downloadList.size());
		if (downloadList.size() > 0) {
			for (int i = 0; i < downloadList.size(); i++) {
				File f = new File(downloadList.get(i).getMusicItem().getRingtoneAddr());
				if(f.exists()){
					downloadmusic.add(downloadList.get(i).getMusicItem());
					slist.add(downloadList.get(i).getMusicItem().getRingtoneAddr());
				}else{
					// Download rows whose file is gone are deleted from the database while the
					// list is built.
					db.delete(downloadList.get(i));
				}
			}
		}
		
		List<Music> musicList = MusicUtils.getLocalMusicList(this,
				1, null, new String[0]);
		List<Music> musicListadd = new ArrayList<Music>();
		for (int i = 0; i < musicList.size(); i++) {
			// Skips local tracks whose path matches a kept download, so the same file is not
			// listed twice.
			if(!slist.contains(musicList.get(i).getRingtoneAddr())){
				musicListadd.add(musicList.get(i));
			}
		}
		System.out.println("musicListadd-->" + musicListadd.size());
		mDataList.addAll(musicListadd);
		// musicListadd is reused as a scratch list that keeps only the local tracks whose file
		// exists.
		musicListadd.clear();
		for (int i = 0; i < mDataList.size(); i++) {
			File f = new File(mDataList.get(i).getRingtoneAddr());
			if(f.exists()){
				musicListadd.add(mDataList.get(i));
			}
		}
		mDataList.clear();
		mDataList.addAll(downloadmusic);
		mDataList.addAll(musicListadd);
		adapter = new MusicFileAdapter(mDataList, context);
		musicfile_list.setAdapter(adapter);
	}

	private void getFileData() {
		isCut = getIntent().getBooleanExtra("cut", false);
		if (!isCut) {
			initMusicData();
		} else {
			getRecordFile();
		}
	}

	private void getRecordFile() {
		mDataList = new ArrayList<Music>();
		File file = new File(Constant.STORAGE_RECORDS);
		// A missing folder is created and the list stays empty.
		if (!file.exists()) {

			file.mkdirs();
		} else {
			if (file.isDirectory()) {
				mDataList.addAll(FileUtil.forEachFile(file));
			}
		}
		adapter = new MusicFileAdapter(mDataList, context);
		musicfile_list.setAdapter(adapter);
	}

	private void initView() {
		TitleRelativeLayout layout = (TitleRelativeLayout) findViewById(R.id.musicfile_title);
		layout.setTitleTvText("选择歌曲");
		layout.setBackbuttonVisibility(View.VISIBLE);
		musicfile_list = (ListView) findViewById(R.id.musicfile_list);
		musicfile_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Both branches send the same path, so the cut flag does not change what a tap
				// does.
				if (!isCut) {
					Intent intent = new Intent(context,
							CutActivity.class);
					intent.putExtra("path", mDataList.get(position)
							.getRingtoneAddr());
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(context,
							CutActivity.class);
					intent.putExtra("path", mDataList.get(position)
							.getRingtoneAddr());
					startActivity(intent);
					finish();
				}
			}
		});
	}

	class MusicFileAdapter extends BaseAdapter {

		private List<Music> list;
		private Context context;

		public MusicFileAdapter(List<Music> list, Context context) {
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the Music; the click listener reads mDataList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView hv = null;
			// Recycled rows reuse the holder stored in the tag, so the child views are looked up
			// only once per row.
			if (convertView == null) {
				hv = new HolderView();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.groupview, null);
				hv.musicName = (TextView) convertView
						.findViewById(R.id.musicName);
				hv.singer = (TextView) convertView.findViewById(R.id.songer);
				hv.playstatus = (ImageView) convertView
						.findViewById(R.id.playstatus);
				convertView.setTag(hv);
			} else {
				hv = (HolderView) convertView.getTag();
			}
			// The play-status icon is hidden on every row, including recycled ones.
			hv.playstatus.setVisibility(View.GONE);
			hv.musicName.setText(list.get(position).getMusicName());
			hv.singer.setText(list.get(position).getSingerName());
			return convertView;
		}

		class HolderView {
			TextView musicName, singer;
			ImageView playstatus;
		}
	}
}
