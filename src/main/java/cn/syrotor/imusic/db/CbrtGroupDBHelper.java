/*
 * Opens the cbrt_group.db SQLite file and defines its one table, whose rows carry title, group,
 * type, category, detail, cbrt, phone number and count fields.
 */
package cn.syrotor.imusic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CbrtGroupDBHelper extends SQLiteOpenHelper {

	/**
	 * Bumping this version makes existing installs run onUpgrade the next time the database is
	 * opened.
	 */
	private static int mVer = 3;
	private static String mDBName = "cbrt_group.db";

	public static String TABLE_NAME = "cbrt_group";

	public CbrtGroupDBHelper(Context context) {
		super(context, mDBName, null, mVer);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE if not exists " + TABLE_NAME + " (_id"
				+ " integer primary key autoincrement, title varchar(40), "
				+ "groupid varchar(40), type varchar(40), " +
				"category integer, detail varchar(40)," +
				"cbrt varchar(40), phonenum varchar(40), count integer" +
				");";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrade keeps no data: the table is dropped and recreated empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
