/*
 * Stores message-box entries in SQLite and tracks their read state through the status column,
 * where '0' counts as unread. save replaces all rows, while insertMsg adds only messages not
 * already stored for the given isSys value. delMessage and updateStatus change rows matched by
 * msgId. The read paths share getMessageList, which runs a query and maps columns 1 to 7 onto
 * Message objects, and every method closes its handle before returning.
 */
package cn.syrotor.imusic.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.syrotor.imusic.db.MessageDBHelper;
import cn.syrotor.imusic.model.message.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息盒子数据库
 *
 */
public class MessageDBManager {
	
	private MessageDBHelper dbInstance;
	
	public MessageDBManager(Context context){
		dbInstance = new MessageDBHelper(context);
	}
	
	/**
	 * 存储 
	 * @param response
	 */
	public void save(List<Message> response){
		SQLiteDatabase db = dbInstance.getReadableDatabase();
		// Everything is deleted first, including rows added by insertMsg; the rows written here
		// get no isSys value.
		db.delete(MessageDBHelper.TABLE_NAME, null, null);
		if(response!=null){
			for(int i=0;i<response.size();i++){
				ContentValues cValues = new ContentValues();
				cValues.put("msgId", response.get(i).getMsgId());
				cValues.put("title", response.get(i).getTitle());
				cValues.put("sender", response.get(i).getSender());
				cValues.put("status", response.get(i).getStatus());
				cValues.put("msg", response.get(i).getMsg());
				cValues.put("targetId", response.get(i).getTargetId());
				db.insert(MessageDBHelper.TABLE_NAME, null, cValues);
			}
		}
		db.close();
	}
	
	/**
	 * 删除消息
	 * @param del
	 */
	public void delMessage(String del){
		SQLiteDatabase db = dbInstance.getWritableDatabase();
		String[] args={del};
		db.delete(MessageDBHelper.TABLE_NAME,"msgId=?",args);
		db.close();
	}
	
	/**
	 * 查询数据类 
	 * @param sql
	 * @return
	 */
	private List<Message> getMessageList(String sql){
		List<Message> list = new ArrayList<Message>();
		SQLiteDatabase db = dbInstance.getReadableDatabase();
		// Mapping is by position, so the SQL passed in must select all columns in table order, as
		// both callers do with Select *.
		Cursor c = db.rawQuery(sql, new String[]{});
		System.out.println("count-->"+c.getCount());
		while(c.moveToNext()){
			Message msg = new Message();
			msg.setMsgId(c.getString(1));
			msg.setTitle(c.getString(2));
			msg.setSender(c.getString(3));
			msg.setStatus(c.getString(4));
			msg.setMsg(c.getString(5));
			msg.setTargetId(c.getString(6));
			msg.setIsSys(c.getString(7));
			list.add(msg);
		}
		c.close();
		db.close();
		return list;
	}
	
	/**
	 * 得到未读的消息记录
	 * @return
	 */
	public int getUnreadMessageList(){
		// Counts by loading every unread row into memory and taking the list size; the result is 0
		// when nothing is unread.
		String sql = "Select * from "+MessageDBHelper.TABLE_NAME+" where status='0'";
		List<Message> list = getMessageList(sql);
		return list.size();
	}
	
	/**
	 * 插入消息记录
	 * @param list
	 * @param isSysStr  
	 */
	public int insertMsg(List<Message> list, String isSysStr) {//"0"为public记录,1为system的记录
		// Returns how many rows were inserted only when isSysStr is "1", and 0 for any other value
		// even if rows went in. isSysStr must be non-null, since it is bound into the query and
		// compared with equals.
		int sysCount = 0;
		if(list == null || list.size() == 0){
			return sysCount;
		}
		SQLiteDatabase db = dbInstance.getReadableDatabase();
		for(int i=0; i<list.size();i++){
			// Entries with no msgId are skipped entirely.
			if(list.get(i).getMsgId()!=null){
				String sql = "Select * from "+MessageDBHelper.TABLE_NAME+" where msgId=? and isSys=?";
				Cursor c = db.rawQuery(sql, new String[]{list.get(i).getMsgId(),isSysStr});
				int count = c.getCount();
				c.close();
				System.out.println("insert-->"+count);
				// Each insert happens before the next entry is checked, so a msgId repeated within
				// the same list is stored once. For example, three entries with one already stored
				// and isSysStr "1" return 2.
				if(count==0){
					ContentValues cValues = new ContentValues();
					cValues.put("msgId", list.get(i).getMsgId());
					cValues.put("title", list.get(i).getTitle());
					cValues.put("sender", list.get(i).getSender());
					cValues.put("status", list.get(i).getStatus());
					cValues.put("msg", list.get(i).getMsg());
					cValues.put("targetId", list.get(i).getTargetId());
					cValues.put("isSys", isSysStr);
					db.insert(MessageDBHelper.TABLE_NAME, null, cValues);
					if(isSysStr.equals("1")){
						sysCount ++;
					}
				}	
			}
		}

		db.close();
		return sysCount;
	}
	
	/**
	 * 获取全部的消息记录
	 */
	public List<Message> getAllMessageList(){
		String sql = "Select * from "+MessageDBHelper.TABLE_NAME;
		return getMessageList(sql);
	}
	
	/**
	 * 更新消息标志
	 * @param status
	 * @param id
	 */
	public void updateStatus(String status,String id){
		SQLiteDatabase db=dbInstance.getWritableDatabase();
		ContentValues  values=new ContentValues();
		values.put("status", status);
		// Applies to every row with this msgId, whatever its isSys value.
		db.update(MessageDBHelper.TABLE_NAME, values, "msgId=?", new String[]{id});
		db.close();
	}
}
