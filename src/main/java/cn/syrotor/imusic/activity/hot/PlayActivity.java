/*
 * Drives the music playback screen: it binds to PlayService through MusicUtils and shows a
 * two-page ViewPager (a PlayNowplayingView and a lyric page). It runs a looping Handler tick that
 * moves the lyric line and progress bar while the activity is started. PLAYSTATE_CHANGED
 * broadcasts refresh the title, artist, play animation, play-mode icon, singer image and lyrics.
 * Lyrics come from an AsyncTask that caches the track's lyric text as a file under
 * Constant.STORAGE_LYRICS and parses it. Favourite state is read and toggled through
 * MySpaceService callbacks that repaint mIb_fav.
 */
package cn.syrotor.imusic.activity.hot;

import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.dialog.AboutDialog;
import cn.syrotor.imusic.lyric.LrcInfo;
import cn.syrotor.imusic.lyric.LrcParceUtil;
import cn.syrotor.imusic.lyric.Sentence;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.service.ColumnService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.service.MySpaceService;
import cn.syrotor.imusic.service.PlayService;
import cn.syrotor.imusic.service.RecordMessage;
import cn.syrotor.imusic.service.SetRingToneService;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.util.FileUtil;
import cn.syrotor.imusic.util.ImageUtil;
import cn.syrotor.imusic.util.MusicUtils;
import cn.syrotor.imusic.util.StringUtils;
import cn.syrotor.imusic.util.TimeUtil;
import cn.syrotor.imusic.util.net.ImageTask;
import cn.syrotor.imusic.widget.LrcView;
import cn.syrotor.imusic.widget.PlayNowplayingView;

import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放界面
 */

public class PlayActivity extends BaseActivity implements View.OnClickListener {
	private LocalActivityManager mLam;
	protected PlayService mPlayService;
	private MusicUtils.ServiceToken mToken;

	private boolean isRemoteSong;// 是否是远程歌曲,远程歌曲可以进行下载等操作
	private String mTrackName;// 歌曲名
	private String mTrackPath;// 歌曲路径
	private boolean mShowCrbtInfo;// 是否显示彩铃信息

	// 喜欢，播放模式，上一首，播放，下一首，彩铃，分享,播放列表
	private TextView mTv_nowPlayTitle;// 当前播放歌曲名称
	/**
	 * Static copy of the current instance, set in onCreate and handed out by getmContext; it holds
	 * whichever PlayActivity was created last.
	 */
	protected static Context mContext;
	private TextView mTv_nowPlayTitle_name;// 当前播放歌手
	private ImageButton mIb_fav;
	private ImageButton mIb_mode;
	private ImageButton mIb_play;
	private ImageButton mIb_next;
	private ImageButton mIb_prev;
	private ImageButton mIb_caizhen;
	private ImageButton mIb_share;
	private ImageButton mIb_nowPlayingList;// 当前播放列表
	private SeekBar mSb_playProgress;// 播放进度条
	private TextView mTv_runTime;// 播放时间
	private TextView mTv_totalTime;// 播放总时间

	private ImageView play_ALM_pic;
	private ImageView play_pic_lines;
	private AnimationDrawable play_anim;
	/**
	 * Starts the play button's frame animation and shows the record lines; initContentView posts
	 * to it instead of calling start directly, so the work runs after onCreate has returned.
	 */
	private Handler playhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			play_anim.start();
			play_pic_lines.setVisibility(View.VISIBLE);
		}
	};

	private PlayNowplayingView mNowplayingView;
	private LrcView mLrcView;// 歌词显示
	/**
	 * Message 0 is a self-rescheduling tick every 100 ms, started in onStart and removed in
	 * onStop; lyrics advance only while the service is bound and playing, but the progress bar is
	 * refreshed on every tick. Message 1 only schedules the first tick 300 ms later.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 1:
				mHandler.sendEmptyMessageDelayed(0, 300);
				break;
			case 0:
				if (mPlayService != null && mPlayService.isPlaying()) {
					// 显示歌词
					int offset = mPlayService.position();
					mLrcView.getCurrIndex(offset);
					mLrcView.invalidate();
				}
				// 更新时间
				updatePlayProgress();
				mHandler.sendEmptyMessageDelayed(0, 100);
				break;
			default:
				break;
			}
		}
	};

	private MySpaceService mySpaceService;
	// 信息菜单
	private ViewPager mPager;
	private ArrayList<View> mPagerList;
	private ImageView[] mPageIndexs;

	/** When creating activity entrance */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		mContext = this;
		// 服务初始化
		mySpaceService = MySpaceService.getInstance();

		// Child-activity manager created with single set to false; its create, resume and pause
		// are forwarded from this activity's matching callbacks, and getLam exposes it.
		mLam = new LocalActivityManager(this, false);
		mLam.dispatchCreate(savedInstanceState);

		// Binding is asynchronous, so mPlayService stays null until onServiceConnected runs; code
		// that reads it must either check for null or run after a user action or broadcast.
		mToken = MusicUtils.bindToService(this, connection);

		Intent intent_play = getIntent();
		// Chooses the first page: the extra missing or true opens page 0 (now playing), false
		// opens page 1 (lyrics).
		mShowCrbtInfo = intent_play.getBooleanExtra("crbt_view", true);
		// Must run before initContentView, which reads the album image and line views out of the
		// mNowplayingView created here.
		initViewPager();
		initContentView();

		// 歌曲信息查询及显示
		if (MusicUtils.getTrackInfo() != null) {
			withIdToImage(this, MusicUtils.getTrackInfo());
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.syrotor.imusic.PLAYSTATE_CHANGED");
		filter.addAction("cn.syrotor.imusic.FAVORITE_CHANGED");
		filter.addAction("cn.syrotor.imusic.ACTION_LOGIN_REGIST");
		// Paired with unregisterReceiver in onDestroy; the filter covers the three actions handled
		// in receiver.onReceive.
		registerReceiver(receiver, filter);
		RecordMessage.contentRecord(this, "000005");
	}

	public static Context getmContext() {
		return mContext;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the three registrations made in onCreate and initViewPager: the now-playing
		// view's receiver, this activity's receiver and the service binding.
		mNowplayingView.unregisterBroadcast();
		unregisterReceiver(receiver);
		MusicUtils.unbindFromService(mToken);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mHandler.removeMessages(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
		mLam.dispatchResume();
		Music mymusic = MusicUtils.getTrackInfo();
		if (mymusic != null) {
			// The "normal" drawable marks a collected track and "pressed" an uncollected one, the
			// same mapping used by updateFavorite and isCollect.
			CommonUtils.updateMusicFavStatus(mContext, mymusic, mIb_fav,
					R.drawable.yd_icon_playbar_favs_normal,
					R.drawable.yd_icon_playbar_favs_pressed);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
		mLam.dispatchPause(isFinishing());
	}

	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			event.getKeyCode();
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		// Every dialog id produces the same AboutDialog.
		return new AboutDialog(this);
	}

	@Override
	public void onClick(final View v) {
		// May be null when nothing is loaded; only the ringtone case checks it, the share helper
		// receives it as is.
		final Music mymusic = MusicUtils.getTrackInfo();
		switch (v.getId()) {
		case R.id.btn_prev:
			MusicUtils.prev();
			break;
		case R.id.btn_play:
			MusicUtils.play();
			break;
		case R.id.btn_next:
			MusicUtils.next();
			break;
		case R.id.btn_rington:// 设置彩铃
			if (mymusic != null) {
				SetRingToneService rst = SetRingToneService.getInstance();
				rst.downloadTrack(mContext, mymusic, "1", "000005");
			}
			break;
		case R.id.btn_share:// 分享
			CommonUtils.sendShareMessageContent(mContext, mymusic);
			break;
		case R.id.play_nowplaying_playlist_btn:
			runNowPlayingListActivity();
			break;
		case R.id.play_fav_ib:
			updateFavorite();
			break;
		case R.id.play_mode_ib:
			// The icon is not changed here; updatePlayMode repaints it when a later
			// PLAYSTATE_CHANGED broadcast carries a "playmode" extra.
			MusicUtils.setPlayMode(true);
			break;
		}
	}

	private void initContentView() {
		// 标题
		mTv_nowPlayTitle = (TextView) findViewById(R.id.play_nowplaying_title_tv);
		mTv_nowPlayTitle_name = (TextView) findViewById(R.id.play_nowplaying_title_tv_name);
		mIb_nowPlayingList = (ImageButton) findViewById(R.id.play_nowplaying_playlist_btn);
		mIb_nowPlayingList.setOnClickListener(this);
		// 进度条
		mSb_playProgress = (SeekBar) findViewById(R.id.play_progress_sb);
		mSb_playProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);
		mTv_runTime = (TextView) findViewById(R.id.play_runtime_tv);
		mTv_totalTime = (TextView) findViewById(R.id.play_totaltime_tv);

		// 唱片图片
		play_ALM_pic = mNowplayingView.getPlay_pic();
		play_pic_lines = mNowplayingView.getmAlbum_pic_line();
		// Shows the default rounded image until withIdToImage delivers the singer picture.
		setbgImageView(null);

		mIb_fav = (ImageButton) findViewById(R.id.play_fav_ib);
		mIb_fav.setOnClickListener(this);

		mIb_mode = (ImageButton) findViewById(R.id.play_mode_ib);
		mIb_mode.setOnClickListener(this);

		mIb_play = (ImageButton) findViewById(R.id.btn_play);
		mIb_play.setOnClickListener(this);
		// The cast requires the play button's drawable in the layout to be an AnimationDrawable.
		play_anim = (AnimationDrawable) mIb_play.getDrawable();
		if (Constant.isPlay) {
			playhandler.sendEmptyMessage(0);
		}
		mIb_prev = (ImageButton) findViewById(R.id.btn_prev);
		mIb_prev.setOnClickListener(this);

		mIb_next = (ImageButton) findViewById(R.id.btn_next);
		mIb_next.setOnClickListener(this);

		mIb_caizhen = (ImageButton) findViewById(R.id.btn_rington);
		mIb_caizhen.setOnClickListener(this);

		mIb_share = (ImageButton) findViewById(R.id.btn_share);
		mIb_share.setOnClickListener(this);
	}

	// 页面增加到viewpager 中
	private void initViewPager() {
		mPagerList = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		this.mNowplayingView = new PlayNowplayingView(this);
		mPagerList.add(this.mNowplayingView);
		View lyricView = inflater.inflate(R.layout.play_lyric, null);
		mPagerList.add(lyricView);
		initLyric(lyricView);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new MyAdapter());
		// Uses the flag read in onCreate, so mShowCrbtInfo must be set before initViewPager runs.
		mPager.setCurrentItem(mShowCrbtInfo ? 0 : 1);
		mPager.setOnPageChangeListener(new MyListener());
		// One indicator ImageView per pager page; MyListener highlights the entry whose index
		// matches the selected page.
		int[] pageIndexResid = new int[] { R.id.page_index1, R.id.page_index2 };
		this.mPageIndexs = new ImageView[pageIndexResid.length];
		for (int i = 0; i < this.mPageIndexs.length; i++) {
			this.mPageIndexs[i] = (ImageView) findViewById(pageIndexResid[i]);
		}
	}

	// 歌词初始化
	private void initLyric(View lyricView) {
		this.mLrcView = (LrcView) lyricView.findViewById(R.id.lrcView1);
		this.mLrcView.setBackgroundColor(this.getResources().getColor(
				R.color.radio_title_bg));
		// Same 320x480 size that LoadLyricTask passes to every LrcInfo it builds.
		this.mLrcView.setLrcViewSize(320, 480);
		// With a null id the task returns null before touching mPlayService, which may not be
		// bound yet; the view is only cleared by onPreExecute.
		updateLyric(null);
	}

	/**
	 * 加载歌词
	 * 
	 * @param songid
	 */
	private void updateLyric(String songid) {
		new LoadLyricTask().execute(songid);
	}

	/**
	 * 歌词加载
	 */

	private class LoadLyricTask extends AsyncTask<String, Void, LrcInfo> {

		/**
		 * A null result (empty song id) leaves the view's current lyrics as they are.
		 */
		@Override
		protected void onPostExecute(LrcInfo result) {
			// The view is handed the parsed lyrics on the main thread, where it is drawn.
			if (result != null) {
				mLrcView.setLrcInfo(result);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the background load, passing the track name from the
			// last broadcast.
			mLrcView.stopShowing(getTrackName());
		}

		@Override
		protected LrcInfo doInBackground(String... params) {
			// Trace: if the network check reports a problem, or the service has no track info,
			// strLrc stays null and an empty LrcInfo is returned; a null lyric field becomes ""
			// and also yields empty lyrics; only non-empty text reaches the file step.
			if (!StringUtils.isEmpty(params[0])) {
				// 解析歌词

				LrcParceUtil lp = new LrcParceUtil();
				String strLrc = null;
				if (!CommonUtils.isNetworkStatusUnnormal(
						IMusicApplication.getAppContext(), false, false)) {
					if (mPlayService.getTrackInfo() != null) {
						if (mPlayService.getTrackInfo().getLrcAddr() != null) {
							strLrc = mPlayService.getTrackInfo().getLrcAddr();
						} else
							strLrc = "";
					}
					System.out.println("strlrc-->" + strLrc);
				}

				if (StringUtils.isEmpty(strLrc)) {
					List<Sentence> list = new ArrayList<Sentence>();
					return new LrcInfo(list, 320, 480);
				} else {
					// The cache file is named after the track name, falling back to the song id
					// when the name is empty.
					String path = getTrackName();
					if (StringUtils.isEmpty(path))
						path = params[0];
					FileOutputStream fos = null;
					File file1 = new File(Constant.STORAGE_LYRICS + path);
					// A name containing separators or ".." could resolve outside the lyrics
					// folder; such names get empty lyrics and no file is written.
					if (!isInsideLyricsFolder(file1)) {
						List<Sentence> list = new ArrayList<Sentence>();
						return new LrcInfo(list, 320, 480);
					}
					// An existing file is reused unchanged, so text fetched now is only written
					// the first time a name is seen.
					if (!file1.exists()) {
						File parent = file1.getParentFile();
						if (!parent.exists()) {
							parent.mkdirs();
						}
						try {
							fos = new FileOutputStream(file1);
							if (strLrc != null && !"".equals(strLrc)) {
								fos.write(strLrc.getBytes("utf-8"));
							} else {
								fos.write("unknown".getBytes("utf-8"));
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
							// Only the permission-denied message for this exact path is
							// additionally passed to printDebugInfo; every IOException is still
							// printed and parsing is attempted afterwards.
							if (e.toString()
									.equals("java.io.FileNotFoundException: "
											+ Constant.STORAGE_LYRICS + path
											+ ": open failed: EACCES (Permission denied)")) {
								CommonUtils.printDebugInfo("写入歌词文件失败 : "
										+ e.toString());
							}

						} finally {
							if (fos != null) {
								try {
									fos.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
					List<Sentence> list = lp.parseFile(Constant.STORAGE_LYRICS
							+ path);

					return new LrcInfo(list, 320, 480);
				}
			}
			return null;
		}

	}

	/**
	 * Compares canonical paths so "." and ".." segments and links are resolved before the prefix
	 * test; the separator is appended so that a sibling folder whose name merely starts with the
	 * same text (for example lyrics2 beside lyrics) does not pass. Any IOException counts as
	 * outside.
	 */
	private static boolean isInsideLyricsFolder(File file) {
		try {
			String base = new File(Constant.STORAGE_LYRICS).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The binder is cast to PlayService.MyBinder, so this only works for the service bound
			// by MusicUtils.bindToService.
			mPlayService = ((PlayService.MyBinder) service).getService();
		}

		public void onServiceDisconnected(ComponentName classname) {
			// Only logs; mPlayService keeps its last reference.
			Log.i("", "service has been stopped!!");
		}
	};

	/**
	 * Applies one PLAYSTATE_CHANGED intent: reads extras track, path, artist, playing, error, id
	 * and playmode, updates labels and animation, shows any error as a toast, then re-queries
	 * favourite state, singer image and lyrics.
	 */
	private void updateView(Intent intent) {
		System.out.println("歌曲变更后检查是否有收藏");
		Music mymusic = MusicUtils.getTrackInfo();
		updateFavoriteStatus();
		mTrackName = intent.getStringExtra("track");
		mTrackPath = intent.getStringExtra("path");
		String artist = intent.getStringExtra("artist");

		mTv_nowPlayTitle.setText(mTrackName + "");
		if (artist == null)
			artist = "";
		mTv_nowPlayTitle_name.setText(artist + "");

		boolean b = intent.getBooleanExtra("playing", false);
		if (b) {
			play_anim.start();
			play_pic_lines.setVisibility(View.VISIBLE);
		} else {
			play_anim.stop();
			play_pic_lines.setVisibility(View.GONE);
		}
		String error = intent.getStringExtra("error");
		if (!StringUtils.isEmpty(error)) {
			CommonUtils.showToast(mContext, error);
		}
		if (mNowplayingView != null) {
			mNowplayingView.updateContent(intent);
			withIdToImage(this, mymusic);

		}
		updateLyric(intent.getStringExtra("id"));
		// The default -1 matches no case in updatePlayMode, so an intent without "playmode" leaves
		// the icon as it was.
		updatePlayMode(intent.getIntExtra("playmode", -1));

	}

	/**
	 * 进入当前列表
	 */
	private void runNowPlayingListActivity() {
		Intent intent = new Intent(this, PlayingListActivity.class);
		// Requires a bound service and a queue whose runtime type is ArrayList, since the list is
		// passed as a Serializable extra.
		ArrayList<Music> musics = (ArrayList<Music>) mPlayService.getQueue();
		intent.putExtra("music", musics);
		startActivity(intent);
		this.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
	}

	/**
	 * 收藏
	 */
	private void updateFavorite() {

		// Local tracks are refused; otherwise the cached isCollect flag decides between removing
		// and adding, and the icon and flag change only after the server call reports success.
		final Music trackInfo = MusicUtils.getTrackInfo();
		if (trackInfo != null) {
			if (trackInfo.isLocalMusic()) {
				CommonUtils.showToast(mContext, "本地歌曲无需收藏！");// 本地歌曲
			} else // 已经收藏情况下，取消收藏
			if (trackInfo.isCollect()) {
				mySpaceService.delCollect(mContext, trackInfo.getContentId(),
						new INetComplete() {

							@Override
							public void complete(boolean isSuc, Object obj) {
								// Removal also requires a non-null response object to count as
								// success, unlike the add branch below.
								if (isSuc && obj != null) {
									trackInfo.setCollect(false);
									CommonUtils
											.showToast(mContext,
													R.string.toast_cancel_fav_music_suc);
									mIb_fav.setImageResource(R.drawable.yd_icon_playbar_favs_pressed);
								} else {
									CommonUtils
											.showToast(mContext,
													R.string.toast_cancel_fav_music_failed);
								}
							}

						});
			} else {
				mySpaceService.collectMusic(mContext,
						trackInfo.getContentId(), new INetComplete() {

							@Override
							public void complete(boolean isSuc, Object obj) {
								if (isSuc) {
									trackInfo.setCollect(true);
									mIb_fav.setImageResource(R.drawable.yd_icon_playbar_favs_normal);
									CommonUtils.showToast(mContext,
											R.string.toast_fav_music_suc);
								} else {
									CommonUtils.showToast(mContext,
											R.string.toast_fav_music_failed);
								}
							}

						});
			}
		}
	}

	/**
	 * Runs on the main thread; the login action is accepted by the filter but does nothing.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("cn.syrotor.imusic.PLAYSTATE_CHANGED".equals(action)) {
				System.out.println("PLAYSTATE_CHANGED");
				updateView(intent);
			} else if ("cn.syrotor.imusic.FAVORITE_CHANGED".equals(action)) {
				updateFavoriteStatus();
			} else if ("cn.syrotor.imusic.ACTION_LOGIN_REGIST".equals(action)) {

			}
		}

	};

	/**
	 * 更新收藏图标
	 */
	private void updateFavoriteStatus() {
		// Nothing happens when no track is loaded, so the icon keeps its previous state.
		final Music myMusic = MusicUtils.getTrackInfo();
		if (myMusic != null) {
			this.isCollect(myMusic);
		}
	}

	/**
	 * 刷新模式按钮
	 * 
	 * @param mode
	 */
	private void updatePlayMode(int mode) {
		// Values 0, 1 and 2 select the list-loop, one-loop and random-loop selectors; any other
		// value leaves the icon unchanged.
		switch (mode) {
		case 0:
			mIb_mode.setImageResource(R.drawable.selector_playbar_listloop);
			break;
		case 1:
			mIb_mode.setImageResource(R.drawable.selector_playbar_oneloop);
			break;
		case 2:
			mIb_mode.setImageResource(R.drawable.selector_playbar_randloop);
			break;
		}
	}

	/**
	 * Update time control
	 */
	private void updatePlayProgress() {
		// Update the progress bar
		int[] progressInfo = MusicUtils.progress();
		int position = progressInfo[0];
		int duration = progressInfo[1];
		int cachePercent = progressInfo[2];
		if (position != -1 && duration != -1) {
			mSb_playProgress.setMax(duration);
			mSb_playProgress.setProgress(position);
			// Scales the percentage to the bar's millisecond range, for example 40 percent of a
			// 200000 ms track gives a secondary progress of 80000.
			mSb_playProgress.setSecondaryProgress(cachePercent * duration / 100);
			mTv_runTime.setText(TimeUtil.milliSecondToStr(position));
			mTv_totalTime.setText(TimeUtil.milliSecondToStr(duration));
		} else {
			// Without timing the bar falls back to a 0 to 100 scale so the percentage is shown
			// directly; the total-time label keeps its last text.
			mSb_playProgress.setMax(100);
			mSb_playProgress.setProgress(0);
			mSb_playProgress.setSecondaryProgress(cachePercent);
			mTv_runTime.setText(TimeUtil.milliSecondToStr(0L));
		}
	}

	private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeks only when the finger is released, using the bar value, which is in
			// milliseconds whenever updatePlayProgress has set max to the duration.
			MusicUtils.seek(seekBar.getProgress());
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}
	};

	/**
	 * Serves the two prebuilt views from mPagerList; instantiateItem returns the view itself,
	 * which is why isViewFromObject is an identity check, and destroyItem only detaches it so it
	 * can be re-added.
	 */
	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPagerList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mPagerList.get(position));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mPagerList.get(position), 0);
			return mPagerList.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Paints the selected index blue and every other index gray.
			for (int i = 0; i < mPageIndexs.length; i++) {
				mPageIndexs[position]
						.setBackgroundResource(R.drawable.player_icon_slidepo_blue);
				if (position != i) {
					mPageIndexs[i]
							.setBackgroundResource(R.drawable.player_icon_slidepo_gray);
				}
			}
		}

	}

	public LocalActivityManager getLam() {
		return mLam;
	}

	public String getTrackName() {
		return mTrackName;
	}

	public String getTrackPath() {
		return mTrackPath;
	}

	public boolean isCanDownload() {
		return isRemoteSong;
	}

	private void withIdToImage(final Context context, final Music mymusic) {
		// Looks up a picture URL by singer name; a file with the URL's file name under
		// Constant.STORAGE_IMAGE is reused, otherwise it is downloaded first. A failed lookup or
		// JSON error leaves the current image in place, and an empty URL restores the default.
		if (mymusic != null) {
			// 服务初始化
			ColumnService columnService = ColumnService.getInstance();
			columnService.getImage(null, mymusic.getSingerName(),
					new INetComplete() {
						@Override
						public void complete(boolean isSuc, Object obj) {
							if (isSuc) {
								try {
									JSONObject object = new JSONObject(obj
											.toString());
									String url = object.getString("url");
									if (StringUtils.isEmpty(url)) {
										setbgImageView(null);

									} else {
										String url_name = url;
										final String path = Constant.STORAGE_IMAGE
												.concat(FileUtil
														.getFileName(url_name));
										File file = new File(path);

										if (file.exists()) {
											// 字节读取本地图片，节省内存。
											Bitmap bm = ImageUtil
													.getBitmapFromFile(path, 0,
															0);
											setbgImageView(bm);
										} else {
											FileUtil.isExistFolder(file
													.getParent());
											ImageTask imgTask = new ImageTask(
													context,
													url,
													path,
													new ImageTask.IImageDownloader() {

														@Override
														public void downloadComplete(
																File file) {
															// A missing download falls back to the default image
															// before the decode from path below is attempted.
															if (file == null
																	|| !file.exists()) {
																setbgImageView(null);
															}

															Bitmap bm = ImageUtil
																	.getBitmapFromFile(
																			path,
																			0, 0);
															setbgImageView(bm);
														}

													});
											imgTask.execute();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}
					});
		}
	}

	// 设置背景图片
	private void setbgImageView(Bitmap bitmap) {
		// Null selects the bundled default picture, so callers pass null to reset; before
		// initContentView sets play_ALM_pic nothing is drawn.
		if (bitmap == null) {
			Resources res = getResources();
			BitmapDrawable bd = (BitmapDrawable) res
					.getDrawable(R.drawable.play_default1);
			bitmap = bd.getBitmap();
		}
		if (play_ALM_pic != null)
			play_ALM_pic.setImageBitmap(CommonUtils
					.getRoundedCornerBitmap(bitmap));
	}

	// 收藏
	private void isCollect(final Music mymusic) {
		// Local tracks always show the uncollected icon; remote ones ask the server and store its
		// "collect" flag on the Music so updateFavorite can later choose add or remove.
		if (mymusic.isLocalMusic()) {
			mIb_fav.setImageResource(R.drawable.yd_icon_playbar_favs_pressed);
		} else {
			mySpaceService.isCollect(this, mymusic.getContentId(),
					new INetComplete() {
						@Override
						public void complete(boolean isSuc, Object obj) {
							int collect_image = R.drawable.yd_icon_playbar_favs_pressed;
							if (isSuc) {
								try {
									JSONObject object = new JSONObject(obj
											.toString());
									boolean iscollect = object
											.getBoolean("collect");
									mymusic.setCollect(iscollect);
									collect_image = mymusic.isCollect() ? R.drawable.yd_icon_playbar_favs_normal
											: R.drawable.yd_icon_playbar_favs_pressed;
									mIb_fav.setImageResource(collect_image);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								// A failed query shows the uncollected icon without touching the
								// stored flag; a JSON error leaves both unchanged.
								mIb_fav.setImageResource(collect_image);
							}
						}
					});
		}
	}
}
