/*
 * Opens ranking_list.db and defines the ranking_list table, each row a columnId with a name, an
 * image url and an intro.
 */
package cn.syrotor.imusic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RankingDBHelper extends SQLiteOpenHelper {

	private static int mVer = 1;
	private static String mDBName = "ranking_list.db";

	public static String TABLE_NAME = "ranking_list";

	public RankingDBHelper(Context context) {
		super(context, mDBName, null, mVer);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE if not exists " + TABLE_NAME + " (_id"
				+ " integer primary key autoincrement, columnId varchar(40)," +
						"name varchar(40),imageUrl varchar(200)," +
						"intro varchar(100)" +
				");";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every stored ranking row is dropped along with the table before onCreate rebuilds it.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
