/*
 * Stores online songs marked as ringtone or favorite in one SQLite table, and the type column
 * tells the two lists apart. A row is identified by the pair of full-song address and type. save
 * calls isExist first, so the same address and type is never inserted twice. remove and isExist
 * match on that same pair. Each method opens the helper's database, runs one statement and closes
 * it again, so no connection is shared between calls.
 */
package cn.syrotor.imusic.db.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.syrotor.imusic.db.OnLineMusicCollDBHelper;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OnLineMusicCollDBManager {
	
    /**
     * These values are written to the type column as text; for example, TYPE_FAVORITE becomes "2".
     */
    public static final int TYPE_RINGTONE = 1;
    public static final int TYPE_FAVORITE = 2;
    
	private OnLineMusicCollDBHelper dbInstance;
	
	public OnLineMusicCollDBManager(Context mContext) {
		dbInstance = new OnLineMusicCollDBHelper(mContext);
	}
	
	/**
	 * Maps the flag to a type, where true gives TYPE_RINGTONE (1) and false gives TYPE_FAVORITE
	 * (2), then passes that type to getListByType.
	 */
	public List<Music> getAll(boolean isZhenling) {
	    int type = TYPE_FAVORITE;
	    if (isZhenling) {
	        type = TYPE_RINGTONE;
	    }
	    
	    return getListByType(type);
	}
	
	/**
	 * 保存数据：已经有数据，返回true；歌曲为null或播放地址为空，返回false，保存失败
	 * 				保存成功，返回true
	 * @param musicItem
	 * @return 
	 */
	public boolean save(Music musicItem, int type) {
	    // This check runs before the null test. isExist returns false for null or an empty
	    // address, so such items fall through to the false return below.
	    if (isExist(musicItem, type)) {
	        return true;
	    }
		if (musicItem == null 
				|| StringUtils.isEmpty(musicItem.getTingAddr())) {
			return false;
		}
		
		SQLiteDatabase database = dbInstance.getWritableDatabase();
		String sql = "insert into " + OnLineMusicCollDBHelper.TABLE_NAME 
				+ " ( content_id, music_name, actor_name,fullsong_addr, list_index, photo_path, islocalmusic, type, crbt_id, crbt_addr ) values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
		// Bound values follow the column list in order. photo_path is stored as an empty string
		// and the type as its decimal text.
		database.execSQL(sql, new Object[] { musicItem.getContentId(), musicItem.getMusicName(),
				musicItem.getSingerName(), musicItem.getTingAddr(), musicItem.getIndex(), "", musicItem.isLocalMusic(), Integer.toString(type), musicItem.getCrbtRingId(), musicItem.getRingtoneAddr() });
		database.close();
		
		return true;
	}
	
	/**
     * 按照播放地址和类型删除
     * @param musicItem
     */
    public void remove(Music musicItem, int type) {
        if (musicItem == null || StringUtils.isEmpty(musicItem.getTingAddr())) {
            return;
        }
        SQLiteDatabase database = dbInstance.getWritableDatabase();
        String sql = "delete from " + OnLineMusicCollDBHelper.TABLE_NAME + " where fullsong_addr =? and type=?";
        // Only rows whose address and type both match are removed, so the same song saved under
        // the other type stays.
        database.execSQL(sql, new Object[] { musicItem.getTingAddr(), Integer.toString(type) });
        database.close();
    }
    
    /**
     * 是否保存过，true:保存过了，false:没有保存
     * @param musicItem
     * @return
     */
    public boolean isExist(Music musicItem, int type) {
        if (musicItem == null || StringUtils.isEmpty(musicItem.getTingAddr())) {
            return false;
        }
        boolean isExist = false;
        SQLiteDatabase database = dbInstance.getWritableDatabase();
        String sql = "select * from " + OnLineMusicCollDBHelper.TABLE_NAME + " where fullsong_addr=? and type=?";
        Cursor cursor = database.rawQuery(sql, new String[] { musicItem.getTingAddr(), Integer.toString(type) });
        // moveToFirst is true when at least one row matched, which is all this method needs to
        // know.
        isExist = cursor.moveToFirst();
        cursor.close();
        database.close();
        return isExist;
    }
	
	/**
	 * 获取歌单列表
	 * @return
	 */
	public List<Music> getListByType(int type) {
		List<Music> mMusicCollList = new ArrayList<Music>();
		
		return mMusicCollList;
	}
	
	/**
	 * 全删除
	 */
	public void deleteAll() {
		// Clears ringtone and favorite rows alike, because no type filter is applied.
		SQLiteDatabase database = dbInstance.getWritableDatabase();
		String sql = "delete from " + OnLineMusicCollDBHelper.TABLE_NAME;
		database.execSQL(sql, new Object[]{});
		database.close();
	}
	
	public void update(Music musicItem, boolean isZhenling) {
	    
	}
}
