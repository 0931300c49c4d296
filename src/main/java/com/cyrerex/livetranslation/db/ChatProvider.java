/*
 * Content provider over one chats table in chats.db. Queries register their cursor for change
 * notification on the query's URI. Inserts and deletes notify the URI they were called with, so
 * cursors such as ChatAdapter's reload.
 */
package com.cyrerex.livetranslation.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * 聊天记录：_id, date（毫秒）, from_me（1 自己发出）, jid（对方，存小写）, message, read, pid。
 * 默认按存入先后排序；增删后通知观察者，聊天窗口的游标随之刷新。
 */
public class ChatProvider extends ContentProvider {
	public static final String AUTHORITY = "com.cyrerex.livetranslation.provider.Chats";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/chats");
	private static final String TABLE = "chats";
	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// Creating the helper does not open the database; that happens on the first query or
		// write.
		helper = new SQLiteOpenHelper(getContext(), "chats.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER,"
						+ " from_me INTEGER, jid TEXT, message TEXT, read INTEGER, pid TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// With no sortOrder, rows come back in insertion order, oldest first.
		Cursor c = helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null,
				sortOrder == null ? "_id ASC" : sortOrder);
		// Notification is tied to the URI passed in, so this cursor reloads only on changes
		// notified for that URI.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String jid = values.getAsString("jid");
		if (jid != null) {
			// The jid is stored in lowercase so that the same contact in any letter case becomes
			// one jid; queries by jid must therefore use lowercase.
			values.put("jid", jid.toLowerCase());
		}
		long id = helper.getWritableDatabase().insert(TABLE, null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		// The returned URI always uses CONTENT_URI with the new id appended, which is -1 if the
		// insert failed.
		return ContentUris.withAppendedId(CONTENT_URI, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// The selection goes straight to SQLite, so a null selection deletes all rows.
		int count = helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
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
