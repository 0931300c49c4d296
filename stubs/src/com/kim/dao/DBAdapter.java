/* Stand-in for the IM client core's message store com.kim.dao.DBAdapter (stubs/, not the real library): chat messages in
   SQLite, written with ContentValues. */
package com.kim.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kim.model.C_Message;

public class DBAdapter extends SQLiteOpenHelper {
	private static DBAdapter instance;

	private DBAdapter(Context context) {
		super(context, "kim_msg.db", null, 1);
	}

	/** Opens the store once; returns it. */
	public static synchronized DBAdapter setup(Context context) {
		if (instance == null) {
			instance = new DBAdapter(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE msg (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, from_id INTEGER, to_id INTEGER, time INTEGER, type INTEGER, jid TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public long insertMsg(C_Message m) {
		ContentValues v = new ContentValues();
		v.put("content", m.content);
		v.put("from_id", m.from);
		v.put("to_id", m.to);
		v.put("time", m.time);
		v.put("type", m.type);
		v.put("jid", m.jid);
		return getWritableDatabase().insert("msg", null, v);
	}
}
