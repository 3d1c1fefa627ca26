/*
 * Shows the settings screen defined in R.xml.settings. Clicks on the version-check, account and
 * password items go to onPreferenceClick, and logout runs through a confirmation dialog that
 * resets the static session state. Preference changes are handled only between onStart and onStop.
 * Turning offline mode on pauses downloads and turning it off resumes them, while the ignore
 * option sets the shortest track length.
 */
package cn.syrotor.imusic.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.downloadlist.DownLoadInfo;
import cn.syrotor.imusic.model.user.User;
import cn.syrotor.imusic.service.CrbtService;
import cn.syrotor.imusic.service.FileDLService;
import cn.syrotor.imusic.service.PushMsgService;
import cn.syrotor.imusic.service.UpgradeService;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.StringUtils;

import java.util.List;

/**
 * 设置
 */
public class SettingsActivity extends PreferenceActivity implements
		Preference.OnPreferenceClickListener,
		SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Key of the item stored in mPref_msgBox, whose click only checks login and password state.
	 */
	private static final String PREFERENCE_MESSAGE = "modifypsw";
	private static final String PREFERENCE_CHECKVERSION = "checkversion";
	private static final String PREFERENCE_UNREGIST = "unregist";
	private static final String PREFERENCE_TIMERCLOSE = "timerclose";
	private static final String PREFERENCE_NIGHTMODE = "nightmode";
	public static final String PREFERENCE_OFFLINE = "offline";
	public static final String PREFERENCE_IGNORE = "ignore";
	public static final String PREFERENCE_WIFI_ONLY = "onlywifi";
	private Context mContext;
	private static final int DIALOG_UNREGIST = 1;
	private Preference unregist;
	private Preference mPref_msgBox;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		mContext = this;
		Preference checkversion = getPreferenceScreen().findPreference(
				PREFERENCE_CHECKVERSION);
		checkversion.setOnPreferenceClickListener(this);

		mPref_msgBox = getPreferenceScreen().findPreference(
				PREFERENCE_MESSAGE);
		mPref_msgBox.setOnPreferenceClickListener(this);

		unregist = (Preference) getPreferenceScreen().findPreference(
				PREFERENCE_UNREGIST);
		// The account item depends on login state: with no user it reads as logged out and cannot
		// be clicked, a user without a phone number gets a plain logout title, and otherwise the
		// number is appended.
		if (IMusicApplication.sUser == null) {
			unregist.setTitle("未登录");
			unregist.setOnPreferenceClickListener(null);
		} else if(StringUtils.isEmpty(IMusicApplication.sUser.getPhoneNum())){
			unregist.setTitle("注销");
			unregist.setOnPreferenceClickListener(this);
		}else{
			unregist.setTitle("注销"+IMusicApplication.sUser.getPhoneNum());
			unregist.setOnPreferenceClickListener(this);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registration here is paired with removal in onStop, so preference changes are handled
		// only while the screen is started.
		PreferenceManager.getDefaultSharedPreferences(this)
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		PreferenceManager.getDefaultSharedPreferences(this)
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A held MENU key sends repeats with a count above 0; these are consumed so that only the
		// first press is handled.
		if (event.getRepeatCount() > 0 && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	};

	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();

		if (PREFERENCE_CHECKVERSION.equals(key)) {
			// The upgrade service starts only when isNetworkStatusUnnormal returns false.
			if (!CommonUtils.isNetworkStatusUnnormal(mContext, true)) {
				startService(new Intent(SettingsActivity.this,
						UpgradeService.class));
			}
		} else if (PREFERENCE_UNREGIST.equals(key)) {
			// showDialog asks onCreateDialog to build the dialog the first time and then reuses it
			// for later presses.
			this.showDialog(DIALOG_UNREGIST);
		} 
		else if (PREFERENCE_MESSAGE.equals(key)) {
			if (IMusicApplication.sUser != null) {
				if("N".equals(IMusicApplication.sUser.getHasPwd())){
					CommonUtils.showToast(mContext, "尚未设置密码，请先设置密码");
				}
			}else{
				CommonUtils.showToast(mContext, "尚未登录，请先登录");
			}
			
		}
		// Returning false leaves the click to the default preference handling as well.
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_UNREGIST:
			dialog = new AlertDialog.Builder(SettingsActivity.this)
					.setIcon(R.drawable.logo).setTitle("提示")
					.setMessage("确定注销吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// Confirming logout disables the account item, replaces sUser with an
							// empty User rather than null, zeroes the push-message counters,
							// clears the stored login, broadcasts the login change and empties the
							// ordered-content set.
							unregist.setTitle("已注销");
							unregist.setOnPreferenceClickListener(null);
							IMusicApplication.iscrbtuser = null;
							IMusicApplication.sUser = new User();
							PushMsgService.sUnreadMsgCount = 0;
							PushMsgService.sCurId = 0;
							CommonUtils.clearMyUserLoginData(mContext);
							sendBroadcast(new Intent(
									"cn.syrotor.imusic.ACTION_LOGIN_REGIST"));
							CrbtService.sOrderContentId.clear();
						}
					})
					.setNegativeButton("取消", null)
					.create();
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preference,
			String key) {
		// Changes to the Wi-Fi-only key reach this listener but are not acted on here.
		if (PREFERENCE_WIFI_ONLY.equals(key)) {

		} else if (PREFERENCE_OFFLINE.equals(key)) {
			IMusicApplication.mOffLine = preference.getBoolean(PREFERENCE_OFFLINE, false);
			List<DownLoadInfo> list = FileDLService.getDLService(this).getDownLoadList();
			// 状态 1 为下载中，0 为暂停
			for(DownLoadInfo dlInfo : list){
				DownLoadInfo.IDownloadController controller = dlInfo.getDlController();
				// Going offline saves each status as prevStatus and pauses the ones at 1. Going
				// online resumes only downloads at 0 whose prevStatus is 1, so downloads paused
				// before going offline stay paused.
				if (IMusicApplication.mOffLine) {
					dlInfo.setPrevStatus(dlInfo.getStatus());
					if(dlInfo.getStatus() == 1){
						dlInfo.setStatus(0);
						controller.pause();
					}
				}else{
					if(dlInfo.getStatus() == 0 && dlInfo.getPrevStatus() == 1){
						dlInfo.setStatus(1);
						controller.start();
					}
				}
			}
			// The broadcast is sent only after every download has been updated for the new mode.
			sendBroadcast(new Intent("cn.syrotor.imusic.ACTION_IS_OFFLINE"));
		} else if (PREFERENCE_IGNORE.equals(key)) {
			IMusicApplication.ignoreSmallMusic = preference.getBoolean(PREFERENCE_IGNORE, false);
			if (IMusicApplication.ignoreSmallMusic) {
				// When small tracks are ignored, the shortest length is 60 * 1000 = 60000;
				// otherwise it is 0.
				IMusicApplication.LEAST_MUSIC_TIME = 60 * 1000;
			} else {
				IMusicApplication.LEAST_MUSIC_TIME = 0;
			}
		}
	}
}
