/*
 * Opens nowplaying_music.db and defines the nowplaying_music table, with the same track columns as
 * the history table minus its update time and existence flag.
 */
package cn.syrotor.imusic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NowPlayingMusicDBHelper extends SQLiteOpenHelper {

	private static int mVer = 5;
	private static String mDBName = "nowplaying_music.db";

	public static String TABLE_NAME = "nowplaying_music";

	public NowPlayingMusicDBHelper(Context context) {
		super(context, mDBName, null, mVer);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Rows get ascending _id values as they are inserted, so ordering by _id recovers
		// insertion order.
		String sql = "CREATE TABLE if not exists " + TABLE_NAME + " (_id"
				+ " integer primary key autoincrement, content_id varchar(40), " 
				+ "title varchar(40),artist varchar(40),"
				+ "data varchar(80)," +
				"islocalmusic boolean,crbt_id varchar(40),crbt_addr varchar(80)" +
				");";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
