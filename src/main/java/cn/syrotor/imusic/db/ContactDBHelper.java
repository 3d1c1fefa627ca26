/*
 * Opens contact.db and defines its contact table, holding a name, phone number, integer group id
 * and username per row.
 */
package cn.syrotor.imusic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ContactDBHelper extends SQLiteOpenHelper {

	/**
	 * A value higher than the one stored on the device triggers onUpgrade.
	 */
	private static int mVersion = 3;
	private static String mDBName = "contact.db";

	public static String TABLE_NAME = "contact";

	public ContactDBHelper(Context context) {
		super(context, mDBName, null, mVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE if not exists " + TABLE_NAME + " (_id"
				+ " integer primary key autoincrement, contact_name varchar(20), "
				+ "phonenumber varchar(40),group_id integer," +
				"username varchar(40));";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every saved contact row is lost here, since the table is rebuilt from scratch.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
