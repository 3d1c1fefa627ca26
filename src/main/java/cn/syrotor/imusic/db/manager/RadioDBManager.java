/*
 * Caches the radio station list in SQLite and serves filtered views of it, using flag columns for
 * hidden and favorite stations. save replaces the whole table in three steps: deleteAll runs
 * first, getCount confirms the table is empty, and then all items are inserted in one transaction.
 * load picks one of four queries by constant. updateFav, checkFav and isExist each look up a
 * single row by id. Every method opens and closes its own database handle.
 */
package cn.syrotor.imusic.db.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.syrotor.imusic.db.RadioDBHelper;
import cn.syrotor.imusic.model.radio.xinq.RadioItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 电台列表记录
 *
 */
public class RadioDBManager {
	
	/**
	 * Selectors for load: every row ordered with visible ones first, visible only, favorites only,
	 * or hidden only.
	 */
	public static final int RADIO_DB_ALL = 0;
	public static final int RADIO_DB_SHOW_ONLY = 1;
	public static final int RADIO_DB_FAV_ONLY = 2;
	public static final int RADIO_DB_HIDE_ONLY = 3;
	
	private RadioDBHelper dbInstance;
	
	public RadioDBManager(Context context) {
		dbInstance = new RadioDBHelper(context);
	}
	
	public int getCount() {
		SQLiteDatabase database = dbInstance.getWritableDatabase();
		String sql = "select count(id) from " + RadioDBHelper.TABLE_NAME;
		Cursor cursor = database.rawQuery(sql, null);
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		database.close();
		return count;
	}
	
	
	public boolean save(List<RadioItem> radioList) {
		if (radioList == null || radioList.isEmpty()) {
			return false;
		}
		
		// Replaces rather than merges, so favorite flags on old rows are lost unless the new items
		// carry them.
		deleteAll();
		
		// deleteAll swallows its own errors. A nonzero count here means the clear did not take
		// effect, so saving stops rather than adding to the old rows.
		if (getCount() > 0) {
			return false;
		}

		boolean isSave = false;
		SQLiteDatabase database = dbInstance.getWritableDatabase();
		String sql = "insert into " + RadioDBHelper.TABLE_NAME
				+ " ( id, radioname, radiopic, radiotype, createddate, isstable, isgone, isfav ) values ( ?, ?, ?, ?, ?, ?, ?, ?);";
		database.beginTransaction();
		try {
			for (RadioItem item : radioList) {
				database.execSQL(sql, new Object[] {item.getId(), item.getRadioName(), item.getRadioPic(), item.getRadioType(),
						item.getCreatedDate(), item.isStable(), item.isGone(), item.isFav() });
			}
			// Reached only when every insert succeeded. Otherwise the transaction is rolled back
			// and false is returned.
			isSave = true;
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			database.endTransaction();
			database.close();
		}
		return isSave;
	}
	
	/**
	 *
	 * @param loadType 0:所有；1：只显示；2：只显示收藏；3：只显示隐藏出来的
	 * @return
	 */
	public List<RadioItem> load(int loadType) {
		List<RadioItem> list = new ArrayList<RadioItem>();
		SQLiteDatabase database = dbInstance.getWritableDatabase();
		String sql = null;
		Cursor cursor = null;
		switch (loadType) {
		case RADIO_DB_ALL:
			// isgone holds 0 or 1, so ascending order lists visible stations before hidden ones.
			sql = "select * from " + RadioDBHelper.TABLE_NAME + " order by isgone asc";
			cursor = database.rawQuery(sql, null);
			break;
		case RADIO_DB_SHOW_ONLY:
			sql = "select * from " + RadioDBHelper.TABLE_NAME + " where isgone=?";
			cursor = database.rawQuery(sql, new String[]{"0"});
			break;
		case RADIO_DB_FAV_ONLY:
			sql = "select * from " + RadioDBHelper.TABLE_NAME + " where isfav=?";
			cursor = database.rawQuery(sql, new String[]{"1"});
			break;
		case RADIO_DB_HIDE_ONLY:
			sql = "select * from " + RadioDBHelper.TABLE_NAME + " where isgone=?";
			cursor = database.rawQuery(sql, new String[]{"1"});
			break;
		default:
			// An unknown load type returns an empty list without running any query.
			return list;
		}
		
		while (cursor.moveToNext()) {
			// Reads columns 1, 2, 3 and 6 to 8 by position and skips 4 and 5, so the helper's
			// column order must match the insert order. Each flag is true only when the stored
			// text is "1".
			list.add(new RadioItem(cursor.getString(1), cursor.getString(2), cursor.getString(3), 
					"1".equals(cursor.getString(6)), "1".equals(cursor.getString(7)), "1".equals(cursor.getString(8))));
		}
		cursor.close();
		database.close();
		return list;
	}
	
	public boolean updateFav(RadioItem item) {
		 // The update only targets an existing id. A false return means nothing was written.
		 if (!isExist(item)) {
			 return false;
		 }
		 SQLiteDatabase database = dbInstance.getWritableDatabase();
		 String sql = "update " + RadioDBHelper.TABLE_NAME + " set isfav=? where id=?";
		 database.execSQL(sql, new Object[]{item.isFav(), item.getId()});
		 database.close();
		 return true;
	}
	 
	public boolean checkFav(RadioItem item) {
		 boolean isFav = false;
		 SQLiteDatabase database = dbInstance.getWritableDatabase();
		 String sql = "select isfav from " + RadioDBHelper.TABLE_NAME + " where id=?";
		 Cursor cursor = database.rawQuery(sql, new String[]{item.getId()});
		 if (cursor.moveToFirst()) {
			 // A missing row leaves the result false, the same as a row not marked favorite.
			 isFav = "1".equals(cursor.getString(0));
		 }
		 cursor.close();
		 database.close();
		 return isFav;
	}
	
	/**
	 * 判断是否存在相同的记录
	 * @param item
	 * @return
	 */
	public boolean isExist(RadioItem item) {
		SQLiteDatabase database = dbInstance.getWritableDatabase();
		String sql = "select count(id) from " + RadioDBHelper.TABLE_NAME + " where id=?";
		Cursor cursor = database.rawQuery(sql, new String[]{item.getId()});
		boolean isFind = cursor.moveToFirst() && cursor.getInt(0) > 0;
		cursor.close();
		database.close();

		return isFind;
	}
	
	public void deleteAll() {
		SQLiteDatabase database = dbInstance.getWritableDatabase();
		database.beginTransaction();
		try {
			// The delete runs inside a transaction, so it either clears the whole table or leaves
			// it unchanged.
			String sql = "delete from " + RadioDBHelper.TABLE_NAME;
			database.execSQL(sql, new Object[]{});
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			database.endTransaction();
			database.close();
		}
	}
}
