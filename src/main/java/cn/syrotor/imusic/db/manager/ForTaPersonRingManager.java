/*
 * Stores ringtone assignments in one SQLite table through ForTaPersonRingDBHelper. getAllRing
 * reads every row into PersonRing objects, and selectForUri lists the labels stored for a uri.
 * updateRing writes a PersonRing keyed by its contact, updating the first matching row or else
 * inserting a new one. Every method opens its own database handle and closes it before returning,
 * so no connection stays open between calls.
 */
package cn.syrotor.imusic.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.syrotor.imusic.db.ForTaPersonRingDBHelper;
import cn.syrotor.imusic.model.forta.PersonRing;

import java.util.ArrayList;
import java.util.List;

public class ForTaPersonRingManager {
	private ForTaPersonRingDBHelper dbInstance;
	public ForTaPersonRingManager(Context context){
		dbInstance = new ForTaPersonRingDBHelper(context);
	}
	/**
	 * 获取所有分配人的铃声
	 * @return
	 */
	public List<PersonRing> getAllRing(){
		List<PersonRing> list=new ArrayList<PersonRing>();
		SQLiteDatabase db=dbInstance.getWritableDatabase();
		// Columns are read by position, so the order 0 id, 1 music name, 2 singer, 3 path, 4 uri,
		// 5 label must match the table layout the helper creates.
		Cursor c=db.rawQuery("select * from "+ForTaPersonRingDBHelper.TABLE_NAME,null);
		while(c.moveToNext()){
			PersonRing pring=new PersonRing();
			pring.setId(c.getInt(0));
			pring.setMusicName(c.getString(1));
			pring.setSingerName(c.getString(2));
			pring.setPath(c.getString(3));
			pring.setUri(c.getString(4));
			pring.setLabel(c.getString(5));
			list.add(pring);
		}
		c.close();
		db.close();
		return list;
	} 
	 
	public List<String> selectForUri(String uri){
		List<String> LL = new ArrayList<String>();
		SQLiteDatabase  db=dbInstance.getWritableDatabase();
		Cursor c = db.rawQuery("select label from "+ForTaPersonRingDBHelper.TABLE_NAME+" where uri= ?",new String[]{uri});
		System.out.println("label-->"+c.getCount());
		while(c.moveToNext()){
			// Rows whose label is NULL are skipped, so the list can be shorter than the count
			// printed above; with no match it is empty.
			if(c.getString(0)!=null){
				LL.add(c.getString(0));
			}
		}
		c.close();
		db.close();
		return LL;
	}
	
	/**
	 * 更新分配人铃声
	 * @param pring
	 */
	public void updateRing(PersonRing pring){
		SQLiteDatabase db=dbInstance.getWritableDatabase();
		Cursor c=db.rawQuery("select * from "+ForTaPersonRingDBHelper.TABLE_NAME+" where contact= ?",new String[]{pring.getContact()});
		ContentValues cv=new ContentValues();
		cv.put("musicname", pring.getMusicName());
		cv.put("singername", pring.getSingerName());
		cv.put("path", pring.getPath());
		cv.put("uri", pring.getUri());
		cv.put("contact", pring.getContact());
		cv.put("label", pring.getLabel());
		// Any match means update, otherwise insert, so a new contact gets its first row here.
		if(c.getCount()>0){
			System.out.println("---------更新数据");
			c.moveToFirst();
			// The row's first column name and its integer value form the WHERE clause. For
			// example, if the first row for the contact holds 7 there, only the row where that
			// column equals 7 is rewritten, and other rows with the same contact stay as they are.
			db.update(ForTaPersonRingDBHelper.TABLE_NAME, cv, c.getColumnName(0)+" = "+c.getInt(0), null);
		}else{
			System.out.println("---------插入数据");
			db.insert(ForTaPersonRingDBHelper.TABLE_NAME, null, cv);
		}
		c.close();
		db.close();
	}
}
