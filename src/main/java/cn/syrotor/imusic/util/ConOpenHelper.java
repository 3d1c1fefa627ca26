/*
 * Creates the SQLite table named by DataHelper.TB_NAME, with an autoincrement id, five text
 * columns and a BLOB icon. SQLiteOpenHelper calls onCreate for a new database file and onUpgrade
 * when the version passed in grows.
 */
package cn.syrotor.imusic.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import cn.syrotor.imusic.model.myspace.NContacts;

/**
 * 联系人表 ncontacts；列的顺序即 DataHelper 按位置读取的顺序：
 * 0 id, 1 联系人id, 2 拼音, 3 名字, 4 电话, 5 收藏, 6 头像
 */
public class ConOpenHelper extends SQLiteOpenHelper {

	public ConOpenHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + DataHelper.TB_NAME + " ("
				+ NContacts.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ NContacts.CONCTACTSID + " TEXT, "
				+ NContacts.PINYIN + " TEXT, "
				+ NContacts.DISPLAYNAME + " TEXT, "
				+ NContacts.PHONENUM + " TEXT, "
				+ NContacts.STARRED + " TEXT, "
				+ NContacts.CONICON + " BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upgrade drops every stored contact and recreates an empty table.
		db.execSQL("DROP TABLE IF EXISTS " + DataHelper.TB_NAME);
		onCreate(db);
	}
}
