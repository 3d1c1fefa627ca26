/*
 * Binds this list screen to the playback service for as long as it is started, so subclasses can
 * reach the player through mPlayService. The bind in onStart and the unbind in onStop are paired
 * through the token that MusicUtils returns. The binder arrives later through the connection
 * callback, so mPlayService is null until then.
 */
package cn.syrotor.imusic.activity.ringlib;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.service.PlayService;
import cn.syrotor.imusic.util.MusicUtils;

public class OnlineBaseActivity extends ListActivity {
	private MusicUtils.ServiceToken mToken;
	private LayoutInflater inflater;
	private Context mContext;
	protected ImageView mAlbum_icon;
	// 播放服务Ibinder

	protected PlayService.MyBinder mPlayService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	public void setOnListener() {
		// Looks the icon up in whatever layout the subclass has set, so call this only after
		// setContentView.
		mAlbum_icon = (ImageView) this.findViewById(R.id.album_icon);
	}

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i("", "service has been stopped!!");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast assumes the bound service hands back a PlayService.MyBinder. This runs some
			// time after binding, not during onStart.
			mPlayService = (PlayService.MyBinder) service;
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		mToken = MusicUtils.bindToService(this, connection);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Unbinds with the token saved in onStart, so each start/stop cycle releases exactly the
		// binding it made.
		MusicUtils.unbindFromService(mToken);
	}

}
