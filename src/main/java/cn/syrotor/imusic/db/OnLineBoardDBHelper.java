/*
 * Opens board.db and defines the board table, each row an integer board_id with a name, a photo
 * path and a description declared as varchar(200).
 */
package cn.syrotor.imusic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OnLineBoardDBHelper extends SQLiteOpenHelper {

	private static int mVersion = 2;
	private static String mDBName = "board.db";

	public static String TABLE_NAME = "board";

	public OnLineBoardDBHelper(Context context) {
		super(context, mDBName, null, mVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE if not exists " + TABLE_NAME + " (_id"
				+ " integer primary key autoincrement, board_id integer, " 
				+ "board_name varchar(40),board_photo_path varchar(40),"
				+ "boarddesc varchar(200)"
				+ ");";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The upgrade path discards every stored board row before recreating the table.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
