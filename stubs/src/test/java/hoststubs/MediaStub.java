/*
 * Stand-in for the system media library (MediaStore audio, authority "media"), which Robolectric leaves out.
 * It scans the audio files under the app's storage folder (Constant.STORAGE_DATA and its sub-folders) as the
 * media scanner would: title and artist from an ID3v2 tag (else the file name and "<unknown>"), album from the
 * tag (else the folder name), duration from the MP3 frame header or the WAV header. Rows of files that are gone
 * are dropped on the next call. Queries, inserts, updates and deletes run as SQL on an in-memory table, so the
 * selection, its arguments and the sort order are honoured as given.
 * A test registers it with Robolectric.setupContentProvider(MediaStub.class, "media").
 */
package hoststubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.syrotor.imusic.util.Constant;

public class MediaStub extends ContentProvider {

	private static final String TABLE = "audio";
	private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "amr", "aac", "m4a", "ogg", "wma", "mid", "flac");

	private SQLiteDatabase db;
	private final Map<String, Long> albums = new HashMap<String, Long>();

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
				+ " title TEXT, artist TEXT, album TEXT, album_id INTEGER, duration INTEGER, _size INTEGER,"
				+ " mime_type TEXT, date_modified INTEGER, is_music INTEGER DEFAULT 0, is_ringtone INTEGER DEFAULT 0,"
				+ " is_notification INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0, is_podcast INTEGER DEFAULT 0)");
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return isItem(uri) ? "vnd.android.cursor.item/audio" : "vnd.android.cursor.dir/audio";
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		scan();
		Sel s = new Sel(uri, selection, args);
		return db.query(TABLE, projection, s.where, s.args, null, null, sort);
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		scan();
		ContentValues v = new ContentValues(values);
		String path = v.getAsString(MediaStore.MediaColumns.DATA);
		if (path != null) {
			db.delete(TABLE, "_data=?", new String[] { path });
			ContentValues meta = read(new File(path));
			if (meta != null) {
				meta.putAll(v);
				v = meta;
			}
		}
		long id = db.insert(TABLE, null, v);
		return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
		scan();
		Sel s = new Sel(uri, selection, args);
		return db.update(TABLE, values, s.where, s.args);
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] args) {
		scan();
		Sel s = new Sel(uri, selection, args);
		return db.delete(TABLE, s.where, s.args);
	}

	private static boolean isItem(Uri uri) {
		String last = uri.getLastPathSegment();
		return last != null && last.matches("\\d+");
	}

	/** The selection, narrowed to one row for an item uri (…/media/7). */
	private static final class Sel {
		String where;
		String[] args;

		Sel(Uri uri, String selection, String[] selArgs) {
			where = selection;
			args = selArgs;
			if (isItem(uri)) {
				where = "_id=" + Long.parseLong(uri.getLastPathSegment())
						+ (selection == null || selection.isEmpty() ? "" : " AND (" + selection + ")");
			}
		}
	}

	/** Adds the audio files not yet known, re-reads changed ones and drops the rows of files that are gone. */
	private void scan() {
		Map<String, Long> known = new HashMap<String, Long>();
		Cursor c = db.query(TABLE, new String[] { "_data", "date_modified" }, null, null, null, null, null);
		while (c.moveToNext()) {
			String path = c.getString(0);
			if (path != null && !new File(path).exists()) {
				db.delete(TABLE, "_data=?", new String[] { path });
			} else if (path != null) {
				known.put(path, c.getLong(1));
			}
		}
		c.close();
		List<File> files = new ArrayList<File>();
		collect(new File(Constant.STORAGE_DATA), files);
		for (File f : files) {
			String path = f.getAbsolutePath();
			Long modified = known.get(path);
			if (modified == null) {
				ContentValues v = read(f);
				v.put(MediaStore.Audio.Media.IS_MUSIC, 1);
				db.insert(TABLE, null, v);
			} else if (modified != f.lastModified()) {
				db.update(TABLE, read(f), "_data=?", new String[] { path });
			}
		}
	}

	private static void collect(File dir, List<File> out) {
		File[] list = dir.listFiles();
		if (list == null) {
			return;
		}
		Arrays.sort(list);
		for (File f : list) {
			if (f.isDirectory()) {
				collect(f, out);
			} else if (AUDIO.contains(ext(f.getName()))) {
				out.add(f);
			}
		}
	}

	private static String ext(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
	}

	/** The scanner's metadata of one file; null when it does not exist. */
	private ContentValues read(File f) {
		if (!f.isFile()) {
			return null;
		}
		String name = f.getName();
		String title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
		String artist = MediaStore.UNKNOWN_STRING;
		String album = f.getParentFile().getName();
		long duration = 0;
		try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
			byte[] head = new byte[(int) Math.min(in.length(), 64 * 1024)];
			in.readFully(head);
			int audioStart = 0;
			if (head.length >= 10 && head[0] == 'I' && head[1] == 'D' && head[2] == '3') {
				int version = head[3];
				int size = synchsafe(head, 6);
				audioStart = 10 + size;
				int p = 10;
				while (p + 10 <= Math.min(audioStart, head.length)) {
					String id = new String(head, p, 4, "ISO-8859-1");
					int len = version >= 4 ? synchsafe(head, p + 4) : int32(head, p + 4);
					if (id.charAt(0) == 0 || len <= 0 || p + 10 + len > head.length) {
						break;
					}
					String text = text(head, p + 10, len);
					if (id.equals("TIT2") && !text.isEmpty()) {
						title = text;
					} else if (id.equals("TPE1") && !text.isEmpty()) {
						artist = text;
					} else if (id.equals("TALB") && !text.isEmpty()) {
						album = text;
					}
					p += 10 + len;
				}
			}
			String ext = ext(name);
			if (ext.equals("mp3") && audioStart + 4 <= head.length) {
				duration = mp3Duration(head, audioStart, f.length() - audioStart);
			} else if (ext.equals("wav") && head.length >= 44) {
				long byteRate = int32le(head, 28);
				duration = byteRate > 0 ? (f.length() - 44) * 1000 / byteRate : 0;
			}
		} catch (Exception e) {
			duration = 0;
		}
		Long albumId = albums.get(album);
		if (albumId == null) {
			albumId = (long) albums.size() + 1;
			albums.put(album, albumId);
		}
		ContentValues v = new ContentValues();
		v.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
		v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
		v.put(MediaStore.MediaColumns.TITLE, title);
		v.put(MediaStore.MediaColumns.SIZE, f.length());
		v.put(MediaStore.MediaColumns.DATE_MODIFIED, f.lastModified());
		v.put(MediaStore.MediaColumns.MIME_TYPE, "audio/" + (ext(name).equals("mp3") ? "mpeg" : ext(name)));
		v.put(MediaStore.Audio.Media.ARTIST, artist);
		v.put(MediaStore.Audio.Media.ALBUM, album);
		v.put(MediaStore.Audio.Media.ALBUM_ID, albumId);
		v.put(MediaStore.Audio.Media.DURATION, duration);
		return v;
	}

	private static final int[] BITRATES = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };

	/** MPEG-1 Layer III: the length from the first frame's bit rate (constant bit rate assumed). */
	private static long mp3Duration(byte[] b, int p, long audioBytes) {
		if ((b[p] & 0xFF) != 0xFF || (b[p + 1] & 0xE0) != 0xE0) {
			return 0;
		}
		int index = (b[p + 2] & 0xF0) >> 4;
		int kbps = index < BITRATES.length ? BITRATES[index] : 0;
		return kbps == 0 ? 0 : audioBytes * 8 / kbps;
	}

	private static String text(byte[] b, int p, int len) throws Exception {
		String cs;
		switch (b[p]) {
		case 1:
			cs = "UTF-16";
			break;
		case 2:
			cs = "UTF-16BE";
			break;
		case 3:
			cs = "UTF-8";
			break;
		default:
			cs = "ISO-8859-1";
		}
		return new String(b, p + 1, len - 1, Charset.forName(cs)).replace("\u0000", "").trim();
	}

	private static int synchsafe(byte[] b, int p) {
		return (b[p] & 0x7F) << 21 | (b[p + 1] & 0x7F) << 14 | (b[p + 2] & 0x7F) << 7 | (b[p + 3] & 0x7F);
	}

	private static int int32(byte[] b, int p) {
		return (b[p] & 0xFF) << 24 | (b[p + 1] & 0xFF) << 16 | (b[p + 2] & 0xFF) << 8 | (b[p + 3] & 0xFF);
	}

	private static long int32le(byte[] b, int p) {
		return (b[p] & 0xFFL) | (b[p + 1] & 0xFFL) << 8 | (b[p + 2] & 0xFFL) << 16 | (b[p + 3] & 0xFFL) << 24;
	}
}
