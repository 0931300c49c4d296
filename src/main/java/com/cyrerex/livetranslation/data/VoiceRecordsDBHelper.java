package com.cyrerex.livetranslation.data;

import android.content.ContentValues;
import android.content.Context;

/**
 * 通话记录表。
 */
public class VoiceRecordsDBHelper extends TableDBHelper {
	private static final String TABLE = "voice_records";

	public VoiceRecordsDBHelper(Context context) {
		super(context, "voice_records.db", "CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, callFrom TEXT,"
				+ " callTo TEXT, callSipNo TEXT, callTime TEXT, callStatus INTEGER)");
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
}
