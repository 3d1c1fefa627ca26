/*
 * Caches recommendation categories in SQLite. saveRecommend empties the table and inserts the
 * given list. finRecommendName reads every row back into response objects and prints each value to
 * standard output as it goes. Each method opens and closes its own database handle.
 */
package cn.syrotor.imusic.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.syrotor.imusic.db.RecommendDBHelper;
import cn.syrotor.imusic.model.recommend.response;

import java.util.ArrayList;
import java.util.List;

public class RecommendDBManager {
	
	private RecommendDBHelper dbInstance;
	
	public RecommendDBManager(Context context) {
		dbInstance = new RecommendDBHelper(context);
	}
	/**
	 * 清空推荐分类表后插入数据
	 * @param list
	 */
	public void saveRecommend(List<response> list){
		SQLiteDatabase db = dbInstance.getWritableDatabase();
		// A null where clause removes every row, so the stored list is fully replaced each time.
		db.delete(RecommendDBHelper.TABLE_NAME, null, null);
		// The list must be non-null, because size() is called on it directly.
		for (int i = 0; i < list.size(); i++) {
			ContentValues cv = new ContentValues();
			cv.put("ColumnID", list.get(i).getColumnID());
			cv.put("ColumnName", list.get(i).getColumnName());
			cv.put("ColumnType", list.get(i).getColumnType());
			db.insert(RecommendDBHelper.TABLE_NAME, null, cv);
		}
		db.close();
	}
	/**
	 * 查询推荐分类表里面的名字
	 * @return
	 */
	public List<response> finRecommendName(){
		List<response> list = new ArrayList<response>();
		SQLiteDatabase database = dbInstance.getWritableDatabase();
		String  sql = "Select * from "+RecommendDBHelper.TABLE_NAME;
		Cursor cursor = database.rawQuery(sql,new String[]{});
		
		while(cursor.moveToNext()){
			System.out.println(cursor.getString(1));
			System.out.println(cursor.getString(2));
			System.out.println(cursor.getString(3));
			// Columns 1 to 3 are read by position and must match ColumnID, ColumnName and
			// ColumnType as saved.
			response response = new response(cursor.getString(1), cursor.getString(2), cursor.getString(3));
			list.add(response);
		}
		System.out.println("list-->"+list.size());
		cursor.close();
		database.close();
		return list;
	}
	
}
