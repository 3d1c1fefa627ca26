// Stand-in for the system SMS content provider (content://sms), absent under Robolectric.
// A test registers it with Robolectric.setupContentProvider(SmsStub.class, "sms") and writes the
// messages the phone's composer would store (address, body, type, date); queries run on an
// in-memory table, and every write notifies observers of content://sms.
package hoststubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class SmsStub extends ContentProvider {

	public static final Uri URI = Uri.parse("content://sms");
	/** the type column: 2 sent, 4 outbox, 5 failed, 6 queued */
	public static final int SENT = 2;

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table sms (_id integer primary key autoincrement, address text, body text, type integer, date integer)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query("sms", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert("sms", null, values);
		getContext().getContentResolver().notifyChange(URI, null);
		return ContentUris.withAppendedId(URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int n = db.update("sms", values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(URI, null);
		return n;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int n = db.delete("sms", selection, selectionArgs);
		getContext().getContentResolver().notifyChange(URI, null);
		return n;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/sms";
	}

	/** Stores a message as the composer does once it has been sent to the number. */
	public static void sent(android.content.Context c, String address, String body) {
		ContentValues v = new ContentValues();
		v.put("address", address);
		v.put("body", body);
		v.put("type", SENT);
		v.put("date", System.currentTimeMillis());
		c.getContentResolver().insert(URI, v);
	}
}
