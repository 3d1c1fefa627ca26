/*
 * Previews an audio URI in this activity's own MediaPlayer. open resets the player and the UI,
 * pauses the app's music if it is playing and starts async preparation. onPrepared then sets the
 * seek bar maximum to the duration, starts playback and starts a 200 ms progress loop on the main
 * handler. mPrepared gates every call that needs a prepared player: play/pause, seeking, progress
 * reads and pausing on stop. Errors show a toast and finish, and onDestroy stops the loop before
 * releasing the player.
 */
package cn.syrotor.imusic.activity.hot;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.util.HotUtils;
import cn.syrotor.imusic.util.MusicUtils;
import cn.syrotor.imusic.util.StringUtils;

/**
 * 试听界面（cn.syrotor.imusic.VIEW）：用自己的 MediaPlayer 播放传入的音频地址。
 * extra：musicName（标题，多为空）、track（Music，标题取 singerName）、order（显示订购彩铃按钮）。
 */
public class AudioPreviewActivity extends BaseActivity implements View.OnClickListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

	private MediaPlayer mPlayer;
	private boolean mPrepared;
	private Music mTrack;
	private TextView mTitle;
	private ImageView mOrder;
	private ImageButton mPlayPause;
	private SeekBar mSeekBar;
	private View mLoading;

	private Handler mHandler = new Handler();
	// 每 200ms 刷新一次进度
	private Runnable mProgressTask = new Runnable() {
		@Override
		public void run() {
			// Reading is skipped while unprepared, but the task keeps rescheduling; only
			// removeCallbacks in open or onDestroy ends it.
			if (mPrepared) {
				mSeekBar.setProgress(mPlayer.getCurrentPosition());
			}
			mHandler.postDelayed(this, 200);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.audiopreview);
		mTitle = (TextView) findViewById(R.id.audiopreview_title);
		mOrder = (ImageView) findViewById(R.id.audiopreview_order_iv);
		mOrder.setOnClickListener(this);
		mPlayPause = (ImageButton) findViewById(R.id.playpause);
		mPlayPause.setOnClickListener(this);
		mLoading = findViewById(R.id.loading);
		mSeekBar = (SeekBar) findViewById(R.id.progress);
		mSeekBar.setOnSeekBarChangeListener(mSeekListener);
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnBufferingUpdateListener(this);
		open(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		open(intent);
	}

	/** 按 intent 的数据和 extra 开始试听 */
	private void open(Intent intent) {
		Uri uri = intent.getData();
		// An intent without a data URI closes the screen at once.
		if (uri == null) {
			finish();
			return;
		}
		mTrack = (Music) intent.getSerializableExtra("track");
		String title = intent.getStringExtra(Constant.INTENT_EXTRA_MUSIC_NAME);
		// Title fallback order is the musicName extra, then the track's singer name, then the
		// URI's last segment, e.g. ".../ring.mp3" gives "ring.mp3".
		if (StringUtils.isEmpty(title) && mTrack != null) {
			title = mTrack.getSingerName();
		}
		if (StringUtils.isEmpty(title)) {
			title = uri.getLastPathSegment();
		}
		mTitle.setText(title);
		// The order button needs both the flag and a track, because ordering reads the track's
		// ring id.
		mOrder.setVisibility(intent.getBooleanExtra("order", false) && mTrack != null ? View.VISIBLE : View.GONE);

		// 试听时暂停正在播放的歌曲
		if (MusicUtils.isPlaying()) {
			MusicUtils.play();
		}
		// The loop is stopped and the player reset so a new URI can be set even during playback;
		// mPrepared false blocks the controls until onPrepared.
		mHandler.removeCallbacks(mProgressTask);
		mPlayer.reset();
		mPrepared = false;
		mSeekBar.setProgress(0);
		mSeekBar.setSecondaryProgress(0);
		mPlayPause.setImageResource(R.drawable.selector_audition_play_btn);
		mLoading.setVisibility(View.VISIBLE);
		try {
			mPlayer.setDataSource(this, uri);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			CommonUtils.showToast(this, R.string.audition_format_unsupport);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.playpause:
			// Taps before preparation finishes are ignored.
			if (!mPrepared) {
				break;
			}
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
				mPlayPause.setImageResource(R.drawable.selector_audition_play_btn);
			} else {
				mPlayer.start();
				mPlayPause.setImageResource(R.drawable.selector_audition_pause_btn);
			}
			break;
		case R.id.audiopreview_order_iv:// 订购彩铃
			// mTrack is non-null here, because this button is visible only when a track was
			// passed.
			HotUtils.setRing(this, mTrack.getCrbtRingId(), mTrack, IMusicApplication.columnId);
			break;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mPrepared = true;
		mLoading.setVisibility(View.GONE);
		// The maximum is the duration in milliseconds, the same unit as getCurrentPosition and
		// seekTo.
		mSeekBar.setMax(mPlayer.getDuration());
		mPlayer.start();
		mPlayPause.setImageResource(R.drawable.selector_audition_pause_btn);
		mHandler.post(mProgressTask);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The player stays prepared after completion, so the next play tap calls start and replays
		// from the beginning.
		mPlayPause.setImageResource(R.drawable.selector_audition_play_btn);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		CommonUtils.showToast(this, R.string.audition_format_unsupport);
		finish();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// The buffered percentage is scaled to the seek bar range: a 30000 ms track at 50% gives
		// 15000.
		mSeekBar.setSecondaryProgress(mSeekBar.getMax() * percent / 100);
	}

	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (mPrepared) {
				// The seek is applied once, when the finger lifts, not on every progress change.
				mPlayer.seekTo(seekBar.getProgress());
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		if (mPrepared && mPlayer.isPlaying()) {
			mPlayer.pause();
			mPlayPause.setImageResource(R.drawable.selector_audition_play_btn);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loop is removed before release so no queued task reads a released player.
		mHandler.removeCallbacks(mProgressTask);
		mPlayer.release();
	}
}
