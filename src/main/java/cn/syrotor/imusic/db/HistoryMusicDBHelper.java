/*
 * Opens history_music.db and defines the history_music table of tracks with content id, title,
 * artist, data path, local flag and ring fields.
 */
package cn.syrotor.imusic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HistoryMusicDBHelper extends SQLiteOpenHelper {

	private static int mVer = 2;
	private static String mDBName = "history_music.db";

	public static String TABLE_NAME = "history_music";

	public HistoryMusicDBHelper(Context context) {
		super(context, mDBName, null, mVer);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE if not exists " + TABLE_NAME + " (_id"
				+ " integer primary key autoincrement, content_id varchar(40), "
				+ "title varchar(40),artist varchar(40)," +
				"data varchar(80),updatetime timestamp not null default " +
				"CURRENT_TIMESTAMP,isexist boolean not null default true," +
				"islocalmusic boolean,crbt_id varchar(40),crbt_addr varchar(80)" +
				");";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Old history rows are discarded on upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
