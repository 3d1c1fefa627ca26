/*
 * Opens radio_info.db and defines the radio_info table of radio entries, each with an id, name,
 * picture, type, creation date and three boolean flags.
 */
package cn.syrotor.imusic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RadioDBHelper extends SQLiteOpenHelper {

	/**
	 * Any installed copy with a stored version below 15 runs onUpgrade, dropping every radio row.
	 */
	private static int mVer = 15;
	private static String mDBName = "radio_info.db";

	public static String TABLE_NAME = "radio_info";

	public RadioDBHelper(Context context) {
		super(context, mDBName, null, mVer);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE if not exists " + TABLE_NAME + " (_id"
				+ " integer primary key autoincrement, id varchar(40), " +
				"radioname varchar(40),radiopic varchar(80),radiotype varchar(40)," +
				"createddate varchar(40),isstable boolean,isgone boolean," +
				"isfav boolean" +
				");";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
