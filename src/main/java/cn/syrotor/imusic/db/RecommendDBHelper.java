/*
 * Opens recommend_name.db and defines the recommend_name table, each row a columnID, columnName
 * and columnType text triple.
 */
package cn.syrotor.imusic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecommendDBHelper extends SQLiteOpenHelper {

	private static int mVer = 1;
	private static String mDBName = "recommend_name.db";

	public static String TABLE_NAME = "recommend_name";

	public RecommendDBHelper(Context context) {
		super(context, mDBName, null, mVer);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Apart from the _id key no column is unique, so the same columnID can be stored more than
		// once.
		String sql = "CREATE TABLE if not exists " + TABLE_NAME + " (_id"
				+ " integer primary key autoincrement, " +
						"columnID varchar(40),columnName varchar(40), " +
						"columnType varchar(40)" +
				");";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
