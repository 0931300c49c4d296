package com.cyrerex.livetranslation.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 通话记录表。
 */
public class VoiceRecordsDBHelper extends SQLiteOpenHelper {
	private static final String TABLE = "voice_records";
	private SQLiteDatabase db;

	public VoiceRecordsDBHelper(Context context) {
		super(context, "voice_records.db", null, 1);
		db = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, callFrom TEXT,"
				+ " callTo TEXT, callSipNo TEXT, callTime TEXT, callStatus INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 返回新记录的 _id，失败为 -1。 */
	public int insert(VoiceChatRecordModel record) {
		ContentValues values = new ContentValues();
		values.put("callFrom", record.callFrom);
		values.put("callTo", record.callTo);
		values.put("callSipNo", record.callSipNo);
		values.put("callTime", record.callTime);
		values.put("callStatus", record.callStatus);
		record.id = (int) db.insert(TABLE, null, values);
		return record.id;
	}

	public void updateStatus(int status, String id) {
		ContentValues values = new ContentValues();
		values.put("callStatus", status);
		db.update(TABLE, values, "_id = ?", new String[] { id });
	}

	public void closeDB() {
		close();
	}
}
