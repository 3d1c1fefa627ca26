/*
 * Opens personring.db and defines the personring table, each row linking a music and singer name,
 * a file path and a uri to a contact and a label.
 */
package cn.syrotor.imusic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 为TA定做的数据库类
 */
public class ForTaPersonRingDBHelper extends SQLiteOpenHelper {

	private static int mVer = 1;
	private static String mDBName = "personring.db";

	public static String TABLE_NAME = "personring";

	public ForTaPersonRingDBHelper(Context context) {
		super(context, mDBName, null, mVer);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE if not exists " + TABLE_NAME + " (_id"
				+ " integer primary key autoincrement, musicname varchar(40), " 
				+ "singername varchar(40),path varchar(255), "
				+ "uri varchar(100)," +
				"contact varchar(25),label varchar(25)" +
				");";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising mVer above 1 would make this run and wipe every stored row.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
