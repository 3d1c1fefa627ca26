/*
 * Stand-in for the phone's contacts provider (authority "com.android.contacts"), which Robolectric
 * lacks. It keeps contacts, raw contacts, data rows (phone numbers, e-mails, group memberships) and
 * groups in an in-memory SQLite database and answers the URIs the app queries:
 *   contacts[/#], raw_contacts[/#], data[/#], data/phones[/#], data/emails, groups[/#].
 * Updates of contacts and raw_contacts (custom_ringtone, starred) are carried over to the other table,
 * as the host's provider keeps a contact and its raw contacts in step.
 * A test registers it with ContactsStub.register() and seeds it with addContact / addGroup.
 * Raw contact ids differ from contact ids (contact n has raw contact n + 100), as they may on a phone.
 */
package hoststubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class ContactsStub extends ContentProvider {

	public static final String AUTHORITY = "com.android.contacts";
	public static final String PHONE = "vnd.android.cursor.item/phone_v2";
	public static final String EMAIL = "vnd.android.cursor.item/email_v2";
	public static final String GROUP = "vnd.android.cursor.item/group_membership";
	private static final int RAW_OFFSET = 100;

	private static final int CONTACTS = 1, CONTACT = 2, RAW = 3, RAW_ONE = 4, DATA = 5, DATA_ONE = 6,
			PHONES = 7, PHONE_ONE = 8, EMAILS = 9, GROUPS = 10, GROUP_ONE = 11;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(AUTHORITY, "contacts", CONTACTS);
		MATCHER.addURI(AUTHORITY, "contacts/#", CONTACT);
		MATCHER.addURI(AUTHORITY, "raw_contacts", RAW);
		MATCHER.addURI(AUTHORITY, "raw_contacts/#", RAW_ONE);
		MATCHER.addURI(AUTHORITY, "data", DATA);
		MATCHER.addURI(AUTHORITY, "data/#", DATA_ONE);
		MATCHER.addURI(AUTHORITY, "data/phones", PHONES);
		MATCHER.addURI(AUTHORITY, "data/phones/#", PHONE_ONE);
		MATCHER.addURI(AUTHORITY, "data/emails", EMAILS);
		MATCHER.addURI(AUTHORITY, "groups", GROUPS);
		MATCHER.addURI(AUTHORITY, "groups/#", GROUP_ONE);
	}

	private SQLiteDatabase db;

	/** Registers a fresh, empty provider for this test. */
	public static ContactsStub register() {
		return Robolectric.setupContentProvider(ContactsStub.class, AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, sort_key TEXT,"
				+ " starred INTEGER NOT NULL DEFAULT 0, photo_id INTEGER NOT NULL DEFAULT 0, lookup TEXT,"
				+ " name_raw_contact_id INTEGER, custom_ringtone TEXT, has_phone_number INTEGER NOT NULL DEFAULT 0)");
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT,"
				+ " sort_key TEXT, starred INTEGER NOT NULL DEFAULT 0, custom_ringtone TEXT,"
				+ " deleted INTEGER NOT NULL DEFAULT 0)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
				+ " mimetype TEXT, data1 TEXT, data2 TEXT)");
		db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT)");
		db.execSQL("CREATE VIEW view_data AS SELECT d._id AS _id, d.raw_contact_id AS raw_contact_id,"
				+ " r.contact_id AS contact_id, d.mimetype AS mimetype, d.data1 AS data1, d.data2 AS data2,"
				+ " c.display_name AS display_name, c.sort_key AS sort_key, c.starred AS starred,"
				+ " c.photo_id AS photo_id, c.lookup AS lookup, c.custom_ringtone AS custom_ringtone"
				+ " FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id"
				+ " JOIN contacts c ON r.contact_id = c._id");
		return true;
	}

	/**
	 * Adds a contact (one raw contact) with its phone numbers; returns the contact id. The raw
	 * contact id is contact id + 100.
	 */
	public long addContact(String name, String... numbers) {
		ContentValues c = new ContentValues();
		c.put("display_name", name);
		c.put("sort_key", name);
		c.put("has_phone_number", numbers.length > 0 ? 1 : 0);
		long id = db.insert("contacts", null, c);
		long rawId = id + RAW_OFFSET;
		ContentValues u = new ContentValues();
		u.put("name_raw_contact_id", rawId);
		u.put("lookup", "0r" + rawId);
		db.update("contacts", u, "_id = ?", new String[] { String.valueOf(id) });
		ContentValues r = new ContentValues();
		r.put("_id", rawId);
		r.put("contact_id", id);
		r.put("display_name", name);
		r.put("sort_key", name);
		db.insert("raw_contacts", null, r);
		for (String n : numbers) {
			ContentValues d = new ContentValues();
			d.put("raw_contact_id", rawId);
			d.put("mimetype", PHONE);
			d.put("data1", n);
			d.put("data2", 2);
			db.insert("data", null, d);
		}
		return id;
	}

	/** Adds a group holding the given contacts; returns the group id. */
	public long addGroup(String title, long... contactIds) {
		ContentValues g = new ContentValues();
		g.put("title", title);
		long groupId = db.insert("groups", null, g);
		for (long id : contactIds) {
			ContentValues d = new ContentValues();
			d.put("raw_contact_id", id + RAW_OFFSET);
			d.put("mimetype", GROUP);
			d.put("data1", groupId);
			db.insert("data", null, d);
		}
		return groupId;
	}

	/** Marks a contact as a favourite. */
	public void star(long contactId) {
		ContentValues v = new ContentValues();
		v.put("starred", 1);
		update(Uri.parse("content://" + AUTHORITY + "/contacts/" + contactId), v, null, null);
	}

	/** The raw contact id of a contact. */
	public static int rawId(long contactId) {
		return (int) (contactId + RAW_OFFSET);
	}

	/** The custom_ringtone of the contact with this name, or null. */
	public String ringtoneOf(String name) {
		Cursor c = db.query("contacts", new String[] { "custom_ringtone" }, "display_name = ?",
				new String[] { name }, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String[] args = selectionArgs;
		switch (MATCHER.match(uri)) {
		case CONTACTS:
		case CONTACT:
			qb.setTables("contacts");
			break;
		case RAW:
		case RAW_ONE:
			qb.setTables("raw_contacts");
			break;
		case DATA:
		case DATA_ONE:
		case PHONE_ONE:
			qb.setTables("view_data");
			break;
		case PHONES:
			qb.setTables("view_data");
			qb.appendWhere("mimetype = '" + PHONE + "'");
			break;
		case EMAILS:
			qb.setTables("view_data");
			qb.appendWhere("mimetype = '" + EMAIL + "'");
			break;
		case GROUPS:
		case GROUP_ONE:
			qb.setTables("groups");
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		String one = oneId(uri);
		if (one != null) {
			qb.appendWhere("_id = " + one);
		}
		Cursor c = qb.query(db, projection, selection, args, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int match = MATCHER.match(uri);
		String table;
		String other;
		String link;
		if (match == CONTACTS || match == CONTACT) {
			table = "contacts";
			other = "raw_contacts";
			link = "contact_id";
		} else if (match == RAW || match == RAW_ONE) {
			table = "raw_contacts";
			other = "contacts";
			link = "_id";
		} else {
			// Update of data or group URIs always throws here, whereas Android's contacts provider
			// also updates data rows and groups.
			throw new UnsupportedOperationException("Update not supported: " + uri);
		}
		String where = where(oneId(uri), selection);
		List<String> ids = new ArrayList<String>();
		Cursor c = db.query(table, new String[] { match <= CONTACT ? "_id" : "contact_id" }, where,
				selectionArgs, null, null, null);
		while (c.moveToNext()) {
			ids.add(c.getString(0));
		}
		c.close();
		int count = db.update(table, values, where, selectionArgs);
		ContentValues shared = new ContentValues();
		for (String key : new String[] { "custom_ringtone", "starred" }) {
			if (values.containsKey(key)) {
				shared.put(key, values.getAsString(key));
			}
		}
		if (shared.size() > 0) {
			for (String id : ids) {
				db.update(other, shared, link + " = ?", new String[] { id });
			}
		}
		if (count > 0) {
			getContext().getContentResolver().notifyChange(Uri.parse("content://" + AUTHORITY), null);
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// getType gives null for every URI in this stub, unlike Android's contacts provider, which
		// returns the MIME type of a contacts, raw contact, data or group URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Inserts always throw here, whereas Android's contacts provider inserts raw contacts,
		// data rows and groups and returns the new row's URI.
		throw new UnsupportedOperationException("Insert not supported: " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deletes always throw here, unlike Android's contacts provider, which deletes contacts,
		// raw contacts, data rows and groups.
		throw new UnsupportedOperationException("Delete not supported: " + uri);
	}

	private static String oneId(Uri uri) {
		switch (MATCHER.match(uri)) {
		case CONTACT:
		case RAW_ONE:
		case DATA_ONE:
		case PHONE_ONE:
		case GROUP_ONE:
			return uri.getLastPathSegment();
		default:
			return null;
		}
	}

	private static String where(String id, String selection) {
		if (id == null) {
			return selection;
		}
		return selection == null || selection.length() == 0 ? "_id = " + id
				: "_id = " + id + " AND (" + selection + ")";
	}
}
