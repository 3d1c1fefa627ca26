/*
 * Runs content-provider queries on AsyncQueryHandler's worker thread and forwards each finished
 * cursor to one stored ContactQueryComplete callback, always with a null uri and a result of 0.
 */
package cn.syrotor.imusic.util.db;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

public class ContactQueryHandler extends AsyncQueryHandler {
	
	/**
	 * A single field shared by all pending queries, so starting a new query with another callback
	 * redirects the results of earlier ones still running; token or cookie tells them apart.
	 */
	private ContactQueryComplete mCallback;
	
	public ContactQueryHandler(ContentResolver cr) {
		super(cr);
	}
	
	public void startQuery(int token, Object cookie, Uri uri,
			String[] projection, String selection, String[] selectionArgs,
			String orderBy, ContactQueryComplete callback) {
		super.startQuery(token, cookie, uri, projection, selection, selectionArgs, orderBy);
		
		this.mCallback = callback;
	}
	
	public void setCallback(ContactQueryComplete callback) {
		this.mCallback = callback;
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		if (mCallback != null) {
			mCallback.onComplete(token, cookie, cursor, null, 0);
		}
	}

	public interface ContactQueryComplete {
		public void onComplete(int token, Object cookie, Cursor cursor,
				Uri uri, int result);
	}
}
