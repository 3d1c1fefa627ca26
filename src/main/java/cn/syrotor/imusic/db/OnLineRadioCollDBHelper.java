/*
 * Opens radio_coll.db and defines the radio_coll table, one row per saved radio item with content
 * id, radio and actor names and a photo address and path.
 */
package cn.syrotor.imusic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OnLineRadioCollDBHelper extends SQLiteOpenHelper {

	private static int mVersion = 1;
	private static String mDBName = "radio_coll.db";

	public static String TABLE_NAME = "radio_coll";

	public OnLineRadioCollDBHelper(Context context) {
		super(context, mDBName, null, mVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE if not exists " + TABLE_NAME + " (_id"
				+ " integer primary key autoincrement, content_id varchar(40), " 
				+ "radio_name varchar(40),actor_name varchar(40),"
				+ "photo_addr varchar(40)," +
						"photo_path varchar(40)" +
				");";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading discards every saved radio row along with the old table.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
