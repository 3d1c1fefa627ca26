/*
 * Keeps favorite radio stations in a SQLite table keyed by content_id and maps rows to and from
 * the response model. save calls find to refuse a second row with the same id. find, getAll,
 * delete and update also match on that column. Each method opens the helper's database, runs its
 * statement and closes it before returning, so nothing stays open between calls.
 */
package cn.syrotor.imusic.db.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.syrotor.imusic.db.OnLineRadioCollDBHelper;
import cn.syrotor.imusic.model.radio.xinq.response;

import java.util.ArrayList;
import java.util.List;

public class OnLineRadioCollDBManager {
    private OnLineRadioCollDBHelper dbInstance;
    
    public OnLineRadioCollDBManager(Context mContext) {
        dbInstance = new OnLineRadioCollDBHelper(mContext);
    }
    
    /**
     * 保存数据：已经有数据，返回false，保存失败
     *              保存成功，返回true
     * @param radioItem
     * @return 
     */
    public boolean save(response radioItem) {
        // A duplicate id returns false here, while the music collection's save returns true for an
        // existing entry.
        if (find(radioItem.getId()) != null) {
            return false;
        }
        SQLiteDatabase database = dbInstance.getWritableDatabase();
        String sql = "insert into " + OnLineRadioCollDBHelper.TABLE_NAME 
                + " ( content_id, radio_name,actor_name,photo_addr,photo_path ) values ( ?, ?, ?, ?, ?);";
        // actor_name is written as null on insert, whereas update later writes an empty string
        // into it.
        database.execSQL(sql, new Object[] { radioItem.getId(), radioItem.getRadioName(), null, radioItem.getRadioPic(), radioItem.getRadiopath() });
        database.close();
        return true;
    }
    
    public response find(String contentId) {
        SQLiteDatabase database = dbInstance.getWritableDatabase();
        String sql = "select * from " + OnLineRadioCollDBHelper.TABLE_NAME + " where content_id=?";
        Cursor cursor = database.rawQuery(sql, new String[] { contentId });
        // Stays null when no row matches, which is the case save tests for before inserting.
        response response = null;
        if (cursor.moveToFirst()) {
            // Reads columns 1 to 5 by position, so the helper's column order must match the insert
            // order content_id, radio_name, actor_name, photo_addr, photo_path. The last three
            // constructor arguments are fixed to null, null and 0.
            response = new response(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), null, null, 0);
        }
        cursor.close();
        database.close();
        return response;
    }
    
    public void deleteAll() {
        SQLiteDatabase database = dbInstance.getWritableDatabase();
        String sql = "delete from " + OnLineRadioCollDBHelper.TABLE_NAME;
        database.execSQL(sql, new Object[]{});
        database.close();
    }
    
    public List<response> getAll() {
        List<response> mMusicCollList = new ArrayList<response>();
        SQLiteDatabase database = dbInstance.getWritableDatabase();
        String sql = "select * from "+ OnLineRadioCollDBHelper.TABLE_NAME;
        Cursor cursor = database.rawQuery(sql, new String[]{});
        // moveToNext on a fresh cursor moves to the first row, so an empty table yields an empty
        // list.
        while(cursor.moveToNext()){
            mMusicCollList.add(new response(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), null, null, 0));
        }
        cursor.close();
        database.close();
        return  mMusicCollList;
    }
    
    public void delete(String contentId) {
        SQLiteDatabase database = dbInstance.getWritableDatabase();
        String sql = "delete from " + OnLineRadioCollDBHelper.TABLE_NAME + " where content_id =?";
        database.execSQL(sql, new Object[] { contentId });
        database.close();
    }
    
    public void update(response radioItem) {
        SQLiteDatabase database = dbInstance.getWritableDatabase();
        // The id appears in both the set list and the where clause, so the row keeps its key while
        // its other columns are overwritten. An id not in the table updates nothing.
        String sql = "update " + OnLineRadioCollDBHelper.TABLE_NAME + " set content_id=?, radio_name=?,actor_name=?,photo_addr=?,photo_path=? where content_id=?";
        database.execSQL(sql, new Object[] { radioItem.getId(), radioItem.getRadioName(), "", radioItem.getRadioPic(), radioItem.getRadiopath(), radioItem.getId()});
        database.close();
    }
}
