/*
 * Keeps a local SQLite copy of contacts in the ncontacts table opened through ConOpenHelper, with
 * photos stored as compressed image bytes and decoded back to Bitmaps on read. The constructor
 * opens a writable database; SaveContacts, the reading methods and DelConInfo close it when done,
 * while only getAllcon, addFav, removeFav and DelConInfo reopen it first. A method that uses the
 * connection without reopening therefore needs a fresh instance, or one last used by a method that
 * left it open. Rows are matched by the contact id column.
 */
package cn.syrotor.imusic.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cn.syrotor.imusic.model.myspace.NContacts;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class DataHelper {

	private static String DB_NAME = "myconatacts.db";
	private static int DB_VERSION = 2;
	public static final String TB_NAME = "ncontacts";
	private ConOpenHelper dbHelper;
	private SQLiteDatabase db;

	public DataHelper(Context context) {
		dbHelper = new ConOpenHelper(context, DB_NAME, null, DB_VERSION);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * Closes the helper only while the database is open, so repeated calls, for example after
	 * SaveContacts already closed it, do nothing.
	 */
	public void close() {

		if (db != null && db.isOpen()) {
			db.close();
			dbHelper.close();
		}

	}

	public boolean SaveContacts(NContacts contacts) {

		ContentValues Values = new ContentValues();
		// 联系人id
		Values.put(NContacts.CONCTACTSID, contacts.getContactsid());
		// 联系人名字
		Values.put(NContacts.DISPLAYNAME, contacts.getDisplayname());
		// 联系人电话
		Values.put(NContacts.PHONENUM, contacts.getPhonenumber());
		// 联系人拼音
		Values.put(NContacts.PINYIN, contacts.getConPinyin());
		// 是否设置为喜欢
		Values.put(NContacts.STARRED, contacts.getStarred());
		// 联系人头像
		Bitmap bpcon = contacts.getContactphoto();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (bpcon != null) {
			// JPEG at quality 100; a bean without a photo gets no icon value from here.
			bpcon.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			Values.put(NContacts.CONICON, baos.toByteArray());
		}

		// insert returns -1 on failure, which makes the result false; the database is then closed,
		// leaving this instance unusable for calls that do not reopen it.
		long id = db.insert(TB_NAME, NContacts.ID, Values);
		close();

		return id > 0 ? true : false;

	}

	public ArrayList<NContacts> getAllcon() {
		// Reopened because earlier calls on this instance may have closed the database.
		db = dbHelper.getWritableDatabase();
		ArrayList<NContacts> Alldata = new ArrayList<NContacts>();
		Cursor results = db.query(TB_NAME, null, null, null, null, null, null);
		results.moveToFirst();

		// Columns are read by position: 1 contact id, 2 pinyin, 3 name, 4 number, 5 starred flag,
		// 6 photo bytes. The loop also stops at the first row whose column 1 is null, dropping any
		// rows after it.
		while (!results.isAfterLast() && results.getString(1) != null) {
			NContacts contact = new NContacts();
			contact.setContactsid(Long.parseLong(results.getString(1)));
			contact.setConPinyin(results.getString(2));
			contact.setDisplayname(results.getString(3));
			contact.setPhonenumber(results.getString(4));
			contact.setStarred(results.getString(5));

			byte[] contactIMG = results.getBlob(6);
			if (contactIMG != null) {
				ByteArrayInputStream Input = new ByteArrayInputStream(
						contactIMG);
				Bitmap contphoto = BitmapFactory.decodeStream(Input);
				contact.setContactphoto(contphoto);
			}
			Alldata.add(contact);
			results.moveToNext();
		}
		results.close();
		close();
		return Alldata;
	}

	public ArrayList<NContacts> getFavCon() {
		ArrayList<NContacts> falv = new ArrayList<NContacts>();
		// The starred flag is stored as the string "1", as written by addFav, and this query
		// matches only that value.
		Cursor results = db.query(TB_NAME, null, "_starred=?",
				new String[] { "1" }, null, null,null,null);
		results.moveToFirst();

		while (!results.isAfterLast() && results.getString(1) != null) {
			NContacts contact = new NContacts();
			contact.setContactsid(Long.parseLong(results.getString(1)));
			contact.setConPinyin(results.getString(2));
			contact.setDisplayname(results.getString(3));
			contact.setPhonenumber(results.getString(4));
			contact.setStarred(results.getString(5));

			byte[] contactIMG = results.getBlob(6);
			if (contactIMG != null) {
				ByteArrayInputStream Input = new ByteArrayInputStream(
						contactIMG);
				Bitmap contphoto = BitmapFactory.decodeStream(Input);
				contact.setContactphoto(contphoto);
			}

			falv.add(contact);
			results.moveToNext();
		}
		results.close();
		db.close();
		return falv;

	}

	public ArrayList<NContacts> getConById(String conid) {
		ArrayList<NContacts> _conData = new ArrayList<NContacts>();
		// Highest ID first; the beans returned here get no contact id set.
		Cursor c = db.query(TB_NAME, null, NContacts.CONCTACTSID + "=?",
				new String[] { String.valueOf(conid) }, null, null, NContacts.ID + " DESC");

		c.moveToFirst();

		while (!c.isAfterLast() && c.getString(1) != null) {
			NContacts contact = new NContacts();
			contact.setConPinyin(c.getString(2));
			contact.setDisplayname(c.getString(3));
			contact.setPhonenumber(c.getString(4));
			contact.setStarred(c.getString(5));
			byte[] iconbyte = c.getBlob(6);
			if (iconbyte != null) {
				ByteArrayInputStream in = new ByteArrayInputStream(iconbyte);
				Bitmap contphoto = BitmapFactory.decodeStream(in);
				contact.setContactphoto(contphoto);
			}

			_conData.add(contact);
			c.moveToNext();
		}

		c.close();
		db.close();
		return _conData;

	}

	public Boolean HaveUserInfo(String ConId) {
		Boolean _existConinfo = false;
		Cursor c = db.query(TB_NAME, null, NContacts.CONCTACTSID + "=?",
				new String[] { String.valueOf(ConId) }, null, null, null);
		// moveToFirst is true exactly when at least one row matches.
		_existConinfo = c.moveToFirst();
		Log.e("HaveUserInfo", _existConinfo.toString());
		db.close();
		c.close();

		return _existConinfo;

	}

	public int UpdateConInfo(String userName, Bitmap userIcon, String ConId) {
		ContentValues userinfo = new ContentValues();
		userinfo.put(NContacts.DISPLAYNAME, userName);
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// userIcon must not be null, since it is compressed unconditionally, here as PNG; the
		// returned count of updated rows is zero when the id is not stored, and the database stays
		// open.
		userIcon.compress(Bitmap.CompressFormat.PNG, 100, output);
		userinfo.put(NContacts.CONICON, output.toByteArray());
		int userID = db.update(TB_NAME, userinfo, NContacts.CONCTACTSID + "=?",
				new String[] { String.valueOf(ConId) });
		Log.e("UpdateUserInfo2", String.valueOf(userID));

		return userID;
	}

	/**
	 * Sets the starred flag to "1" on every row with this contact id and returns that row count;
	 * removeFav writes "0" the same way, and neither closes the database.
	 */
	public int addFav(String conid) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_starred", "1");
		int _starred = db.update(TB_NAME, values, "_conctactsid=?", new String[] { conid });

		return _starred;

	}

	public int removeFav(String conid) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_starred", "0");
		int _starred = db.update(TB_NAME, values, "_conctactsid=?", new String[] { conid });

		return _starred;

	}

	public int DelConInfo(String ConId) {
		db = dbHelper.getWritableDatabase();
		int _used = db.delete(TB_NAME, NContacts.CONCTACTSID + "=?",
				new String[] { String.valueOf(ConId) });

		Log.i("userid", ConId+"********"+_used);
		db.close();

		return _used;

	}

}
