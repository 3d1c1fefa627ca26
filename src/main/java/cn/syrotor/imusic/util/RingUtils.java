/*
 * Registers audio files in the media store and assigns them as notification sound, default phone
 * ringtone or a contact's ringtone. setMyMessage and setMyRing delete any media row with the same
 * absolute path, insert a fresh row, then pass the new content uri on through a broadcast or
 * RingtoneManager. The contact methods write a uri string into the contacts table's
 * custom_ringtone column.
 */
package cn.syrotor.imusic.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

public class RingUtils {
	

	/**
	 * 设置彩信铃声，其实是设置通知类型的铃声。
	 * 
	 * @param context
	 * @param path
	 *            通知类型的铃声路径
	 */
	public static void setMyMessage(Context context, String path) {
		// 首先从增加路径
		File sdfile = new File(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
		values.put(MediaStore.MediaColumns.SIZE, sdfile.length());
		values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		// --------------------------------------上面是把新的文件的路径添加到数据库中去
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
		// Removing the old row for this path first keeps one media entry per file, and the insert
		// below then yields a fresh uri.
		context.getContentResolver().delete(uri,
				MediaStore.MediaColumns.DATA + "=?",
				new String[] { sdfile.getAbsolutePath() });
		Uri newUri = context.getContentResolver().insert(uri, values);
		// The new uri leaves only through this broadcast's newUri extra; no system ringtone
		// setting is changed here.
		Intent i = new Intent("com.android.mms.change.ring");
		i.putExtra("newUri", newUri.toString());
		context.sendBroadcast(i);
		Toast.makeText(
				context,
				 "setMessage-----" + sdfile.getName()+ "---------------->",
						Toast.LENGTH_SHORT).show();

	}
	
	
	public static void setMyContact(Context context,Uri path,long lookup) {
		
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.IS_RINGTONE,false);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		values.put(MediaStore.Audio.Media.IS_ALARM,false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		ContentValues contactvalues = new ContentValues();
		contactvalues.put("custom_ringtone", path.toString());
		// The row is matched by contact _id equal to lookup, and path's string form becomes its
		// custom_ringtone.
		context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, contactvalues,
				"_id = " + String.valueOf(lookup),null);
	}
	
	/**
	 * 设置来电铃声。
	 * 
	 * @param context
	 * @param path
	 */
	public static void setMyRing(Context context, String path) {
		// 首先从增加路径
		File filePath = new File(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.DATA, filePath.getAbsolutePath());
		values.put(MediaStore.Audio.Media.TITLE, filePath.getName());
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		// The content uri is chosen from the path, so the file's storage location decides which
		// media table is used.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(filePath
				.getAbsolutePath());
		context.getContentResolver().delete(uri,
				MediaStore.MediaColumns.DATA + "=?",
				new String[] { filePath.getAbsolutePath() });
		Uri newUri = context.getContentResolver().insert(uri, values);
		// Makes the newly inserted row the system default phone ringtone.
		RingtoneManager.setActualDefaultRingtoneUri(context,
				RingtoneManager.TYPE_RINGTONE, newUri);
		Toast.makeText(context,
				"\u5bb8\u63d2\u76a2" + filePath.getName()
						+ "\u7481\u53e5\u8d1f\u93b5\u5b2b\u6e80\u95be\u51a8\uff10", Toast.LENGTH_SHORT).show();

	}

	
	
	public static boolean setContactRing(Context context,String uri,int raw_id){
		boolean iscompatible = true;
		ContentValues contentValues = new ContentValues();
    	contentValues.put("custom_ringtone", uri.toString());
    	try{
    		// First matches on name_raw_contact_id, which some contact tables lack; an
    		// SQLiteException then retries by matching _id with the same number.
    		context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, contentValues,
    													"name_raw_contact_id = " + String.valueOf(raw_id),null);
    	 iscompatible=true;
    	 	System.out.println("修改成功？");
    	}catch(SQLiteException e){
    		 // 不支持 name_raw_contact_id 时改按 _id 更新
    		 e.printStackTrace();
    		 // This retry sits inside the catch, so if it throws, the exception leaves the method
    		 // instead of reaching the general catch below.
    		 context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, contentValues,
					"_id = " + String.valueOf(raw_id),null);
    		 System.out.println("修改成功？");
    	 }
    	catch(Exception e){
    		e.printStackTrace();
    		iscompatible=false;
    	}  
		// False only when the first update fails with an exception other than SQLiteException.
		return iscompatible;
	}
	
}
