/*
 * Saves and reads CateCache entries in their own SQLite file. Each method opens the database, does
 * one insert or query, and closes it again.
 */
package com.cyrerex.livetranslation.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * CateCache 的存取（SQLite 表 CateCache）。每次操作后关闭连接。
 */
public class CateCacheDao extends SQLiteOpenHelper {

	public CateCacheDao(Context context) {
		super(context, "cate_cache.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE CateCache (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, content TEXT, createDate INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Methods are synchronized because each one closes the helper's single shared connection;
	 * otherwise one call could close it while another is still using it.
	 */
	public synchronized long addLog(CateCache cache) {
		ContentValues values = new ContentValues();
		values.put("type", cache.type);
		values.put("content", cache.content);
		values.put("createDate", cache.createDate);
		try {
			return getWritableDatabase().insert("CateCache", null, values);
		} finally {
			// Closed even when the insert throws; SQLiteDatabase.insert reports failure as -1
			// rather than throwing.
			close();
		}
	}

	/** 该类型的全部缓存，按存入先后排列（最后一条最新）；没有时为空列表。 */
	public synchronized List<CateCache> getLog(String type) {
		List<CateCache> list = new ArrayList<CateCache>();
		try {
			Cursor c = getReadableDatabase().query("CateCache", new String[] { "type", "content", "createDate" },
					"type = ?", new String[] { type }, null, null, "_id");
			while (c.moveToNext()) {
				// Columns are read by their position in the projection: type, content, createDate.
				list.add(new CateCache(c.getString(0), c.getString(1), c.getInt(2)));
			}
			c.close();
		} finally {
			close();
		}
		return list;
	}
}
