/*
 * Stores call records in their own database. insert writes a record and stores the new row id in
 * it, and updateStatus later changes a call's status. getRecords lists a user's calls, and delete
 * removes one.
 */
package com.cyrerex.livetranslation.data;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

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
		// The long row id is cast to int and written back into the record, so the caller can pass
		// it to updateStatus or delete later.
		record.id = (int) db.insert(TABLE, null, values);
		return record.id;
	}

	/**
	 * id is the _id as a string, for example String.valueOf(record.getId()).
	 */
	public void updateStatus(int status, String id) {
		ContentValues values = new ContentValues();
		values.put("callStatus", status);
		db.update(TABLE, values, "_id = ?", new String[] { id });
	}

	/** 该用户拨出或接听的记录，新的在前。 */
	public List<VoiceChatRecordModel> getRecords(String user) {
		List<VoiceChatRecordModel> list = new ArrayList<VoiceChatRecordModel>();
		Cursor c = db.query(TABLE, new String[] { "_id", "callFrom", "callTo", "callSipNo", "callTime", "callStatus" },
				"callFrom = ? OR callTo = ?", new String[] { user, user }, null, null, "callTime DESC");
		while (c.moveToNext()) {
			VoiceChatRecordModel r = new VoiceChatRecordModel(c.getString(1), c.getString(2), c.getString(3),
					c.getString(4), c.getInt(5));
			r.id = c.getInt(0);
			list.add(r);
		}
		c.close();
		return list;
	}

	public void delete(int id) {
		db.delete(TABLE, "_id = ?", new String[] { String.valueOf(id) });
	}
}
