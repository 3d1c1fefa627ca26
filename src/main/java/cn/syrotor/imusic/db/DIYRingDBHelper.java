/*
 * Stores user-made ringtones in diyring.db: insert adds a row with a name, a fixed singer label
 * and a file path, and query reads every row back as Music objects, newest first. Each call builds
 * its own helper and opens and closes the database itself, so callers need no separate open or
 * close step.
 */
package cn.syrotor.imusic.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import cn.syrotor.imusic.model.recommend.hot.Music;

public class DIYRingDBHelper extends SQLiteOpenHelper {

	private static int mVer = 3;
	private static String mDBName = "diyring.db";

	public static String TABLE_NAME = "diyring";

	public DIYRingDBHelper(Context context) {
		super(context, mDBName, null, mVer);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE if not exists " + TABLE_NAME + " (_id"
				+ " integer primary key autoincrement, musicname varchar(40), " +
				"singername varchar(40),ringtoneaddr varchar(255) " +
				");";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	/** 保存一首DIY铃声 */
	public static void insert(Context context, String name, String path) {
		SQLiteDatabase db = new DIYRingDBHelper(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("musicname", name);
		// Every DIY row gets the same singer label, so singername does not tell rows apart.
		values.put("singername", "DIY铃声");
		values.put("ringtoneaddr", path);
		db.insert(TABLE_NAME, null, values);
		db.close();
	}

	/** 所有DIY铃声，最新的在前 */
	public static List<Music> query(Context context) {
		List<Music> list = new ArrayList<Music>();
		SQLiteDatabase db = new DIYRingDBHelper(context).getReadableDatabase();
		// Ordering by _id descending puts the most recently inserted row first, since
		// autoincrement ids grow with each insert.
		Cursor c = db.query(TABLE_NAME, new String[] { "musicname", "singername", "ringtoneaddr" }, null, null, null, null, "_id desc");
		while (c.moveToNext()) {
			Music m = new Music();
			m.setMusicName(c.getString(0));
			m.setSingerName(c.getString(1));
			// The same stored path fills both address fields of the Music object.
			m.setTingAddr(c.getString(2));
			m.setRingtoneAddr(c.getString(2));
			list.add(m);
		}
		c.close();
		db.close();
		return list;
	}
}
