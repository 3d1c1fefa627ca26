/*
 * Opens msg_info.db and defines the msg_info table, each row with its own id text, title, content,
 * description, type, creation date and read and show flags.
 */
package cn.syrotor.imusic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PushMsgDBHelper extends SQLiteOpenHelper {

	private static int mVer = 2;
	private static String mDBName = "msg_info.db";

	public static String TABLE_NAME = "msg_info";

	public PushMsgDBHelper(Context context) {
		super(context, mDBName, null, mVer);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE if not exists " + TABLE_NAME + " (_id"
				+ " integer primary key autoincrement, id varchar(40)," +
				"title varchar(40),content narchar,description narchar," +
				"type varchar(40),createddate varchar(40)," +
				"read boolean,show boolean" +
				");";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
