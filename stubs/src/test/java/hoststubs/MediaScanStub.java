/*
 * Stand-in for the system media library's scanner and its audio table (authority "media"), which Robolectric
 * leaves out: enough for setting a downloaded file as a ringtone, notification or alarm sound. The scanner's
 * call "scan_file" adds the file (or finds its row) and answers its content uri in android.intent.extra.STREAM;
 * queries, inserts and updates run as SQL on an in-memory table (an item uri …/media/7 narrows to that row);
 * an item's type is audio/mpeg and it opens as the file itself.
 * A test registers it with Robolectric.setupContentProvider(MediaScanStub.class, "media").
 */
package hoststubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaScanStub extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT, artist TEXT,"
				+ " album TEXT, mime_type TEXT DEFAULT 'audio/mpeg', is_music INTEGER DEFAULT 0,"
				+ " is_ringtone INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0)");
		return true;
	}

	@Override
	public synchronized Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		File f = arg == null ? null : new File(arg);
		if ("scan_file".equals(method) && f != null && f.isFile()) {
			long id;
			try (Cursor c = db.query("audio", new String[] {"_id"}, "_data=?", new String[] {arg}, null, null, null)) {
				if (c.moveToFirst()) {
					id = c.getLong(0);
				} else {
					ContentValues v = new ContentValues();
					v.put("_data", arg);
					v.put("title", f.getName().replaceFirst("\\.[^.]*$", ""));
					id = db.insert("audio", null, v);
				}
			}
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id));
		}
		return out;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		return db.query("audio", projection, where(uri, selection), args, null, null, sort);
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, db.insert("audio", null, values));
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update("audio", values, where(uri, selection), args);
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] args) {
		return db.delete("audio", where(uri, selection), args);
	}

	@Override
	public String getType(Uri uri) {
		return id(uri) < 0 ? "vnd.android.cursor.dir/audio" : "audio/mpeg";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		try (Cursor c = query(uri, new String[] {"_data"}, null, null, null)) {
			if (!c.moveToFirst()) {
				throw new FileNotFoundException(uri.toString());
			}
			return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
		}
	}

	private static long id(Uri uri) {
		String last = uri.getLastPathSegment();
		return last != null && last.matches("\\d+") ? Long.parseLong(last) : -1;
	}

	private static String where(Uri uri, String selection) {
		long id = id(uri);
		if (id < 0) {
			return selection;
		}
		return "_id=" + id + (selection == null || selection.isEmpty() ? "" : " AND (" + selection + ")");
	}
}
