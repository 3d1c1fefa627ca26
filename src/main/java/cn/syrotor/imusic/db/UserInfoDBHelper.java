/*
 * Opens user_info.db and defines the user_info table, each row an integer userId with phone
 * number, area, integer clientStartId and label.
 */
package cn.syrotor.imusic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserInfoDBHelper extends SQLiteOpenHelper {

	private static int mVer = 1;
	private static String mDBName = "user_info.db";

	public static String TABLE_NAME = "user_info";

	public UserInfoDBHelper(Context context) {
		super(context, mDBName, null, mVer);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE if not exists " + TABLE_NAME + " (_id"
				+ " integer primary key autoincrement, userId integer, " 
				+ "phoneNum varchar(40), area varchar(40), "
				+ "clientStartId integer,"
				+ "label varchar(40)"
				+ ");";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The table is emptied on upgrade, so any stored user row is gone afterwards.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
