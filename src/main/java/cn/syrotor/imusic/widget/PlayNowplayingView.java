/*
 * Now-playing panel that sizes its artwork layers from the screen width and spins the album
 * picture while music plays. The constructor registers two receivers on the hosting activity, so
 * unregisterBroadcast must be called before the activity ends. One receiver formats a broadcast
 * contact list into text. The other follows the shared Constant.isPlay flag: on play it runs a
 * one-shot frame animation and starts the rotation once the frames finish, and on pause it stops
 * everything. Clicks on the artist open a search, and the two radio buttons start the
 * ringback-order dialog or a ringtone download.
 */
package cn.syrotor.imusic.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.SearchActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.dialog.SimpleDialog;
import cn.syrotor.imusic.model.contact.Contact;
import cn.syrotor.imusic.model.contact.ContactList;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.service.SetRingToneService;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.util.HotUtils;
import cn.syrotor.imusic.util.MusicUtils;
import cn.syrotor.imusic.util.StringUtils;
import cn.syrotor.imusic.util.cailing.SetupDialogUIAndListener;

public class PlayNowplayingView extends LinearLayout implements View.OnClickListener {

	private ImageView play_pic;

	private ImageView mAlbum_pic;

	private ImageView pic_player;

	private TextView mTv_artist;

	private ImageView mAlbum_pic_line;

	private RadioButton mBtn_cailing;
	
	private RadioButton mBbtn_lingsheng;
	
	private ImageButton mIb_popMenu;

	/**
	 * Puts back the up-arrow icon on the popup button whenever the popup closes.
	 */
	private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			mIb_popMenu.setImageResource(R.drawable.selector_popup_menu_up);
		}
	};

	private Animation anim;

	private AnimationDrawable animationDrawable;

	private Activity mActivity;

	private AddContactReceiver mAddContactReceiver;

	private PlayChange playChange;

	private SetRingToneService service = SetRingToneService.getInstance();

	private final Handler rotateHandler = new Handler();

	public PlayNowplayingView(Activity activity, AttributeSet attrs) {
		super(activity, attrs);
		this.mActivity = activity;
		registerBroadcast();
		initView();
	}

	public PlayNowplayingView(Activity activity) {
		this(activity, null);
	}

	/**
	 * Each call creates and registers new receiver objects, and unregisterBroadcast removes only
	 * the latest pair; unregistering a receiver that is not registered makes Android throw
	 * IllegalArgumentException.
	 */
	public void registerBroadcast() {
		mAddContactReceiver = new AddContactReceiver();
		IntentFilter mAddContact = new IntentFilter();
		mAddContact.addAction("cn.syrotor.ACTION_ADD_CONTACT2");
		mActivity.registerReceiver(mAddContactReceiver, mAddContact);
		System.out.println("注册完成");
		playChange = new PlayChange();
		IntentFilter playChangeIntent = new IntentFilter();
		playChangeIntent.addAction("cn.syrotor.PLAY_CHANGE");
		mActivity.registerReceiver(playChange, playChangeIntent);
	}

	public void unregisterBroadcast() {
		mActivity.unregisterReceiver(mAddContactReceiver);
		mActivity.unregisterReceiver(playChange);
	}

	private void initView() {
		DisplayMetrics metric = new DisplayMetrics();
		this.mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		int height = metric.heightPixels;
		System.out.println("width-->" + width);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.play_nowplaying, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pic_player = (ImageView) view.findViewById(R.id.play_nowplaying_point);
		// Sizes scale with screen width. For 1080 px, pic_player becomes 900 x 450: (int)(1080 /
		// 1.2) = 900, and the integer division halves it.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pic_player.getLayoutParams();
		params.width = (int) (width / 1.2);
		params.height = (int) (width / 1.2) / 2;
		params.addRule(RelativeLayout.ALIGN_TOP);
		pic_player.setLayoutParams(params);
		pic_player.bringToFront();
		RelativeLayout reLayout = (RelativeLayout) view.findViewById(R.id.imageView1);
		RelativeLayout.LayoutParams reLayoutParams = (RelativeLayout.LayoutParams) reLayout.getLayoutParams();
		reLayoutParams.width = LayoutParams.WRAP_CONTENT;
		reLayoutParams.height = LayoutParams.WRAP_CONTENT;
		reLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		reLayoutParams.addRule(RelativeLayout.ALIGN_BASELINE, R.id.play_nowplaying_point);
		// For a screen height of 1920, the top margin is (int)(1920 / 15.3) = 125.
		reLayoutParams.topMargin = (int) (height / 15.3);
		reLayout.setLayoutParams(reLayoutParams);
		mAlbum_pic_line = (ImageView) view.findViewById(R.id.play_nowplaying_pic_iv_line);
		RelativeLayout.LayoutParams pic_lineParams = (RelativeLayout.LayoutParams) mAlbum_pic_line.getLayoutParams();
		// For width 1080, the line image is (int)(1080 / 1.5) = 720 square, the album picture is
		// 900 square and play_pic is (int)(1080 / 1.77) = 610 square.
		pic_lineParams.width = (int) (width / 1.5);
		pic_lineParams.height = (int) (width / 1.5);
		System.out.println("width-->" + pic_lineParams.width);
		pic_lineParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mAlbum_pic_line.setLayoutParams(pic_lineParams);
		mAlbum_pic_line.setVisibility(View.GONE);
		mAlbum_pic = (ImageView) view.findViewById(R.id.play_nowplaying_pic_iv);
		RelativeLayout.LayoutParams mAlbum_picParams = (RelativeLayout.LayoutParams) mAlbum_pic.getLayoutParams();
		mAlbum_picParams.width = (int) (width / 1.2);
		mAlbum_picParams.height = (int) (width / 1.2);
		mAlbum_picParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mAlbum_pic.setLayoutParams(mAlbum_picParams);
		play_pic = (ImageView) view.findViewById(R.id.play_nowplaying_pic);
		RelativeLayout.LayoutParams play_picrams = (RelativeLayout.LayoutParams) play_pic.getLayoutParams();
		play_picrams.width = (int) (width / 1.77);
		play_picrams.height = (int) (width / 1.77);
		play_picrams.addRule(RelativeLayout.CENTER_IN_PARENT);
		play_pic.setLayoutParams(play_picrams);
		mTv_artist = (TextView) view.findViewById(R.id.play_nowplaying_artist_tv);
		mTv_artist.setVisibility(View.GONE);
		mTv_artist.setOnClickListener(this);
		
		mBtn_cailing = (RadioButton) view.findViewById(R.id.btn_cailing);
		mBbtn_lingsheng = (RadioButton) view.findViewById(R.id.btn_lingsheng);
		mBtn_cailing.setOnClickListener(this);
		mBbtn_lingsheng.setOnClickListener(this);

		// One full turn about the view's centre; a repeat count of -1 is Animation.INFINITE, each
		// turn takes 1000 ms, and the linear interpolator keeps the speed constant.
		anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setRepeatCount(-1);
		anim.setDuration(1000);
		anim.setInterpolator(new LinearInterpolator());
		
		// If playback is already on when the view is built, the view starts in the playing state
		// directly, without the frame animation.
		if(Constant.isPlay) {
			pic_player.setBackgroundResource(R.drawable.player_2);
			mAlbum_pic.startAnimation(anim);
			mAlbum_pic_line.setVisibility(View.VISIBLE);
		}
		addView(view);
	}

	public ImageView getPlay_pic() {
		return play_pic;
	}

	public void setPlay_pic(ImageView play_pic) {
		this.play_pic = play_pic;
	}

	public void updateAlbumPic(Drawable drawable) {
		mAlbum_pic.setImageDrawable(drawable);
	}

	public ImageView getmAlbum_pic_line() {
		return mAlbum_pic_line;
	}

	public void setmAlbum_pic_line(ImageView mAlbum_pic_line) {
		this.mAlbum_pic_line = mAlbum_pic_line;
	}

	public void updateContent(Intent intent) {
		mTv_artist.setText(intent.getStringExtra("artist"));

		MusicUtils.getTrackInfo();
	}

	/**
	 * Target of AddContactReceiver; the formatted contact text is written only when this field is
	 * non-null.
	 */
	private EditText diangePhoneNum;

	private class AddContactReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (intent.getAction().equals("cn.syrotor.ACTION_ADD_CONTACT2")) {
					Serializable extra;
					// Unmarshalling a serializable extra can throw a RuntimeException, for example
					// for an unknown class. The broadcast is then dropped, as it also is for a
					// non-ContactList extra or an empty list.
					try {
						extra = intent.getSerializableExtra("cn.syrotor.imusic.contact");
					} catch (RuntimeException e) {
						return;
					}
					if (!(extra instanceof ContactList)) {
						return;
					}
					ContactList contactList = (ContactList) extra;
					if (contactList.getmList() == null || contactList.getmList().isEmpty()) {
						return;
					}
					// Each contact becomes "phone(name),", so two contacts give "A(a),B(b)," and
					// the trailing comma is kept.
					StringBuffer str = new StringBuffer();
					for (Contact item : contactList.getmList()) {
						str.append(item.getPhoneNum()).append("(").append(item.getName()).append("),");
					}
					String showText = str.toString();
					CommonUtils.printDebugInfo("kjlkjl" + contactList.getmList().get(0).getName());
					if (diangePhoneNum != null) {
						diangePhoneNum.setText(showText);
					}
				}
			}
		}
	}

	public void setPopMenuButtonVisibility(boolean isRemoteSong) {
	}


	/**
	 * The cast works only because animation_list_play is a frame-animation resource. One-shot mode
	 * stops on the last frame instead of looping.
	 */
	public void initAnimDrawable() {

		pic_player.setBackgroundResource(R.anim.animation_list_play);
		animationDrawable = (AnimationDrawable) pic_player.getBackground();
		animationDrawable.setOneShot(true);
		animationDrawable.start();

	}

	private class PlayChange extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("cn.syrotor.PLAY_CHANGE")) {
				System.out.println("监听事件");
				System.out.println(Constant.isPlay);
				if (Constant.isPlay) {
					initAnimDrawable();
					// The delay is the sum of all frame durations, so three 100 ms frames give 300
					// ms and the rotation begins as the frame animation ends. Pending starts are
					// removed first, so repeated broadcasts schedule only one start.
					int delay = 0;
					for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
						delay += animationDrawable.getDuration(i);
					}
					// The Handler is bound to the looper of the thread that created this view.
					// Receivers registered without a handler run onReceive on the main thread,
					// so the rotation starts there too.
					rotateHandler.removeCallbacksAndMessages(null);
					rotateHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mAlbum_pic.startAnimation(anim);
						}
					}, delay);
				} else {
					// On pause, the pending delayed start is cancelled so it cannot restart the
					// rotation later, and the running rotation is cleared.
					pic_player.setBackgroundResource(R.drawable.player_1);
					rotateHandler.removeCallbacksAndMessages(null);
					mAlbum_pic.clearAnimation();
				}

			}

		}
	}

	@Override
	public void onClick(View v) {
		// The track is looked up once per click. The ringback branch needs a non-null track, a
		// stored phone number and a remote track before it shows the confirmation dialog.
		Music song = MusicUtils.getTrackInfo();
		switch (v.getId()) {
		case R.id.play_nowplaying_artist_tv:
			String key = mTv_artist.getText().toString();
			// Only a non-empty artist name that differs from the placeholder literal opens
			// SearchActivity with that name and the search flag.
			if (!StringUtils.isEmpty(key) && !"未知".equals(key)) {
				Intent newintent = new Intent(mActivity, SearchActivity.class);
				newintent.putExtra("singerName", key);
				newintent.putExtra("search", true);
				mActivity.startActivity(newintent);
			}
			break;
		case R.id.btn_cailing:
			if(song != null) {
				if(StringUtils.isEmpty(IMusicApplication.sUser.getPhoneNum())) {
					SetupDialogUIAndListener.setNotifyLoginUIandListener(mActivity);
					return;
				}
				if(song.isLocalMusic()) {
					CommonUtils.showToast(mActivity, R.string.play_new_setring);
					return;
				}
				SimpleDialog dialog = new SimpleDialog(mActivity);
				dialog.setContentText("您需要订购之后才能设为默认彩铃，是否确认订购该首彩铃？");
				dialog.setOnDialogClickListener(new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							// The which value is compared with the confirm button's view id; only
							// that button places the order via HotUtils.setRing with the
							// "playlist" source and dismisses the dialog.
							case R.id.btn_dialog_sure:	
								HotUtils.setRing(mActivity, song.getCrbtRingId(), song, "playlist");
								dialog.dismiss();
								break;
							default : break;
						}
					}
				});
				dialog.show();
			}
			break;
		case R.id.btn_lingsheng:
			service.downloadRingtone(mActivity, song, 1, "000005");
			break; 
		}
	}

}
