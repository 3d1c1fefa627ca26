/*
 * Caches a list of hot search words in SQLite. save replaces the whole table with the given words,
 * and getHotList reads them back as HotWord objects; each call opens and closes its own handle.
 */
package cn.syrotor.imusic.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.syrotor.imusic.db.HotWordsDBHelper;
import cn.syrotor.imusic.model.column.HotWord;

import java.util.ArrayList;
import java.util.List;

/**
 * 热词数据类
 *
 */
public class HotWordsDBManager {
	
	private HotWordsDBHelper dbInstance;
	
	public HotWordsDBManager(Context context){
		dbInstance = new HotWordsDBHelper(context);
	}
	
	/**
	 * 存储数据
	 * @param response
	 */
	public void save(List<HotWord> response){
		SQLiteDatabase db = dbInstance.getReadableDatabase();
		// The table is emptied before the null check, so save(null) or an empty list leaves no
		// words stored.
		db.delete(HotWordsDBHelper.TABLE_NAME, null, null);
		if(response!=null){
			for(int i=0;i<response.size();i++){
				ContentValues cValues = new ContentValues();
				cValues.put("hotword", response.get(i).getHotWord());
				db.insert(HotWordsDBHelper.TABLE_NAME, null, cValues);
			}
		}
		db.close();
	}
	
	/**
	 * 获取数据
	 * @return
	 */
	public List<HotWord> getHotList(){
		List<HotWord> list = new ArrayList<HotWord>();
		SQLiteDatabase db = dbInstance.getReadableDatabase();
		String sql = "Select * from "+HotWordsDBHelper.TABLE_NAME;
		Cursor c = db.rawQuery(sql, new String[]{});
		System.out.println("count-->"+c.getCount());
		while(c.moveToNext()){
			// Column 1 holds the word; column 0 is not read.
			list.add(new HotWord(c.getString(1)));
		}
		c.close();
		db.close();
		return list;
	}
	
}
