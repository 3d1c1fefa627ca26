/*
 * Turns rows of the Android contacts provider into NContacts beans. getContactsdata walks a
 * contacts cursor from the caller, adds every number from getmorePhone and a photo from
 * getcontactphoto, and on a first run, marked by a SharedPerence flag, also saves each bean
 * through DataHelper before clearing that flag. getNcontatcs fills only id, star, name and pinyin
 * from a caller's cursor, while getStarredCon runs its own query for starred contacts. getEmail is
 * a separate lookup by contact id.
 */
package cn.syrotor.imusic.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import cn.syrotor.imusic.model.myspace.NContacts;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ContactsData {

	/**
	 * Fills each bean with id, starred flag, display name and its pinyin only, with no numbers or
	 * photo. The cursor is closed here only when it had rows, so a null or empty cursor yields an
	 * empty list and stays with the caller.
	 */
	public static ArrayList<NContacts> getNcontatcs(Context context,Cursor phone)
	{
		
		ArrayList<NContacts> contats = new ArrayList<NContacts>();

		phone.getColumnNames();

		if (phone != null && phone.getCount() > 0) {
			// 遍历结果，获取用户列表
			phone.moveToFirst();
			
			while (phone.isAfterLast() == false) {
				NContacts contastBean = new NContacts();
				Long contactsid = phone.getLong(phone
						.getColumnIndex(ContactsContract.Contacts._ID));
				String star = phone
						.getString(phone
								.getColumnIndex(ContactsContract.Contacts.STARRED));
				contastBean.setStarred(star);
				String DisplayName = phone.getString(phone
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				//获取汉字拼音
				contastBean.setConPinyin(pinyin4j.getConpy(DisplayName));
				contastBean.setDisplayname(DisplayName);
				contastBean.setContactsid(contactsid);
				try {
					Long id = phone.getLong(0);
					int tel_type = phone.getInt(1);
					String PhoneNumber = phone.getString(2).replace("-", "");
					String EmailName = phone.getString(3).replace("-", "");
					String double_num = phone.getString(4);
					

				} catch (Exception e) {
					System.out.println();
				}

				contats.add(contastBean);
				phone.moveToNext();
			}

				phone.close();
		
		
		}
		return contats;
	}
	/**
	 * 获取联系人列表
	 * 
	 * @param context
	 *            上下文
	 * @param phone
	 *            联系人查询结果的游标
	 * @return 包含NContacts对象的list
	 */
	public static ArrayList<NContacts> getContactsdata(Context context,Cursor phone) {
		// Read once before the loop, so either every contact of this pass is written to the local
		// database or none is.
		boolean save = SharedPerence.getIsFirst(context);
		
		ContentResolver cr =context.getContentResolver();
		ArrayList<NContacts> contats = new ArrayList<NContacts>();
		
		if (phone != null && phone.getCount() > 0) {
			// 遍历结果，获取用户列表
			phone.moveToFirst();
			
			while (phone.isAfterLast() == false) {
				NContacts contastBean = new NContacts();
				Long contactsid = phone.getLong(phone
						.getColumnIndex(ContactsContract.Contacts._ID));				
				String star = phone.getString(phone
								.getColumnIndex(ContactsContract.Contacts.STARRED));
				contastBean.setStarred(star);
				String DisplayName = phone.getString(phone
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				//联系人名称
				contastBean.setDisplayname(DisplayName);
				contastBean.setConPinyin(pinyin4j.getConpy(DisplayName));
				//联系人号码
				ArrayList<String> phointnumbers = getmorePhone(context,Long.toString(contactsid));
				String number = null;
				if(phointnumbers.size()>0){
					number = phointnumbers.get(0);
				}			
				
				// Read by the literal column name, so the caller's cursor must include the lookup
				// column.
				String lookupKey = phone.getString(phone.getColumnIndex("lookup"));
				contastBean.setLookupKey(lookupKey);
				contastBean.setPhonenumber(number);
				//获取联系人id
				contastBean.setContactsid(contactsid);
				contastBean.setAllnumber(phointnumbers);
				//读取联系人头像
				Long photoid = phone.getLong(phone
						.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));
				
				// Photos are fetched only for a positive PHOTO_ID; otherwise the bean's photo is
				// left unset.
				if (photoid > 0) {
				   contastBean.setContactphoto(getcontactphoto (cr, contactsid, photoid));
					
				}				
				contats.add(contastBean);
				// 是否保存到本地数据库
				if(save)
				{
					
					// SaveContacts closes the database itself, so a new helper is opened for each
					// contact; the close that follows then does nothing because DataHelper.close
					// checks isOpen first.
					DataHelper dh=new DataHelper(context);
					dh.SaveContacts(contastBean);
					dh.close();
				}				
				phone.moveToNext();
			}

			phone.close();
			// Cleared only inside the non-empty branch: after one pass with rows, later calls stop
			// saving, but an empty cursor leaves the first-run flag as it was.
			SharedPerence.saveSP(context, false);
			
			
		}
		return contats;
	}
	/**
	 * Queries starred contacts (STARRED = 1) itself and closes its cursor.
	 */
	public static ArrayList<NContacts> getStarredCon(Context context)
	{
		ArrayList<NContacts> falvcontats = new ArrayList<NContacts>();
		
	      Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
	    		  ContactsContract.Contacts.STARRED +"=?", new String[]{"1"}, null);  
	        cursor.moveToFirst();  
		if (cursor != null && cursor.getCount() > 0) {
			// 遍历结果，获取用户列表
			cursor.moveToFirst();
			
			while (cursor.isAfterLast() == false ) {
				NContacts contastBean = new NContacts();
				Long contactsid = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));				
				String star = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.STARRED));
				contastBean.setStarred(star);
				String DisplayName = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				contastBean.setDisplayname(DisplayName);
				contastBean.setContactsid(contactsid);
				//读取联系人头像
				Long photoid = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));
				// Unlike getContactsdata, no pinyin or main number is set here, only the full
				// number list and the photo, which getcontactphoto returns as null when photoid is
				// not positive.
				contastBean.setAllnumber(getmorePhone(context, String.valueOf(contactsid)));
				contastBean.setContactphoto(getcontactphoto (context.getContentResolver(), contactsid, photoid));
				falvcontats.add(contastBean);

				cursor.moveToNext();
			}

			cursor.close();
		
		} else if (cursor != null) {
			cursor.close();
		}
		return falvcontats;
	}
	
	/**
	 * Opens the photo through the contact's own URI built from contactsid; photoid only gates the
	 * lookup, and a non-positive one gives null without touching the provider.
	 */
	static Bitmap getcontactphoto(ContentResolver cr,
			Long contactsid, Long photoid)
	{
		Bitmap btmp;
		if (photoid > 0) {
			Uri uri = ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI, contactsid);
			InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(
					cr, uri);
			btmp = BitmapFactory.decodeStream(input);
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
		else
		{
			btmp = null;
		}
		return btmp;	
	
	}
	/**
	 * Returns every Phone.NUMBER row for the contact in the order the provider yields them,
	 * unchanged; a contact without numbers gives an empty list.
	 */
	public static ArrayList<String> getmorePhone(Context context,String contactId)
	{
		ArrayList<String> allnumbers = new ArrayList<String>();
		Cursor phones = context.getContentResolver().query(
				Phone.CONTENT_URI,
				null,
				Phone.CONTACT_ID + " = ?",
				new String[] { String.valueOf(contactId) }, null);
		while (phones.moveToNext()) {
			String phonenum = phones
					.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
           allnumbers.add(phonenum);
		}
		phones.close();
		return allnumbers;	
	}

	/**
	 * Each matching row overwrites the previous one, so the last email row wins; the result is
	 * null when the contact has none or the query throws.
	 */
	public static String getEmail(String contactsid, Context context) {

		String emailAddress = null;
		Cursor emails = context.getContentResolver().query(Email.CONTENT_URI,
				null,
				Email.CONTACT_ID + " = ?",
				new String[] { String.valueOf(contactsid) }, null);
		try {
			while (emails.moveToNext()) {
				
				emailAddress = emails.getString(emails
						.getColumnIndex(Email.DATA));

			}
			emails.close();
			return emailAddress;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
