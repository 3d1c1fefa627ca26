/*
 * Bound service that owns one MediaPlayer and its own copy of the play queue. Clients reach it
 * through MyBinder, call setPlayQueue, then steer playback with play, next, prev and seek.
 * openCurrent resets the player for the track at mPos and starts asynchronous preparation;
 * onPrepared starts playback only if mPlayWhenPrepared is still set, so taps during buffering just
 * flip that flag. State changes are announced through broadcasts and mirrored in Constant.isPlay,
 * and a PLAYTIME_CHANGE broadcast arms a timer that pauses playback after
 * IMusicApplication.playTime milliseconds.
 */
package cn.syrotor.imusic.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.db.manager.NowPlayingMusicDBManager;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.util.StringUtils;
import cn.syrotor.imusic.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 播放服务：用 MediaPlayer 播放当前列表。http 地址边下边播，其余按本地路径播放。
 * 播放模式 0 列表循环，1 单曲循环，2 随机播放。只在主线程调用。
 */
public class PlayService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnBufferingUpdateListener {

	private static final int MODE_LIST_LOOP = 0;
	private static final int MODE_ONE_LOOP = 1;
	private static final int MODE_RANDOM = 2;

	public class MyBinder extends Binder {
		public PlayService getService() {
			return PlayService.this;
		}
	}

	private final IBinder mBinder = new MyBinder();
	private MediaPlayer mPlayer;
	private List<Music> mQueue = new ArrayList<Music>();
	/**
	 * Index into mQueue. It is -1 until a queue is set, which makes getTrackInfo return null and
	 * play do nothing.
	 */
	private int mPos = -1;
	private int mMode = MODE_LIST_LOOP;
	private boolean mPrepared;// 当前歌曲已准备好
	private boolean mPreparing;// 正在准备（缓冲）
	private boolean mPlayWhenPrepared;// 准备好后是否开始播放
	private boolean mStreaming;// 当前歌曲是网络地址
	private boolean mRecorded;// 已记录在线播放
	private String mPath;// 当前播放地址
	/**
	 * MediaStore album id of a local file, -1 for streams or files that are not found; it is only
	 * passed on in broadcasts.
	 */
	private long mAlbumId = -1;
	/**
	 * Last value from onBufferingUpdate; progress reports 100 instead of this for local files.
	 */
	private int mBufferPercent;
	private final Random mRandom = new Random();
	/**
	 * Created on the service's main thread, so the stop timer also runs there.
	 */
	private final Handler mHandler = new Handler();

	/** 定时停止播放 */
	private final Runnable mStopTask = new Runnable() {
		@Override
		public void run() {
			// Pauses through play(). While buffering, play() clears mPlayWhenPrepared instead, so
			// the track never starts. If playback is already paused, nothing happens.
			if (isPlaying()) {
				play();
			}
		}
	};

	private final BroadcastReceiver mPlayTimeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any pending stop is dropped before rearming, so a changed playTime replaces the old
			// timer and zero cancels it.
			mHandler.removeCallbacks(mStopTask);
			if (IMusicApplication.playTime > 0) {
				mHandler.postDelayed(mStopTask, IMusicApplication.playTime);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnBufferingUpdateListener(this);
		// Unregistered in onDestroy, so the timer reacts only while the service lives.
		registerReceiver(mPlayTimeReceiver, new IntentFilter(Constant.PLAYTIME_CHANGE));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mPlayTimeReceiver);
		mHandler.removeCallbacks(mStopTask);
		// The player cannot be used after release. Constant.isPlay is cleared directly, with no
		// PLAY_CHANGE broadcast.
		mPlayer.release();
		Constant.isPlay = false;
	}

	public List<Music> getQueue() {
		return mQueue;
	}

	public Music getTrackInfo() {
		// Guards both the -1 start value and any index outside the queue.
		return mPos >= 0 && mPos < mQueue.size() ? mQueue.get(mPos) : null;
	}

	public boolean isPlaying() {
		// Before preparation finishes, reports the request to play, so a stream that is still
		// buffering counts as playing.
		return mPrepared ? mPlayer.isPlaying() : mPlayWhenPrepared;
	}

	/** 当前播放位置（毫秒） */
	public int position() {
		return mPrepared ? mPlayer.getCurrentPosition() : 0;
	}

	/** {位置, 时长, 缓冲百分比}，-1 表示未知 */
	public int[] progress() {
		if (!mPrepared) {
			// Example: while a track buffers, progress returns {-1, -1, 0}.
			return new int[] { -1, -1, 0 };
		}
		// Local files report 100 for the buffer, since no buffering updates arrive for them.
		return new int[] { mPlayer.getCurrentPosition(), mPlayer.getDuration(),
				mStreaming ? mBufferPercent : 100 };
	}

	public int getPlayMode() {
		return mMode;
	}

	public void setPlayMode(int mode) {
		mMode = mode;
		// Persists the mode together with the current position.
		CommonUtils.savePlayInfo(this, mMode, mPos);
		notifyState(null);
	}

	/**
	 * 设置播放列表并定位到 pos，play 为 true 时开始播放
	 */
	public void setPlayQueue(List<Music> list, int pos, boolean play) {
		if (list == null || list.isEmpty()) {
			return;
		}
		// Copies the list so later changes to the caller's list cannot shift mPos. An out-of-range
		// pos falls back to the first track: pos 7 in a 5-track list opens track 0.
		mQueue = new ArrayList<Music>(list);
		mPos = pos >= 0 && pos < mQueue.size() ? pos : 0;
		// The queue is saved before opening, so it is stored even if the first track fails to
		// open.
		new NowPlayingMusicDBManager(this).save(mQueue);
		openCurrent(play);
	}

	/** 播放/暂停 */
	public void play() {
		if (getTrackInfo() == null) {
			return;
		}
		if (mPreparing) {
			// Taps while buffering only toggle whether onPrepared will start the track; the
			// preparation itself is not cancelled.
			mPlayWhenPrepared = !mPlayWhenPrepared;
			setPlaying(mPlayWhenPrepared);
			notifyState(null);
		} else if (!mPrepared) {
			openCurrent(true);// 还没打开过或上次出错，重新打开
		} else if (mPlayer.isPlaying()) {
			mPlayer.pause();
			setPlaying(false);
			notifyState(null);
		} else {
			startPlayer();
			setPlaying(true);
			notifyState(null);
		}
	}

	/** 开始播放，网络歌曲第一次开始时记录在线播放 */
	private void startPlayer() {
		mPlayer.start();
		// openCurrent resets mRecorded, so each opened stream is reported once rather than on
		// every resume.
		if (mStreaming && !mRecorded) {
			mRecorded = true;
			Music music = getTrackInfo();
			RecordMessage.onlineMusic(this, music.getContentId(), music.getContentType(),
					TimeUtil.dateToString(new Date()), music.getFileSize(),
					IMusicApplication.NETWORK);
		}
	}

	public void next() {
		if (mQueue.isEmpty()) {
			return;
		}
		// Wraps around: in a 5-track list, next from index 4 goes to 0. Random mode ignores order.
		moveTo(mMode == MODE_RANDOM ? randomPos() : (mPos + 1) % mQueue.size());
	}

	public void prev() {
		if (mQueue.isEmpty()) {
			return;
		}
		// Adding size before the modulo keeps the result non-negative: prev from 0 in a 5-track
		// list gives (0-1+5)%5 = 4.
		moveTo(mMode == MODE_RANDOM ? randomPos() : (mPos - 1 + mQueue.size()) % mQueue.size());
	}

	public void seek(int msec) {
		// Seeks made before preparation finishes are dropped.
		if (mPrepared) {
			mPlayer.seekTo(msec);
		}
	}

	private int randomPos() {
		// With a single track, random mode replays it.
		if (mQueue.size() < 2) {
			return 0;
		}
		// Draws from size-1 slots and shifts any draw at or above mPos up by one, so the current
		// track is skipped and the others stay equally likely. Example: with size 4 and mPos 1,
		// draws 0, 1, 2 map to 0, 2, 3.
		int pos = mRandom.nextInt(mQueue.size() - 1);
		return pos >= mPos ? pos + 1 : pos;// 不重复当前这首
	}

	/** 服务自行换歌（上一首、下一首、播完） */
	private void moveTo(int pos) {
		mPos = pos;
		openCurrent(true);
		// Sent only for changes the service makes itself; setPlayQueue does not send it.
		sendBroadcast(new Intent(Constant.PLAY_CHANG_NEXT));
	}

	private void openCurrent(boolean play) {
		Music music = mQueue.get(mPos);
		// Saved before touching the player, so the position survives even if opening fails.
		CommonUtils.savePlayInfo(this, mMode, mPos);
		// reset returns the player to idle, the only state in which setDataSource is accepted. It
		// also clears every per-track flag from the previous track.
		mPlayer.reset();
		mPrepared = false;
		mPreparing = false;
		mRecorded = false;
		mBufferPercent = 0;
		mPlayWhenPrepared = play;
		mPath = music.getTingAddr();
		// Falls back to the ringtone address when the listening address is empty.
		if (StringUtils.isEmpty(mPath)) {
			mPath = music.getRingtoneAddr();
		}
		// Only paths starting with "http" count as streams; anything else, including null, is
		// treated as a local file.
		mStreaming = mPath != null && mPath.startsWith("http");
		// Must come after mStreaming is set, because getAlbumId reads it to skip the media store
		// query for streams.
		mAlbumId = getAlbumId(mPath);
		setPlaying(play);
		// 不播放时（恢复列表）只定位，按播放时再打开
		if (play) {
			try {
				mPlayer.setDataSource(mPath);
				mPlayer.prepareAsync();
				// Set only after prepareAsync returns, so a source that throws leaves mPreparing
				// false and the next play() reopens the track.
				mPreparing = true;
			} catch (Exception e) {
				// A failed open clears the play request and reports the failure text in the state
				// broadcast.
				mPlayWhenPrepared = false;
				setPlaying(false);
				notifyState(getString(R.string.playback_failed));
				return;
			}
		}
		notifyState(null);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mPreparing = false;
		mPrepared = true;
		// If the user paused during buffering, the player stays prepared but idle, and the next
		// play() takes the start branch.
		if (mPlayWhenPrepared) {
			startPlayer();
			sendBroadcast(new Intent(Constant.PLAY_CHANGE_OK));
			notifyState(null);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mMode == MODE_ONE_LOOP) {
			// Restarts the same track without preparing it again. mRecorded stays set, so no new
			// online record is made.
			mPlayer.start();
		} else {
			// In list and random modes, playback continues without end and wraps at the last
			// track.
			next();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mPreparing = false;
		mPrepared = false;
		mPlayWhenPrepared = false;
		// With the player idle and mPrepared false, the next play() reopens the track from
		// scratch.
		mPlayer.reset();
		setPlaying(false);
		notifyState(getString(R.string.playback_failed));
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion, which would skip to the next track.
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		mBufferPercent = percent;
	}

	/** 先改 Constant.isPlay，再发 PLAY_CHANGE */
	private void setPlaying(boolean playing) {
		Constant.isPlay = playing;
		Intent intent = new Intent(Constant.PLAY_CHANGE);
		// The status extra is 1 for playing and 0 for paused or stopped.
		intent.putExtra("status", playing ? 1 : 0);
		sendBroadcast(intent);
	}

	/** 重发当前播放状态 */
	public void notifyChange() {
		if (getTrackInfo() != null) {
			notifyState(null);
		}
	}

	/** 发送播放状态广播 */
	private void notifyState(String error) {
		Music music = getTrackInfo();
		Intent intent = new Intent(Constant.PLAYSTATE_CHANGED);
		if (music != null) {
			intent.putExtra("track", music.getMusicName());
			intent.putExtra("artist", music.getSingerName());
			intent.putExtra("id", music.getContentId());
			intent.putExtra("iconpath", music.getLogo());
			intent.putExtra("path", mPath);
			intent.putExtra("albumid", mAlbumId);
		}
		// error is null for normal updates and holds the failure text after a failed open or a
		// playback error.
		intent.putExtra("error", error);
		// Follows isPlaying, so it is true while a track buffers with play requested.
		intent.putExtra("playing", isPlaying());
		intent.putExtra("playmode", mMode);
		sendBroadcast(intent);
	}

	/** 本地文件在媒体库中的专辑 id，查不到为 -1 */
	private long getAlbumId(String path) {
		long albumId = -1;
		// Streams and empty paths skip the media store query.
		if (StringUtils.isEmpty(path) || mStreaming) {
			return albumId;
		}
		// Matches the exact file path in the DATA column of external audio.
		Cursor c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media.ALBUM_ID },
				MediaStore.Audio.Media.DATA + "=?", new String[] { path }, null);
		if (c != null) {
			if (c.moveToFirst()) {
				albumId = c.getLong(0);
			}
			c.close();
		}
		return albumId;
	}
}
