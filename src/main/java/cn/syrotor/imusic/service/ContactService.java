/*
 * Looks up names and numbers in the phone data of the device contacts through a ContentResolver.
 * Single-number lookups query directly, first matching the whole number as a suffix and then
 * falling back to the last three digits with a normalised comparison. List lookups go through
 * ContactQueryHandler and hand a cursor or a number-to-name map to a ContactQueryComplete
 * callback. sTianyiContactMap keeps the filtered map between calls and is emptied by clear, which
 * the observer from registerContactObserver calls when contacts change.
 */
package cn.syrotor.imusic.service;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.StringUtils;
import cn.syrotor.imusic.util.db.ContactQueryHandler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 联系人--业务类
 *
 */
public class ContactService {
	
	/**
	 * These are the column names of the phone data rows read by every query here; COLUMN_NUMBER is
	 * the raw stored number, which may include separators.
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_NAME = "display_name";
	public static final String COLUMN_NUMBER = "data1";
	public static final String COLUMN_SORT_KEY = "sort_key";
	
	/**
	 * Maps a normalised 11-digit number to a display name in first-insert order; it is static and
	 * handed directly to callbacks, so they see later additions and clears.
	 */
	private static Map<String,String> sTianyiContactMap = new LinkedHashMap<String, String>();

	public static void clear(){
		sTianyiContactMap.clear();
	}
	
	/**
	 * 注册联系人监听器
	 * @param cr
	 */
	public static void registerContactObserver(ContentResolver cr){
		Uri uri = Uri.parse("content://com.android.contacts/data/phones");
		// The observer gets a null Handler, so its onChange is not posted to a handler and runs on
		// whatever thread delivers the notification.
		cr.registerContentObserver(uri, false, new ContactObserver(null));
	}
	
	/**
	 * 根据号码获取联系人名字
	 * @param cr
	 * @param phoneNum
	 */
	public static String getContactNameByNum(ContentResolver cr, String phoneNum){
		if (StringUtils.isEmpty(phoneNum)) {
			return "";
		}
		String name = phoneNum;
		int len = phoneNum.length();
		Uri uri = Uri.parse("content://com.android.contacts/data/phones");
		String[] projection = new String[]{COLUMN_ID,COLUMN_NAME,COLUMN_NUMBER};
		String sortOrder = null;
		// Compares the last len characters of the stored number with the input; for "13800138000"
		// (len 11) this is substr(data1, -11, 11), which also matches a stored "+8613800138000".
		String selections = "substr(" + COLUMN_NUMBER + ", " + -len + ", " + len + ") = ?";
		Cursor cursor = cr.query(uri, projection, selections, new String[]{phoneNum}, sortOrder);
		if (cursor == null) {
			name = getContactNameByNumEx(cr, phoneNum);
		} else {
			if(cursor.moveToFirst()){
				name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
			} else {
				// When there is no exact suffix match, the three-digit search below is tried; if
				// that also fails, the input number itself is returned as the name.
				name = getContactNameByNumEx(cr, phoneNum);
			}
			// The cursor is closed on both branches, but only after the name has been read from
			// it.
			cursor.close();
		}
		return name;
	}
	
	/**
	 * 通过号码的最后3位，筛选出联系人
	 * @param cr
	 * @param phoneNum
	 * @return
	 */
	public static String getContactNameByNumEx(ContentResolver cr, String phoneNum){
		if (StringUtils.isEmpty(phoneNum)) {
			return "";
		}
		String name = phoneNum;
		int len = phoneNum.length();
		Uri uri = Uri.parse("content://com.android.contacts/data/phones");
		String[] projection = new String[]{COLUMN_ID,COLUMN_NAME,COLUMN_NUMBER};
		String sortOrder = null;
		String selections = "substr(" + COLUMN_NUMBER + ", -3, 3)" + " = ?";
		// Only the last three digits narrow the query; for input shorter than three characters,
		// Math.max keeps the start at 0 and the whole input is used.
		Cursor cursor = cr.query(uri, projection, selections, new String[]{phoneNum.subSequence(Math.max(0, len - 3), len).toString()}, sortOrder);
		if(cursor != null){
			while(cursor.moveToNext()){
				String number = cursor.getString(cursor.getColumnIndex(COLUMN_NUMBER));
				// 去掉分隔符，只比较最后11位
				number = number.replaceAll("[- ]", "");
				// Keeps the last 11 characters, so a stored "+86 138-0013-8000" becomes
				// "13800138000" and matches that input; shorter numbers are compared whole.
				if(number.length() > 11){
					number=number.substring(number.length() - 11);
				}
				// An exact match after normalising is required, and the first matching row wins.
				if(phoneNum.equals(number)){
					name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
					break;
				}
			}
			cursor.close();
		}
		return name;
	}
	
	/**
	 * 获取手机通讯录中天翼业务号码，本地+缓存
	 * @param cr
	 */
	public static void getTianyiContactMap(ContentResolver cr, ContactQueryHandler.ContactQueryComplete callback){
		// Cached path: the stored map is returned with token 0 and a null cursor, and no query is
		// run.
		if(!sTianyiContactMap.isEmpty() && callback != null){
			callback.onComplete(0, sTianyiContactMap, null, null, 0);
		} else {
			// Reached when the cache is empty or no callback was given; runs the default filtered
			// query with token 0 and no key, and adds its rows to the shared map.
			getTianyiContact(cr, 0, null, new ContactQueryHandler.ContactQueryComplete() {
				
				@Override
				public void onComplete(int token, Object cookie, Cursor c, Uri uri, int group) {
					while(c != null && c.moveToNext()){
						String name = c.getString(c.getColumnIndex(COLUMN_NAME));
						String number = c.getString(c.getColumnIndex(COLUMN_NUMBER));
						// Skips rows with no number or with fewer than 11 digits after removing
						// dashes and spaces, so the substring below never starts at a negative
						// index.
						if (StringUtils.isEmpty(number)
								|| number.replaceAll("[- ]", "").length() < 11) {
							continue;
						}
						number = number.replaceAll("[- ]", "");
						number = number.substring(number.length() - 11);
						// If a number appears more than once, the first name read is kept.
						if(!sTianyiContactMap.containsKey(number)){
							sTianyiContactMap.put(number, name);
						}
					}
					if(callback != null){
						// The callback receives the live cursor along with the map; this method
						// does not close it.
						callback.onComplete(token, sTianyiContactMap, c, uri, group);
					}
				}
			});
		}
	}
	
	/**
	 * 按天翼号段或关键字异步查询联系人
	 * @param cr
	 * @param token
	 * @param key
	 * @param callback
	 */
	public static void getTianyiContact(ContentResolver cr,int token, String key,ContactQueryHandler.ContactQueryComplete callback){
		Uri uri = Uri.parse("content://com.android.contacts/data/phones");
		String[] projection = new String[]{COLUMN_ID,COLUMN_NAME,COLUMN_NUMBER};
		String sortOrder = null;
		if (CommonUtils.isFroyoFollowVer()) {
			sortOrder = COLUMN_SORT_KEY + " COLLATE LOCALIZED asc";
		}
		// The -13 offset covers 11 digits written with two separators, e.g. "138-0013-8000" is 13
		// characters and substr(…, -13, 3) gives "138".
		String selections = "substr(" + COLUMN_NUMBER + ", -11, 3) in (\"133\", \"153\", \"180\", \"189\", \"181\") or substr(" + COLUMN_NUMBER + ", -13, 3) in (\"133\", \"153\", \"180\", \"189\", \"181\")";
		// The default selection has no placeholders, so it gets an empty argument array.
		String[] selectionArgs = new String[]{};
		if (!TextUtils.isEmpty(key)) {
			String pattern = "%" + key + "%";
			// For a non-digit key such as "li", with the sort key available, the pattern "%li%" is
			// matched against name, number and sort key.
			if (!TextUtils.isDigitsOnly(key) && CommonUtils.isFroyoFollowVer()) {
				selections = COLUMN_NAME + " like ? or " + COLUMN_NUMBER + " like ? or " + COLUMN_SORT_KEY + " like ?";
				selectionArgs = new String[]{pattern, pattern, pattern};
			} else {
				// A digit key is matched against the number with spaces removed, so "1380013"
				// finds a stored "138 0013 8000".
				selections = " replace(" + COLUMN_NUMBER +",' ','') like ?";
				selectionArgs = new String[]{pattern};
			}
		}
		ContactQueryHandler handler  = new ContactQueryHandler(cr);
		handler.startQuery(token, null, uri, projection, selections, selectionArgs, sortOrder, callback);
	}
	
	/**
	 * 获取手机通讯录中的全部号码
	 * @param cr
	 * @param callback
	 */
	public static void getTotalContactMap(ContentResolver cr, ContactQueryHandler.ContactQueryComplete callback){
		Uri uri = Uri.parse("content://com.android.contacts/data/phones");
		String[] projection = new String[]{COLUMN_ID,COLUMN_NAME,COLUMN_NUMBER};
		String sortOrder = null;
		if (CommonUtils.isFroyoFollowVer()) {
			sortOrder = COLUMN_SORT_KEY + " COLLATE LOCALIZED asc";
		}
		ContactQueryHandler handler  = new ContactQueryHandler(cr);
		handler.startQuery(0, null, uri, projection, null, null, sortOrder, new ContactQueryHandler.ContactQueryComplete() {
			
			@Override
			public void onComplete(int token, Object cookie, Cursor c, Uri uri, int group) {
				// A new map is built on each call and nothing is cached; numbers are used raw, so
				// "138 0013 8000" and "13800138000" become separate keys.
				Map<String, String> totalMap = new LinkedHashMap<String, String>();
				while(c != null && c.moveToNext()){
					
					String name = c.getString(c.getColumnIndex(COLUMN_NAME));

					String number = c.getString(c.getColumnIndex(COLUMN_NUMBER));

					if (StringUtils.isEmpty(number)) {
						continue;
					}
					if(!totalMap.containsKey(number)){
						totalMap.put(number, name);
					}
					
				}
				if(callback != null){
					// The token is always 0 and the uri is null here, whatever the query reported.
					callback.onComplete(0, totalMap, c, null, 0);
				}
			}
		});
	}
}
