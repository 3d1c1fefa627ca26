/*
 * Persists push messages in SQLite and reads them back, filtered by their read or shown flags.
 * save inserts a batch inside one transaction and skips ids already present. update rewrites the
 * text and flags of existing rows by id, also within one transaction. load builds its where clause
 * from a type constant and turns the flag columns back into booleans by comparing them with "1".
 * Each method opens and closes its own database handle.
 */
package cn.syrotor.imusic.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.syrotor.imusic.db.PushMsgDBHelper;
import cn.syrotor.imusic.model.messagebox.PushMsgInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息记录
 * 
 */
public class PushMsgDBManager {

    /**
     * Selectors for load: all rows, rows not yet shown, or rows not yet read.
     */
    public static final int TYPE_ALL_MSG = 0;
    public static final int TYPE_NEW_MSG = 1;
    public static final int TYPE_UNREAD_MSG = 2;

    private PushMsgDBHelper dbInstance;

    public PushMsgDBManager(Context context) {
        dbInstance = new PushMsgDBHelper(context);
    }

    public boolean save(List<PushMsgInfo> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }

        // Stays false if any statement throws. The transaction then ends without being marked
        // successful, so no row of the batch is kept.
        boolean isSave = false;
        SQLiteDatabase database = dbInstance.getWritableDatabase();
        String sql = "insert into "
                + PushMsgDBHelper.TABLE_NAME
                + " ( id, title, content, description, type, createddate, read, show ) values ( ?, ?, ?, ?, ?, ?, ?, ?);";
        database.beginTransaction();
        try {
            for (PushMsgInfo item : list) {
                // 已存在相同id的消息则跳过
                Cursor cursor = database.rawQuery("select * from " + PushMsgDBHelper.TABLE_NAME + " where id=?",
                        new String[] { item.getId() });
                boolean isExist = cursor.moveToFirst();
                cursor.close();
                if (!isExist) {
                    // Boolean arguments are bound as 1 or 0, which is why load later tests the
                    // stored text against "1".
                    database.execSQL(sql,
                            new Object[] { item.getId(), item.getTitle(), item.getContent(), item.getDescription(),
                                    item.getType(), item.getCreateTime(), item.isHasRead(), item.isHasShown() });
                }
            }
            isSave = true;
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            database.endTransaction();
            database.close();
        }
        return isSave;
    }

    public List<PushMsgInfo> load(int loadType) {
        List<PushMsgInfo> list = new ArrayList<PushMsgInfo>();
        SQLiteDatabase database = dbInstance.getWritableDatabase();
        String where = null;
        String[] condition = null;
        switch (loadType) {
        case TYPE_ALL_MSG:
            where = "";
            break;
        case TYPE_NEW_MSG:
            where = " where show=?";
            // "0" matches messages whose show flag was saved as false.
            condition = new String[] { "0" };
            break;
        case TYPE_UNREAD_MSG:
            where = " where read=?";
            condition = new String[] { "0" };
            break;
        default:
            where = null;
            condition = null;
            break;
        }
        String sql = "select * from " + PushMsgDBHelper.TABLE_NAME + where;
        Cursor cursor = database.rawQuery(sql, condition);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Columns 1 to 8 are read by position, so the table's column order must follow the
                // insert order id, title, content, description, type, createddate, read, show. For
                // example, a row with read 1 and show 0 becomes hasRead true and hasShown false.
                list.add(new PushMsgInfo(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor
                        .getString(4), cursor.getString(5), cursor.getString(6), "1".equals(cursor.getString(7)), "1"
                        .equals(cursor.getString(8))));
            }
            cursor.close();
        }
        database.close();
        return list;
    }

    public boolean update(List<PushMsgInfo> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }

        boolean isUpdate = false;
        SQLiteDatabase database = dbInstance.getWritableDatabase();
        database.beginTransaction();
        try {
            for (PushMsgInfo pushMsgInfo : list) {
                ContentValues values = new ContentValues();
                values.put("title", pushMsgInfo.getTitle());
                values.put("content", pushMsgInfo.getContent());
                values.put("description", pushMsgInfo.getDescription());
                values.put("createddate", pushMsgInfo.getCreateTime());
                values.put("read", pushMsgInfo.isHasRead());
                values.put("show", pushMsgInfo.isHasShown());
                // Rows are matched by id only, and the type column is left untouched. An id not in
                // the table changes nothing and raises no error.
                database.update(PushMsgDBHelper.TABLE_NAME, values, "id=?", new String[] { pushMsgInfo.getId() });
            }
            isUpdate = true;
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            database.endTransaction();
            database.close();
        }
        return isUpdate;
    }

    /**
     * 判断是否存在相同的消息
     * 
     * @param id
     * @return
     */
    private boolean isExist(String id) {
        SQLiteDatabase database = dbInstance.getWritableDatabase();
        String sql = "select count(id) from " + PushMsgDBHelper.TABLE_NAME + " where id=?";
        Cursor cursor = database.rawQuery(sql, new String[] { id });
        // count(id) yields a single row, so the test is on that count being above zero.
        boolean isFind = cursor.moveToFirst() && cursor.getInt(0) > 0;
        cursor.close();
        database.close();
        return isFind;
    }
}
