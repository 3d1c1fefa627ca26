/*
 * Caches the ranking list in SQLite. save empties the table and inserts each item, and
 * getRankingList reads the rows back in table order. Each method opens its own handle and closes
 * it when done.
 */
package cn.syrotor.imusic.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.syrotor.imusic.db.RankingDBHelper;
import cn.syrotor.imusic.model.ringlib.ranking.response;

import java.util.ArrayList;
import java.util.List;

public class RankingDBMamager {

	private RankingDBHelper dbInstance;
	
	public RankingDBMamager(Context context) {
		dbInstance = new RankingDBHelper(context);
	}
	
	/**
	 * 获取排名列表
	 * @return
	 */
	public List<response> getRankingList(){
		List<response> list = new ArrayList<response>();
		SQLiteDatabase db = dbInstance.getReadableDatabase();
		String sql = "Select * from "+RankingDBHelper.TABLE_NAME;
		Cursor cursor = db.rawQuery(sql, new String[]{});
		while(cursor.moveToNext()){
			// Columns 1 to 4 are read by position, so they must line up with columnId, name,
			// imageUrl and intro as written in save.
			response response = new response(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
			list.add(response);
		}
		cursor.close();
		db.close();
		return list;
	}
	
	/**
	 * 更新排名列表
	 * @param list
	 */
	public void save(List<response> list){
		SQLiteDatabase db = dbInstance.getReadableDatabase();
		//删除所有数据，以便更新
		db.delete(RankingDBHelper.TABLE_NAME, null, null);
		//插入数据
		if(list != null){
			for (int i = 0; i < list.size(); i++) {
				ContentValues values = new ContentValues();
				values.put("columnId", list.get(i).getColumnId());
				values.put("name", list.get(i).getName());
				values.put("imageUrl", list.get(i).getImageUrl());
				values.put("intro", list.get(i).getIntro());
				// Each insert is its own statement, with no surrounding transaction.
				db.insert(RankingDBHelper.TABLE_NAME, null, values);
			}
		}
		db.close();
	}
}
