/*
 * Opens shared_phone.db and defines the shared_phone table, each row with sender, receiver, body,
 * a short state text and an integer time.
 */
package cn.syrotor.imusic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SharedPhoneDBHelper extends SQLiteOpenHelper {

	private static int mVer = 3;
	private static String mDBName = "shared_phone.db";

	public static String TABLE_NAME = "shared_phone";

	public SharedPhoneDBHelper(Context context) {
		super(context, mDBName, null, mVer);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE if not exists " + TABLE_NAME + " (_id"
				+ " integer primary key autoincrement, sender varchar(40), " +
						"receiver varchar(40),body varchar," +
						"state varchar(10)," +
			"time integer" +
				");";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping the table on upgrade loses every stored row.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
