/*
 * Opens hot_words.db at version 1 and creates the hot_words table, which has an autoincrement _id
 * and a hotword column declared varchar(40).
 */
package cn.syrotor.imusic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 搜索热词表
 */
public class HotWordsDBHelper extends SQLiteOpenHelper {

	private static int mVer = 1;
	private static String mDBName = "hot_words.db";

	public static String TABLE_NAME = "hot_words";

	public HotWordsDBHelper(Context context) {
		super(context, mDBName, null, mVer);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE if not exists " + TABLE_NAME + " (_id"
				+ " integer primary key autoincrement, hotword varchar(40)"
				+ ");";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table, so all stored hot words are lost and the table is
		// recreated empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
