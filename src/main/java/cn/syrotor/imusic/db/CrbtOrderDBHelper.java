/*
 * Opens crbt_order.db and creates the crbt_order table, one row per record with song, singer,
 * address, price, supplier, ring id, phone number and an integer time.
 */
package cn.syrotor.imusic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CrbtOrderDBHelper extends SQLiteOpenHelper {

	private static int mVer = 2;
	private static String mDBName = "crbt_order.db";

	public static String TABLE_NAME = "crbt_order";

	public CrbtOrderDBHelper(Context context) {
		super(context, mDBName, null, mVer);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The two address columns are declared varchar with no length, and SQLite does not enforce
		// varchar lengths in any case, so strings of any length are stored as given.
		String sql = "CREATE TABLE if not exists " + TABLE_NAME + " (_id"
				+ " integer primary key autoincrement, contentid varchar(40), "
				+ "songname varchar(40),songer varchar(80)," +
				"fullsongaddress varchar,idx integer,validate varchar(40), " +
				"crbtRingId varchar(40), price varchar(20)," +
				"supplier varchar(40),crbtAddress varchar," +
				"resourceId varchar(20),phoneNum varchar(20)," +
				"time integer" +
				");";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
