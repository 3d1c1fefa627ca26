/*
 * Opens download_music.db and defines the download_music table, whose columns match the
 * download_crbt table column for column but live in a separate file.
 */
package cn.syrotor.imusic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownLoadMusicDBHelper extends SQLiteOpenHelper {

	/**
	 * At version 3, a device holding an older stored version runs onUpgrade, which drops and
	 * rebuilds the table and so empties it.
	 */
	private static int mVer = 3;
	private static String mDBName = "download_music.db";

	public static String TABLE_NAME = "download_music";

	public DownLoadMusicDBHelper(Context context) {
		super(context, mDBName, null, mVer);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE if not exists " + TABLE_NAME + " (_id"
				+ " integer primary key autoincrement, filename varchar(100), " +
						"contentid varchar(40), " +
				"musicname varchar(40), singername varchar(40)," +
				"ringtoneaddr varchar(255), " +
				"playtime varchar(10), filesize varchar(10), " +
				"crbtringid varchar(40)" +
				");";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
