/*
 * Keeps for-TA labels in a private database, forta_label.db, with the name as key. update writes
 * or adds a label, select returns its column ID, and isExist tells whether the name is stored.
 * Every method opens the database and closes it before returning.
 */
package cn.syrotor.imusic.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.syrotor.imusic.model.forta.ForTaLabel;

/**
 * 为TA定做的标签：保存服务器给的标签名、对应的栏目ID和简介，以标签名为准。
 */
public class ForTaLabelDBManager {

	private ForTaLabelDBHelper dbInstance;

	public ForTaLabelDBManager(Context context) {
		dbInstance = new ForTaLabelDBHelper(context);
	}

	/**
	 * 保存标签：已有同名标签则更新，否则插入。
	 */
	public void update(ForTaLabel label) {
		SQLiteDatabase db = dbInstance.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("name", label.getName());
		cv.put("columnId", label.getColumnId());
		cv.put("intro", label.getIntro());
		// Update first and insert only when no row matched, so this method gives each name a
		// single row. Saving the same name again overwrites its columnId and intro.
		int rows = db.update(ForTaLabelDBHelper.TABLE_NAME, cv, "name=?", new String[] { label.getName() });
		if (rows == 0) {
			db.insert(ForTaLabelDBHelper.TABLE_NAME, null, cv);
		}
		db.close();
	}

	/**
	 * 标签对应的栏目ID，没有则为 ""。
	 */
	public String select(String label) {
		// A null label, a missing row and a null stored columnId all return this default.
		String columnId = "";
		if (label == null) {
			return columnId;
		}
		SQLiteDatabase db = dbInstance.getReadableDatabase();
		Cursor c = db.rawQuery("select columnId from " + ForTaLabelDBHelper.TABLE_NAME + " where name=?",
				new String[] { label });
		if (c.moveToFirst() && c.getString(0) != null) {
			columnId = c.getString(0);
		}
		c.close();
		db.close();
		return columnId;
	}

	/**
	 * 是否保存过这个标签
	 */
	public boolean isExist(String label) {
		if (label == null) {
			return false;
		}
		SQLiteDatabase db = dbInstance.getReadableDatabase();
		Cursor c = db.rawQuery("select _id from " + ForTaLabelDBHelper.TABLE_NAME + " where name=?",
				new String[] { label });
		// True only when at least one row has this name.
		boolean exist = c.moveToFirst();
		c.close();
		db.close();
		return exist;
	}

	private static class ForTaLabelDBHelper extends SQLiteOpenHelper {

		private static int mVer = 1;
		private static String mDBName = "forta_label.db";

		static String TABLE_NAME = "forta_label";

		ForTaLabelDBHelper(Context context) {
			super(context, mDBName, null, mVer);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = "CREATE TABLE if not exists " + TABLE_NAME + " (_id"
					+ " integer primary key autoincrement, name varchar(40), "
					+ "columnId varchar(40), intro varchar(200)"
					+ ");";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops all saved labels.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}
}
