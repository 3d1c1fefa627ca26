/*
 * Keeps one user record in a SQLite table through UserInfoDBHelper. insertUser empties the table
 * and writes a single row, and getUser reads the first row back into a new User. Each method opens
 * a writable database and closes it before it returns, so no connection is shared between calls.
 */
package cn.syrotor.imusic.db.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.syrotor.imusic.db.UserInfoDBHelper;
import cn.syrotor.imusic.model.user.User;

public class UserInfoDBManager {
	private UserInfoDBHelper dbInstance;

	public UserInfoDBManager(Context pContext) {
		dbInstance = new UserInfoDBHelper(pContext);
	}

	//get
	public User getUser() {
		SQLiteDatabase pDB = dbInstance.getWritableDatabase();

		User sUser = new User();
		Cursor cursor = pDB.rawQuery("select * from "
				+ UserInfoDBHelper.TABLE_NAME, null);

		System.out.println("count:"+cursor.getCount());

		// Only the first row is read. On an empty table the returned User keeps its default field
		// values. Columns 1 to 5 are read by position and column 0 is skipped, so these indexes
		// must match the table's column order.
		if (cursor.moveToNext()) {
			sUser.setUserId(cursor.getInt(1));
			sUser.setPhoneNum(cursor.getString(2));
			sUser.setArea(cursor.getString(3));
			sUser.setClientStartId(cursor.getInt(4));
			sUser.setLabel(cursor.getString(5));
		}

		cursor.close();
		pDB.close();
		System.out.println("suser :" + sUser.toString());
		return sUser;
	}

	public void insertUser(User pUser) {
		SQLiteDatabase pDB = dbInstance.getWritableDatabase();

		//先删除表中所有记录
		pDB.execSQL("delete from "
				+ UserInfoDBHelper.TABLE_NAME, new Object[0]);

		// Deleting every row first keeps the table down to the single row that getUser reads back.
		pDB.execSQL(
				"insert into " + UserInfoDBHelper.TABLE_NAME
						+ " ( userId, phoneNum, area, clientStartId, label ) values ( ?, ?, ?, ?, ? );",
				new Object[] {
						pUser.getUserId(),
						pUser.getPhoneNum(),
						pUser.getArea(),
						pUser.getClientStartId(),
						pUser.getLabel()
				});

		System.out.println("---------插入新的userId---------");
		pDB.close();
	}
}
