/*
 * Caches singer classification entries from a ClassifyResp in SQLite and reads them back as
 * SingerClassify objects. saveAll appends rows without clearing, so a full refresh needs deleteAll
 * first. update rewrites name, image and source for rows matched by resouceId, while find, getAll
 * and getCount read the cache. Each method opens its own handle and closes it before returning.
 */
package cn.syrotor.imusic.db.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.syrotor.imusic.db.OnLineArtistDBHelper;
import cn.syrotor.imusic.model.column.ClassifyResp;
import cn.syrotor.imusic.model.column.SingerClassify;

import java.util.ArrayList;
import java.util.List;

public class OnLineArtistDBManager {
	private OnLineArtistDBHelper dbInstance;
 	public OnLineArtistDBManager(Context mContext){
		dbInstance = new OnLineArtistDBHelper(mContext);
	}
 	/**保存分类**/
	public void saveAll(ClassifyResp onLineArtist) {
		SQLiteDatabase db = dbInstance.getWritableDatabase();
		String sql = "insert into " + OnLineArtistDBHelper.TABLE_NAME + " (resouceId,name,imageUrl,resouceSrc ) values (?,?,?,?);";
		// A null response or an empty list writes nothing; getResponse() must not return null
		// here.
		if(onLineArtist!=null&& onLineArtist.getResponse().size()>0){
		for(SingerClassify artistItem:onLineArtist.getResponse()){
				db.execSQL(sql, new Object[]{artistItem.getResouceId(),artistItem.getName(), artistItem.getImageUrl(), artistItem.getResouceSrc()});
		}
		}
		db.close();
	}
	/**删除一组推荐歌手名称**/
	public void deleteAll() {
		SQLiteDatabase db = dbInstance.getWritableDatabase();
		db.execSQL("delete from " + OnLineArtistDBHelper.TABLE_NAME, new Object[]{});
		db.close();
	}
	/**修改歌手**/
	// 根据流行歌手参数更某一个流行歌手
	public void update(ClassifyResp onLineArtist) {
		SQLiteDatabase db = dbInstance.getWritableDatabase();
		// Bind order follows the placeholders: name, imageUrl, source, then resouceId for the
		// WHERE clause.
		String sql = "update " + OnLineArtistDBHelper.TABLE_NAME + " set name = ?,imageUrl = ? ,ResouceSrc=?where resouceId = ?";
		if(onLineArtist!=null){
			if(onLineArtist.getResponse().size()>0){
		    for(SingerClassify artistItem:onLineArtist.getResponse()){
				// Items whose resouceId has no stored row change nothing, since update never
				// inserts.
				db.execSQL(sql, new Object[]{artistItem.getName(), artistItem.getImageUrl(),artistItem.getResouceSrc(), artistItem.getResouceId()});
				}
			}
		}
		db.close();
	}
	// 根据ID锁定某个歌手
		public SingerClassify find(int artistid) {
			SQLiteDatabase db = dbInstance.getWritableDatabase();
			SingerClassify tempHis = null;
			Cursor cursor = db.rawQuery("select * from " + OnLineArtistDBHelper.TABLE_NAME
					+ " where artist_id = ?",
					new String[] { String.valueOf(artistid) });
			if (cursor.moveToFirst()) {
				tempHis =new SingerClassify(cursor.getString(1),
						cursor.getString(2), cursor.getString(3),cursor.getString(4));
			}
			cursor.close();
			db.close();
			return tempHis;
		}
		/**获取所有的分类**/
		public List<SingerClassify> getAll() {
			List<SingerClassify> list = new ArrayList<SingerClassify>();
			SQLiteDatabase db = dbInstance.getWritableDatabase();
			Cursor cursor = db.rawQuery("select * from " + OnLineArtistDBHelper.TABLE_NAME,new String[] {});
			while (cursor.moveToNext()) {
				// Each row maps columns 1 to 4 by position; an empty table yields an empty list.
				list.add(new SingerClassify(cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4)));
			}
			cursor.close();
			db.close();
			return list;
		}
		/**获取推荐歌手的数据总数**/
		public long getCount() {
			SQLiteDatabase db=dbInstance.getReadableDatabase();
			Cursor cursor = db.rawQuery("select count(*) from " + OnLineArtistDBHelper.TABLE_NAME, null);
			long count;
			// count(*) always yields one row, so the 0 branch only covers an empty cursor.
			if (cursor.moveToNext()) {
				count = cursor.getLong(0);
			} else {
				count = 0;
			}
			cursor.close();
			db.close();
			return count;
		}
}
