package cn.syrotor.imusic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DIYRingDBHelper extends SQLiteOpenHelper {

	private static int mVer = 3;
	private static String mDBName = "diyring.db";

	public static String TABLE_NAME = "diyring";

	public DIYRingDBHelper(Context context) {
		super(context, mDBName, null, mVer);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// "if not exists" lets onCreate run against a file that already holds this table without
		// failing.
		String sql = "CREATE TABLE if not exists " + TABLE_NAME + " (_id"
				+ " integer primary key autoincrement, musicname varchar(40), " +
				"singername varchar(40),ringtoneaddr varchar(255) " +
				");";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards the saved ring entries.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
