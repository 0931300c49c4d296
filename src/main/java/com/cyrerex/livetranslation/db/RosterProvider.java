/*
 * Serves the roster URI as a read-only content provider. Every query returns an empty cursor, and
 * every write call changes nothing. A caller can still query CONTENT_URI and register a content
 * observer on it.
 */
package com.cyrerex.livetranslation.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * 联系人在线状态（jid, status_mode, status_message）。应用中没有写入方，查询总是返回空游标，
 * 供聊天窗口注册观察者和查询。
 */
public class RosterProvider extends ContentProvider {
	public static final String AUTHORITY = "com.cyrerex.livetranslation.provider.Roster";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/roster");

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Uses the caller's projection as the column set, or _id plus the three roster columns
		// when it is null. No rows are ever added, so getCount() is always 0.
		MatrixCursor c = new MatrixCursor(projection != null ? projection
				: new String[] { "_id", "jid", "status_mode", "status_message" });
		// Ties the cursor to the query URI, so a notifyChange on that URI reaches cursors already
		// handed out.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
