/*
 * Keeps a play history of at most MAX_HISTORY_COUNT tracks in SQLite, keyed by the getTingAddr()
 * value stored in the data column. add refreshes the timestamp of a known track, or inserts a new
 * row and then calls cleanExtra to trim the table so only the newest entries survive. load returns
 * those entries newest first. isExist and remove match rows by the same address, and each method
 * opens and closes its own database handle.
 */
package cn.syrotor.imusic.db.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.syrotor.imusic.db.HistoryMusicDBHelper;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryMusicDBManager {
	
	private HistoryMusicDBHelper dbInstance;
	
	/**
	 * Upper bound on kept rows, used both as the LIMIT in load and as the offset in cleanExtra.
	 */
	public static final int MAX_HISTORY_COUNT = 30;
	
	public HistoryMusicDBManager(Context context){
		dbInstance = new HistoryMusicDBHelper(context);
	}
	
	/**
	 * 获取数据库中所有的音乐信息
	 * @return
	 */
	public List<Music> load(){
		List<Music> list = new ArrayList<Music>();
		SQLiteDatabase db = dbInstance.getWritableDatabase();
		Cursor c = db.rawQuery("select * from "+HistoryMusicDBHelper.TABLE_NAME +" order by updatetime desc limit "+MAX_HISTORY_COUNT, null);
		while(c.moveToNext()){
			// Columns 5 and 6 are not read. Column 7 counts as true only when its text is "1";
			// Booleans bound in add are stored as 1 or 0.
			Music tempMusic = new Music(c.getString(1),c.getString(2),c.getString(3),c.getString(4),"1".equals(c.getString(7)),c.getString(8),c.getString(9));
			list.add(tempMusic);
		}
		c.close();
		db.close();
		return list;
	}
	
	public boolean add(Music trackInfo){
		// A null track or an empty address is rejected with false before any database work.
		if (trackInfo == null || StringUtils.isEmpty(trackInfo.getTingAddr())) {
			return false;
		}
		// A known track only has its updatetime bumped, which moves it to the front of load's
		// order without changing the row count, so no trimming is needed on this path.
		if (isExist(trackInfo)) {
			SQLiteDatabase db = dbInstance.getWritableDatabase();
			db.execSQL("update "+HistoryMusicDBHelper.TABLE_NAME+" set updatetime = datetime('now', 'localtime') where data = ?",new Object[]{trackInfo.getTingAddr()});
			db.close();
		}else {
			String sql = "insert into "+HistoryMusicDBHelper.TABLE_NAME+" ( content_id, title, artist, data, updatetime, isexist, islocalmusic, crbt_id, crbt_addr ) values ( ?, ?, ?, ?, datetime('now', 'localtime'), ?, ?, ?, ?);";
			SQLiteDatabase db = dbInstance.getWritableDatabase();
			db.execSQL(sql, new Object[]{trackInfo.getContentId(), trackInfo.getMusicName(), trackInfo.getSingerName(), trackInfo.getTingAddr(),true, trackInfo.isLocalMusic(), trackInfo.getCrbtRingId(), trackInfo.getRingtoneAddr()});
			db.close();
			// Runs after the insert's handle is closed, since the new row can raise the count to
			// MAX_HISTORY_COUNT + 1.
			cleanExtra();
		}
		return true;
	}
	
	public boolean remove(Music trackInfo ){
		if (trackInfo == null || StringUtils.isEmpty(trackInfo.getTingAddr())) {
			return false;
		}
		SQLiteDatabase db = dbInstance.getWritableDatabase();
		int count = db.delete(HistoryMusicDBHelper.TABLE_NAME, "data = ?", new String[]{trackInfo.getTingAddr()});
		Log.i("", "History Music DB delete file count = "+count);
		db.close();
		// False when no row held the address, for example when removing a track that was never
		// played.
		if (count <= 0) {
			return false;
		}
		return true;
	}
	
	public boolean isExist(Music trackInfo ){
		boolean result = false;
		if (trackInfo == null || StringUtils.isEmpty(trackInfo.getTingAddr())) {
			return result;
		}
		SQLiteDatabase db = dbInstance.getReadableDatabase();
		Cursor c = db.rawQuery("select title from "+HistoryMusicDBHelper.TABLE_NAME+" where data = ?", new String[] {trackInfo.getTingAddr()});
		if (c.moveToFirst()) {
			result = true;
		}else {
			result = false;
		}
		c.close();
		db.close();
		return result;
	}
	
	private void cleanExtra(){
		SQLiteDatabase db =  dbInstance.getWritableDatabase();
		// In SQLite, LIMIT 30, -1 means skip the 30 newest rows and take all the rest. With 31
		// rows only the oldest is deleted; with 30 or fewer nothing is.
		db.execSQL("delete from "+ HistoryMusicDBHelper.TABLE_NAME +" where _id in (select _id from "+ HistoryMusicDBHelper.TABLE_NAME +" order by updatetime desc limit "+MAX_HISTORY_COUNT+", -1)", new Object[]{});
		db.close();
	}
}
