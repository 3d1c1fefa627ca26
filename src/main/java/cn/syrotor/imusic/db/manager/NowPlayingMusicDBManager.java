/*
 * Persists the current play queue of Music tracks in SQLite. save replaces the stored queue with a
 * new list, load rebuilds Music objects from the rows, and deleteAll empties the table. save calls
 * deleteAll first, which opens and closes its own handle before save opens another one for the
 * inserts.
 */
package cn.syrotor.imusic.db.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.syrotor.imusic.db.NowPlayingMusicDBHelper;
import cn.syrotor.imusic.model.recommend.hot.Music;

import java.util.ArrayList;
import java.util.List;

public class NowPlayingMusicDBManager {
	
	private NowPlayingMusicDBHelper dbInstance;
	
	public NowPlayingMusicDBManager(Context mContext){
		dbInstance = new NowPlayingMusicDBHelper(mContext);
	}
	
	/**
	 * 保存音乐到当前正在播放列表中
	 * @param list 所有要添加进当前正在播放中的内容
	 */
	public void save(List<Music> list) {
    	// A null or empty list returns before deleteAll, so the previously saved queue stays in
    	// place.
    	if (list == null || list.isEmpty()) {
			return;
		}
    	deleteAll();
    	SQLiteDatabase db = dbInstance.getWritableDatabase();
    	
    	String sql = "insert into "+ NowPlayingMusicDBHelper.TABLE_NAME +" ( content_id, title, artist, data, islocalmusic, crbt_id, crbt_addr ) values ( ?, ?, ?, ?, ?, ?, ?);";
    	for (Music trackInfo : list) {
    		// Booleans bound here are stored as 1 or 0, which load reads back by comparing with
    		// "1".
    		db.execSQL(sql, new Object[]{trackInfo.getContentId(),trackInfo.getMusicName(),trackInfo.getSingerName(),trackInfo.getTingAddr(),trackInfo.isLocalMusic(),trackInfo.getCrbtRingId(), trackInfo.getRingtoneAddr()});
        }
		db.close();
    }
	
	/**
	 * 获取数据库中所有的音乐信息
	 * @return
	 */
	public List<Music> load(){
		List<Music> list = new ArrayList<Music>();
		SQLiteDatabase db = dbInstance.getWritableDatabase();
		Cursor c = db.rawQuery("select * from "+ NowPlayingMusicDBHelper.TABLE_NAME , new String[]{});
		while(c.moveToNext()){
			// Columns 1 to 7 are read by position; column 5 is true only when its text is "1".
			Music tempMusic= new Music(c.getString(1),c.getString(2),c.getString(3),c.getString(4),"1".equals(c.getString(5)),c.getString(6),c.getString(7));
			System.out.println(c.getString(1)+"\n"+c.getString(2)+"\n"+c.getString(3)+"\n"+c.getString(4)+"\n"+"1".equals(c.getString(5))+"\n"+c.getString(6)+"\n"+c.getString(7));
			list.add(tempMusic);
		}
		c.close();
		db.close();
		return list;
	}
	
	public void deleteAll() {
		SQLiteDatabase db =  dbInstance.getWritableDatabase();
		db.execSQL("delete from "+ NowPlayingMusicDBHelper.TABLE_NAME, new Object[]{});
		db.close();
	}
	
}
