/*
 * Keeps a list of uploaded call recordings in its own one-table database, using the connection
 * that TableDBHelper opens in its constructor.
 */
package com.cyrerex.livetranslation.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已上传的通话录音文件（文件名、上传时间 yyyyMMddHHmmss）。
 */
public class AudioUploadRecordsDBHelper extends TableDBHelper {
	private static final String TABLE = "audio_upload";

	public AudioUploadRecordsDBHelper(Context context) {
		super(context, "audio_upload.db", "CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, time TEXT)");
	}

	/** 每条记录一个 Map，键 "name" 和 "time"。 */
	public List<Map<String, String>> query() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Rows come back in insertion order by _id; the cursor is read to the end and closed
		// before returning.
		Cursor c = db.query(TABLE, new String[] { "name", "time" }, null, null, null, null, "_id");
		while (c.moveToNext()) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", c.getString(0));
			row.put("time", c.getString(1));
			list.add(row);
		}
		c.close();
		return list;
	}

	/**
	 * Name and time are stored as given, with no duplicate check. Returns the new row id, or -1 on
	 * failure.
	 */
	public long insert(String name, String time) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("time", time);
		return db.insert(TABLE, null, values);
	}
}
