/*
 * Stand-in for the media scanner of the host's media provider: MediaStub (the media library) plus the
 * provider call "scan_file" through which MediaScannerConnection.scanFile asks the host to scan one file.
 * On a phone the scanner adds (or refreshes) the file's row in the media library and answers its
 * content uri in the extra Intent.EXTRA_STREAM; the connection then calls the app's
 * onScanCompleted(path, uri) on a background thread. Robolectric keeps the real MediaScannerConnection
 * (its shadow only records the static scanFile), so with this provider registered for "media" a scan
 * completes as on a phone.
 * A test registers it with Robolectric.setupContentProvider(ScannerMediaStub.class, "media").
 */
package hoststubs;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

public class ScannerMediaStub extends MediaStub {

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!MediaStore.SCAN_FILE_CALL.equals(method)) {
			return super.call(method, arg, extras);
		}
		Bundle out = new Bundle();
		File file = new File(arg);
		if (!file.isFile()) {
			return out;
		}
		Uri uri;
		Cursor c = query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=?",
				new String[] { file.getAbsolutePath() }, null);
		if (c.moveToFirst()) {
			uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
		} else {
			ContentValues v = new ContentValues();
			v.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
			uri = insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
		}
		c.close();
		out.putParcelable(Intent.EXTRA_STREAM, uri);
		return out;
	}
}
