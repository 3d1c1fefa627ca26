/*
 * Stores finished downloads in a SQLite table keyed by file path: insert replaces any row for the
 * same path, delete removes it, and query rebuilds DownLoadInfo objects from all rows in insertion
 * order. The helper and table name are injected, so a subclass can keep the same records in
 * another table and override newInfo. Each method opens the database, does its work and closes it
 * again.
 */
package cn.syrotor.imusic.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.syrotor.imusic.db.DownLoadMusicDBHelper;
import cn.syrotor.imusic.model.downloadlist.DownLoadInfo;
import cn.syrotor.imusic.model.recommend.hot.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载的歌曲记录（下载完成、不是用来设铃声的歌曲）。以文件路径（ringtoneaddr）为准。
 */
public class DownLoadMusicDBManager {

	private SQLiteOpenHelper dbInstance;
	private String table;

	public DownLoadMusicDBManager(Context context) {
		this(new DownLoadMusicDBHelper(context), DownLoadMusicDBHelper.TABLE_NAME);
	}

	/** 同样的记录，存在另一张表里（铃声下载用） */
	protected DownLoadMusicDBManager(SQLiteOpenHelper helper, String table) {
		dbInstance = helper;
		this.table = table;
	}

	/** 查询时为每条记录建的下载项 */
	protected DownLoadInfo newInfo(Music music) {
		// query sets the music item again right after this returns, so an override only has to
		// choose the constructor.
		return new DownLoadInfo(music, false);
	}

	/**
	 * 记录一个下载完成的文件。同一路径的旧记录先删掉，所以重新下载不会多出一条。
	 */
	public void insert(DownLoadInfo dlInfo) {
		Music music = dlInfo.getMusicItem();
		SQLiteDatabase db = dbInstance.getWritableDatabase();
		// Delete followed by insert gives the row a new autoincrement _id, so a re-downloaded file
		// moves to the end of query's order by _id.
		db.delete(table, "ringtoneaddr=?", new String[] { dlInfo.getFilePath() });
		ContentValues values = new ContentValues();
		values.put("filename", dlInfo.getFileName());
		values.put("contentid", music.getContentId());
		values.put("musicname", music.getMusicName());
		values.put("singername", music.getSingerName());
		values.put("ringtoneaddr", dlInfo.getFilePath());
		values.put("playtime", music.getPlayTime());
		values.put("filesize", music.getFileSize());
		values.put("crbtringid", music.getCrbtRingId());
		db.insert(table, null, values);
		db.close();
	}

	/**
	 * 删除这个文件的记录（文件本身不删）。
	 */
	public void delete(DownLoadInfo dlInfo) {
		SQLiteDatabase db = dbInstance.getWritableDatabase();
		db.delete(table, "ringtoneaddr=?", new String[] { dlInfo.getFilePath() });
		db.close();
	}

	/**
	 * 所有记录，按下载先后。每一项的歌曲是本地歌曲，试听地址和铃声地址都是文件路径；
	 * 文件是否还在由调用方判断。
	 */
	public List<DownLoadInfo> query() {
		List<DownLoadInfo> list = new ArrayList<DownLoadInfo>();
		SQLiteDatabase db = dbInstance.getReadableDatabase();
		// Column indexes used below: 0 filename, 1 contentid, 2 musicname, 3 singername, 4
		// ringtoneaddr, 5 playtime, 6 filesize, 7 crbtringid.
		Cursor c = db.rawQuery("select filename, contentid, musicname, singername, ringtoneaddr, playtime, filesize, crbtringid from "
				+ table + " order by _id", null);
		while (c.moveToNext()) {
			String path = c.getString(4);
			Music music = new Music(c.getString(1), c.getString(2), c.getString(3), null, path, null,
					c.getString(6), c.getString(5), null, path, null, c.getString(7), null, null);
			music.setLocalMusic(true);
			DownLoadInfo dlInfo = newInfo(music);
			dlInfo.setMusicItem(music);
			dlInfo.setFileName(c.getString(0));
			dlInfo.setFilePath(path);
			// Exist reflects whether the file is present at query time. Status is always success,
			// and the item is marked as coming from the database.
			dlInfo.setExist(new File(path).exists());
			dlInfo.setStatus(DownLoadInfo.STATE_SUCCESS);
			dlInfo.setisInDatebase(true);
			list.add(dlInfo);
		}
		c.close();
		db.close();
		return list;
	}
}
