/*
 * Opens music_coll.db and defines the music_coll table of saved tracks, with names, album, photo
 * and song addresses, a list_index position, a type code and ring fields.
 */
package cn.syrotor.imusic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OnLineMusicCollDBHelper extends SQLiteOpenHelper {

	/**
	 * At version 9, any install still holding an older schema loses its saved rows through
	 * onUpgrade on first open.
	 */
	private static int mVersion = 9;
	private static String mDBName = "music_coll.db";

	public static String TABLE_NAME = "music_coll";

	public OnLineMusicCollDBHelper(Context context) {
		super(context, mDBName, null, mVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE if not exists " + TABLE_NAME + " (_id"
				+ " integer primary key autoincrement, content_id varchar(40), " 
				+ "music_name varchar(40),actor_name varchar(40),"
				+ "album varchar(40)," +
						"photo_addr varchar(40)," +
				"fullsong_addr varchar(80),list_index integer," +
				"photo_path varchar(40)," +
				"islocalmusic boolean,type integer,crbt_id varchar(40),crbt_addr varchar(80)" +
				");";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
