/*
 * Opens artist.db and defines the artist table, holding per row a resouceId, a name, an image url
 * and a resouceSrc value.
 */
package cn.syrotor.imusic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OnLineArtistDBHelper extends SQLiteOpenHelper {

	/**
	 * Raising this above 1 is what makes onUpgrade run on existing installs.
	 */
	private static int mVersion = 1;
	private static String mDBName = "artist.db";

	public static String TABLE_NAME = "artist";

	public OnLineArtistDBHelper(Context context) {
		super(context, mDBName, null, mVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE if not exists " + TABLE_NAME + " (_id"
				+ " integer primary key autoincrement, resouceId varchar(20), " 
				+ "name varchar(40),imageUrl varchar(40),"
				+ "resouceSrc varchar(40)"
				+ ");";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops the table, so every stored artist row is gone afterwards.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
