/*
 * Opens download_crbt.db and defines the download_crbt table, recording for each downloaded item
 * its file name, content id, music and singer names, ring address, play time, file size and ring
 * id.
 */
package cn.syrotor.imusic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownLoadCrbtDBHelper extends SQLiteOpenHelper {

	private static int mVer = 1;
	private static String mDBName = "download_crbt.db";

	public static String TABLE_NAME = "download_crbt";

	public DownLoadCrbtDBHelper(Context context) {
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
