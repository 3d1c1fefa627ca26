/*
 * Opens message_box.db at version 1 and creates the message_box table: _id, then msgId, title,
 * sender, status, msg, targetId and isSys.
 */
package cn.syrotor.imusic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 消息盒子表。列的顺序即 MessageDBManager 按位置读取的顺序。
 */
public class MessageDBHelper extends SQLiteOpenHelper {

	private static int mVer = 1;
	private static String mDBName = "message_box.db";

	public static String TABLE_NAME = "message_box";

	public MessageDBHelper(Context context) {
		super(context, mDBName, null, mVer);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Add new columns at the end, since moving a column would shift the positions
		// MessageDBManager reads.
		String sql = "CREATE TABLE if not exists " + TABLE_NAME + " (_id"
				+ " integer primary key autoincrement, msgId varchar(40), "
				+ "title varchar(100), sender varchar(40), "
				+ "status varchar(10), msg varchar, "
				+ "targetId varchar(40), isSys varchar(10)"
				+ ");";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops every stored message and recreates the table empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
