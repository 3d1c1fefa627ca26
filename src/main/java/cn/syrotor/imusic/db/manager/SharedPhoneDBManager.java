/*
 * Tracks shares sent to phone numbers in SQLite, keeping one row per receiver with a state code
 * and a time. update inserts the first record for a receiver. After that, it changes the state
 * only while the stored state is still sending or failed. load returns the rows whose state is in
 * a caller-given set.
 */
package cn.syrotor.imusic.db.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.syrotor.imusic.db.SharedPhoneDBHelper;
import cn.syrotor.imusic.model.sharedphone.SharedInfo;

import java.util.ArrayList;
import java.util.List;

public class SharedPhoneDBManager {

    /**
     * State codes stored in the state column. Sending and fail may still change through update,
     * while success and invalid are left as they are.
     */
    public static final String STATE_SENDING = "0";
    public static final String STATE_FAIL = "1";
    public static final String STATE_SUC = "2";
    public static final String STATE_INVALID = "3";

    private SharedPhoneDBHelper dbInstance;

    public SharedPhoneDBManager(Context context) {
        dbInstance = new SharedPhoneDBHelper(context);
    }

    public List<SharedInfo> load(String stateCodition) {
        List<SharedInfo> sharedList = new ArrayList<SharedInfo>();
        SQLiteDatabase database = dbInstance.getWritableDatabase();
        String where = "";
        where = where + "select * from " + SharedPhoneDBHelper.TABLE_NAME + " where state in ( " + stateCodition
                + " )";
        Cursor cursor = database.rawQuery(where, new String[] {});
        while (cursor.moveToNext()) {
            // Columns 1 to 5 are read by position, and the fifth is read as a long for the time.
            sharedList.add(new SharedInfo(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor
                    .getString(4), cursor.getLong(5)));
        }
        cursor.close();
        database.close();
        return sharedList;
    }

    public void update(SharedInfo sharedInfo) {
        SQLiteDatabase database = dbInstance.getWritableDatabase();
        String sql = "select state from " + SharedPhoneDBHelper.TABLE_NAME + " where receiver=?";
        Cursor cursor = database.rawQuery(sql, new String[] { sharedInfo.getReceiver() });

        // Only the first matching row's state is checked, but the update then applies to every row
        // with that receiver.
        if (cursor.moveToFirst()) {
            String state = cursor.getString(0);
            // For example, a receiver stored as "1" (fail) can move to "2", while one stored as
            // "2" is left unchanged by later calls.
            if (STATE_SENDING.equals(state) || STATE_FAIL.equals(state)) {
                sql = "update " + SharedPhoneDBHelper.TABLE_NAME + " set state=?, time=? where receiver=?";
                database.execSQL(sql,
                        new Object[] { sharedInfo.getState(), sharedInfo.getTime(), sharedInfo.getReceiver() });
            }

        } else {
            sql = "insert into "
                    + SharedPhoneDBHelper.TABLE_NAME
                    + " ( sender, receiver, body, state, time ) values ( ?, ?, ?, ?, ? );";
            database
                    .execSQL(
                            sql,
                            new Object[] { sharedInfo.getSender(), sharedInfo.getReceiver(), sharedInfo.getBody(),
                                    sharedInfo.getState(), sharedInfo.getTime() });
        }

        cursor.close();
        database.close();
    }
}
