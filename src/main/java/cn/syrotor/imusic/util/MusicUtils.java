/*
 * Gives the rest of the app static access to one PlayService. bindToService starts and binds the
 * service, and its connection stores the service in sService. While sService is null, calls return
 * defaults, are dropped, or, for play mode and queue, are held in the sPending fields until
 * applyPending hands them over on connect. Mode and queue changes on a connected service are run
 * on the main thread. The class also loads album art through a process-wide cache and builds Music
 * lists from the local audio table with one shared query.
 */
package cn.syrotor.imusic.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.hot.PlayActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.service.PlayService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 播放服务的静态入口。服务连接之前设置的播放模式和播放列表先暂存，连接后再交给服务。
 */
public class MusicUtils {

	/**
	 * Volatile so a null check on any thread sees what the connection callbacks wrote; it is set
	 * on connect and cleared on disconnect.
	 */
	private static volatile PlayService sService;
	/**
	 * Tied to the main looper so runOnMain can pass work from background threads to the UI thread.
	 */
	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	/**
	 * Decoded covers keyed by album id; nothing here removes entries, so each bitmap stays for the
	 * life of the process.
	 */
	private static final HashMap<Long, Bitmap> sArtCache = new HashMap<Long, Bitmap>();
	private static final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");

	// 服务连接前暂存
	private static int sPendingMode = -1;
	/**
	 * A null queue means no queue is waiting, as -1 does for the mode; each call made before
	 * connecting overwrites these, so only the latest survives.
	 */
	private static List<Music> sPendingQueue;
	private static int sPendingPos;
	private static boolean sPendingPlay;

	/**
	 * Keeps the wrapper used for binding with its connection, so unbinding goes through the same
	 * context.
	 */
	public static class ServiceToken {
		ContextWrapper mWrappedContext;
		ServiceConnection mConnection;

		ServiceToken(ContextWrapper context, ServiceConnection connection) {
			mWrappedContext = context;
			mConnection = connection;
		}
	}

	public static ServiceToken bindToService(Context context) {
		return bindToService(context, null);
	}

	/**
	 * 启动并绑定播放服务。服务是 start 起来的，所有界面解绑后仍继续播放。
	 */
	public static ServiceToken bindToService(Context context, final ServiceConnection callback) {
		ContextWrapper cw = new ContextWrapper(context);
		Intent intent = new Intent(cw, PlayService.class);
		// With flags 0 the later bindService does not create the service, so this start is what
		// brings it up and keeps it alive after every token is unbound.
		cw.startService(intent);
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The cast holds only because the binder comes from a PlayService in this process.
				sService = ((PlayService.MyBinder) service).getService();
				// Pending settings go in before notifyChange, so the refresh already reflects
				// them.
				applyPending();
				sService.notifyChange();// 新连上的界面按当前歌曲刷新
				if (callback != null) {
					callback.onServiceConnected(name, service);
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				sService = null;
				if (callback != null) {
					callback.onServiceDisconnected(name);
				}
			}
		};
		// A failed bind returns null, which unbindFromService accepts.
		if (cw.bindService(intent, connection, 0)) {
			return new ServiceToken(cw, connection);
		}
		return null;
	}

	public static void unbindFromService(ServiceToken token) {
		if (token != null) {
			token.mWrappedContext.unbindService(token.mConnection);
		}
	}

	/**
	 * Runs inside onServiceConnected; sharing the class lock with the setters means no pending
	 * value is written between a check and its reset. Mode is applied before the queue.
	 */
	private static synchronized void applyPending() {
		if (sPendingMode != -1) {
			sService.setPlayMode(sPendingMode);
			sPendingMode = -1;
		}
		if (sPendingQueue != null) {
			sService.setPlayQueue(sPendingQueue, sPendingPos, sPendingPlay);
			sPendingQueue = null;
		}
	}

	public static Music getTrackInfo() {
		return sService == null ? null : sService.getTrackInfo();
	}

	public static String getTrackName() {
		Music music = getTrackInfo();
		return music == null ? null : music.getMusicName();
	}

	public static String getArtistName() {
		Music music = getTrackInfo();
		return music == null ? null : music.getSingerName();
	}

	public static boolean isPlaying() {
		return sService != null && sService.isPlaying();
	}

	/** 播放/暂停 */
	public static void play() {
		if (sService != null) {
			sService.play();
		}
	}

	public static void next() {
		if (sService != null) {
			sService.next();
		}
	}

	public static void prev() {
		if (sService != null) {
			sService.prev();
		}
	}

	public static void seek(int msec) {
		if (sService != null) {
			sService.seek(msec);
		}
	}

	/** {位置, 时长, 缓冲百分比}，-1 表示未知 */
	public static int[] progress() {
		return sService == null ? new int[] { -1, -1, 0 } : sService.progress();
	}

	/** 0 列表循环，1 单曲循环，2 随机 */
	public static synchronized void setPlayMode(final int mode) {
		// While unbound the mode is only stored: setPlayMode(2) leaves sPendingMode at 2 until
		// onServiceConnected.
		if (sService == null) {
			sPendingMode = mode;
		} else {
			// Off the main thread this is posted, so the service may see the mode after the call
			// returns.
			runOnMain(new Runnable() {
				@Override
				public void run() {
					sService.setPlayMode(mode);
				}
			});
		}
	}

	/** next 为 true 时切换到下一种播放模式 */
	public static void setPlayMode(boolean next) {
		if (sService != null && next) {
			// Cycles 0, 1, 2 and back to 0; this overload calls the service on the caller's thread
			// and does nothing while unbound.
			sService.setPlayMode((sService.getPlayMode() + 1) % 3);
		}
	}

	public static void setPlayQueue(List<Music> list, int pos) {
		setPlayQueue(list, pos, true);
	}

	public static synchronized void setPlayQueue(final List<Music> list, final int pos, final boolean play) {
		if (sService == null) {
			// The list is stored as given, not copied.
			sPendingQueue = list;
			sPendingPos = pos;
			sPendingPlay = play;
		} else {
			runOnMain(new Runnable() {
				@Override
				public void run() {
					sService.setPlayQueue(list, pos, play);
				}
			});
		}
	}

	/**
	 * Inline on the main thread, posted otherwise.
	 */
	private static void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			sHandler.post(r);
		}
	}

	/** 打开播放界面 */
	public static void activateTab(Activity activity) {
		activity.startActivity(new Intent(activity, PlayActivity.class));
		// Must follow startActivity to replace that transition's default animation.
		activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	/**
	 * 媒体库中的专辑封面，取不到时返回 defaultArtwork
	 */
	public static Drawable getCachedArtwork(Context context, long albumId, BitmapDrawable defaultArtwork) {
		// Only successful decodes are cached, so an album without art is looked up again on every
		// call.
		Bitmap bm = sArtCache.get(albumId);
		if (bm == null) {
			try {
				// Any failure opening or decoding falls through to defaultArtwork.
				InputStream in = context.getContentResolver().openInputStream(
						ContentUris.withAppendedId(sArtworkUri, albumId));
				bm = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				bm = null;
			}
			if (bm == null) {
				return defaultArtwork;
			}
			sArtCache.put(albumId, bm);
		}
		return new BitmapDrawable(context.getResources(), bm);
	}

	/**
	 * 读取媒体库中的本地歌曲（IS_MUSIC）。type 1 为全部歌曲（-1 计数同此）；path 不为空时只取该目录下的，
	 * keys 不为空时只取这些歌手的。tingAddr 与 ringtoneAddr 都是文件路径。
	 */
	public static List<Music> getLocalMusicList(Context context, int type, String path, String[] keys) {
		List<Music> list = new ArrayList<Music>();
		Cursor c = queryLocalMusic(context, path, keys);
		if (c == null) {
			return list;
		}
		while (c.moveToNext()) {
			// DATA is the file path, stored as both play address and ringtone address.
			String data = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
			Music music = new Music();
			music.setContentId(c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
			music.setMusicName(c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
			music.setSingerName(c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
			// Kept as the column's text, which is in milliseconds.
			music.setPlayTime(c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
			music.setTingAddr(data);
			music.setRingtoneAddr(data);
			music.setLocalMusic(true);
			list.add(music);
		}
		c.close();
		return list;
	}

	/**
	 * Same filters as getLocalMusicList but only counts rows, so both agree for equal path and
	 * keys.
	 */
	public static int getLocalMusicCount(Context context, int type, String path, String[] keys) {
		Cursor c = queryLocalMusic(context, path, keys);
		if (c == null) {
			return 0;
		}
		int count = c.getCount();
		c.close();
		return count;
	}

	private static Cursor queryLocalMusic(Context context, String path, String[] keys) {
		// Each filter appends an AND clause with ? placeholders and adds its values to args in the
		// same order.
		StringBuilder where = new StringBuilder(MediaStore.Audio.Media.IS_MUSIC + "!=0");
		List<String> args = new ArrayList<String>();
		// Tracks shorter than LEAST_MUSIC_TIME are left out when ignoreSmallMusic is set.
		if (IMusicApplication.ignoreSmallMusic) {
			where.append(" AND ").append(MediaStore.Audio.Media.DURATION).append(">=?");
			args.add(String.valueOf(IMusicApplication.LEAST_MUSIC_TIME));
		}
		// Prefix match: "/sdcard/music/" becomes "/sdcard/music/%", which also matches files in
		// subfolders.
		if (!StringUtils.isEmpty(path)) {
			where.append(" AND ").append(MediaStore.Audio.Media.DATA).append(" LIKE ?");
			args.add(path + "%");
		}
		// For keys {"A","B"} this appends ARTIST IN (?,?) and adds both names to args.
		if (keys != null && keys.length > 0) {
			where.append(" AND ").append(MediaStore.Audio.Media.ARTIST).append(" IN (");
			for (int i = 0; i < keys.length; i++) {
				where.append(i == 0 ? "?" : ",?");
				args.add(keys[i]);
			}
			where.append(")");
		}
		// Sorted by title; query can return null, which both callers turn into an empty result.
		return context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
						MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION,
						MediaStore.Audio.Media.DATA },
				where.toString(), args.toArray(new String[args.size()]), MediaStore.Audio.Media.TITLE);
	}
}
