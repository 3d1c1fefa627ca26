/*
 * Bottom play bar that shows the current track's artwork and title and wires its buttons to
 * playback, favourite toggling and ringtone setup. The constructor registers a receiver for
 * play-state and favourite broadcasts. Each broadcast re-renders the icon and title from the
 * intent extras and redraws the favourite button from MusicUtils.getTrackInfo. The owner must call
 * unregisterReceiver before the context goes away, since registration happens at construction. A
 * favourite toggle broadcasts Constant.FAVORITE_CHANGED after a successful network call, which
 * lets listeners refresh.
 */
package cn.syrotor.imusic.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.service.SetRingToneService;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.util.HotUtils;
import cn.syrotor.imusic.util.MusicUtils;
import cn.syrotor.imusic.util.StringUtils;
import cn.syrotor.imusic.util.cailing.SetupDialogUIAndListener;

public class PlayBarWidget extends LinearLayout {

	/**
	 * This field is static, so all instances share it; the first constructor decodes it once and
	 * later ones reuse it as the fallback artwork.
	 */
	private static BitmapDrawable mDefaultIcon;

	private ImageViewEx mIv_icon;

	private TextView mTv_title;

	private ImageButton mIb_next;

	private ImageButton mIb_play;

	private ImageButton mIb_fav;

	private ImageButton mIb_ringtone;

	private final String UNKNOWN_NAME = "<unknown>";

	private Context mContext;
	
	/**
	 * Runs for both registered actions; updateView(Intent) only acts on the play-state action,
	 * while the favourite button is refreshed for either action.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateView(intent);
			updateFavoriteStatus(MusicUtils.getTrackInfo());
		}
	};
	
	public PlayBarWidget(Context context) {
		this(context, null);
	}

	public PlayBarWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		registerReceiver();
		if (mDefaultIcon == null) {
			Bitmap db = BitmapFactory.decodeResource(
					this.mContext.getResources(), R.drawable.defaultbg_small);
			mDefaultIcon = new BitmapDrawable(context.getResources(), db);
			mDefaultIcon.setFilterBitmap(false);
			mDefaultIcon.setDither(false);
		}
		initView();
	}
	
	public void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.syrotor.imusic.PLAYSTATE_CHANGED");
		filter.addAction("cn.syrotor.imusic.FAVORITE_CHANGED");
		mContext.registerReceiver(receiver, filter);
	}
	
	public void unregisterReceiver() {
		mContext.unregisterReceiver(receiver);
	}

	private void initView() {
		// Inflating without a parent drops the root's XML layout params, so MATCH_PARENT params
		// are set explicitly before the view is added.
		View view = LayoutInflater.from(mContext).inflate(R.layout.common_play, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		mIv_icon = (ImageViewEx) view.findViewById(R.id.album_icon);
		mIv_icon.setOnClickListener(onClickListener);

		mTv_title = (TextView) view.findViewById(R.id.music_name);

		mIb_ringtone = (ImageButton) view.findViewById(R.id.btn_rington);
		mIb_ringtone.setOnClickListener(onClickListener);

		// In this layout btn_prev is the favourite toggle, and onClick routes it to updateFav.
		mIb_fav = (ImageButton) view.findViewById(R.id.btn_prev);
		mIb_fav.setOnClickListener(onClickListener);

		mIb_play = (ImageButton) view.findViewById(R.id.btn_play);
		mIb_play.setOnClickListener(onClickListener);

		mIb_next = (ImageButton) view.findViewById(R.id.btn_next);
		mIb_next.setOnClickListener(onClickListener);
		
		updateView();
		addView(view);
	}
	
	private void updateView() {
		Intent intent = new Intent("cn.syrotor.imusic.PLAYSTATE_CHANGED");
		intent.putExtra("track", MusicUtils.getTrackName());
		intent.putExtra("playing", MusicUtils.isPlaying());
		intent.putExtra("artist", MusicUtils.getArtistName());
	}
	
	private void updateView(Intent intent) {
		if (intent.getAction().equals("cn.syrotor.imusic.PLAYSTATE_CHANGED")) {
			MusicUtils.getTrackInfo();
		
			long temp = intent.getLongExtra("albumid", -1);
			String iconpath = intent.getStringExtra("iconpath");
			
			// Artwork precedence: a positive album id gets cached artwork, with the default icon
			// as fallback; otherwise a non-empty iconpath is loaded through ImageViewEx; otherwise
			// the default icon is shown.
			if (temp > 0) {
				mIv_icon.setBackgroundDrawable(MusicUtils.getCachedArtwork(mContext, temp, mDefaultIcon));
			} else if (!StringUtils.isEmpty(iconpath)) {
				mIv_icon.loadBackground(iconpath, null);
			} else {
				mIv_icon.setBackgroundDrawable(mDefaultIcon);
			}
			String trackName = intent.getStringExtra("track");
			
			// An empty track name or the "<unknown>" marker is replaced by the localized
			// unknown-track string.
			if (StringUtils.isEmpty(trackName) || UNKNOWN_NAME.equals(trackName)) {
				trackName = mContext.getString(R.string.unknown_trackname);
			}
			String artistName = intent.getStringExtra("artist");
			String errorinfo = intent.getStringExtra("error");
			// Title precedence: the error extra wins. Next comes "track - artist", so track "Song"
			// with artist "Band" gives "Song - Band". The artist is left out when it is empty or
			// equals the fixed placeholder literal.
			if (!StringUtils.isEmpty(errorinfo)) {
				mTv_title.setText(errorinfo);
			} else if (!StringUtils.isEmpty(artistName) && !"未知".equals(artistName)) {
				mTv_title.setText(trackName + " - " + artistName);
			} else {
				mTv_title.setText(trackName);
			}
		}
	}
	
	/**
	 * A local track is set directly. A remote track needs a stored phone number, and without one
	 * the login prompt is shown. With a phone number, the ringtone is downloaded only when
	 * isCrbtUser is false; otherwise nothing happens.
	 */
	private void setRingtone() {
		Music musicInfo = MusicUtils.getTrackInfo();
		if (musicInfo != null) {
			if (musicInfo.isLocalMusic()) {
				CommonUtils.setRingtone(mContext, musicInfo);
			} else if (StringUtils.isEmpty(IMusicApplication.sUser.getPhoneNum())) {
				SetupDialogUIAndListener.setNotifyLoginUIandListener(mContext);
			} else if (!SetupDialogUIAndListener.isCrbtUser(mContext)) {
				SetRingToneService.getInstance().downloadRingtone(mContext, musicInfo, 1, "000005");
			}
		}
	}

	/**
	 * Missing and local tracks are skipped. The callback flips isCollect only on success and then
	 * broadcasts so that favourite views can redraw. musicInfo is final so the callback can
	 * capture it.
	 */
	protected void updateFav() {
		final Music musicInfo = MusicUtils.getTrackInfo();
		if (musicInfo == null || musicInfo.isLocalMusic()) {
			return;
		}
		INetComplete done = new INetComplete() {
			@Override
			public void complete(boolean isSuc, Object obj) {
				if (isSuc) {
					musicInfo.setCollect(!musicInfo.isCollect());
					mContext.sendBroadcast(new Intent(Constant.FAVORITE_CHANGED));
				}
			}
		};
		// The current flag picks the request: a collected track is removed, and any other track is
		// added.
		if (musicInfo.isCollect()) {
			HotUtils.delCollectMusic(mContext, musicInfo.getContentId(), done);
		} else {
			HotUtils.collectMusic(mContext, musicInfo.getContentId(), done);
		}
	}

	private void updateFavoriteStatus(Music musicInfo) {
		if (musicInfo != null) {
			CommonUtils.updateMusicFavStatus(mContext, musicInfo, mIb_fav, R.drawable.yd_icon_playbar_fav_selected, R.drawable.yd_icon_playbar_fav_normal);
		}
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.album_icon:
				// The context is cast to Activity, so the widget must be built with an Activity
				// context.
				MusicUtils.activateTab((Activity) mContext);
				break;
			case R.id.btn_prev:
				updateFav();
				break;
			case R.id.btn_play:
				MusicUtils.play();
				break;
			case R.id.btn_next:
				MusicUtils.next();
				break;
			case R.id.btn_rington:
				setRingtone();
				break;
			default:
				break;
			}
		}
	};
}
