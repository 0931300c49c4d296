/*
 * Keeps one row per conversation with its latest time. Callers look up a row with ifHasSameData,
 * then either call updateChatTime on the id found or insert a new row. getChats lists one user's
 * conversations.
 */
package com.cyrerex.livetranslation.data;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * 聊天列表（和谁聊过、最近时间）。
 * JID 不区分大小写比较。
 */
public class ChatListDBHelper extends TableDBHelper {
	private static final String TABLE = "chat_list";

	public ChatListDBHelper(Context context) {
		// NOCASE makes the equality tests in ifHasSameData and getChats ignore ASCII letter case,
		// so "A@x" and "a@x" match.
		super(context, "chat_list.db", "CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " jid TEXT COLLATE NOCASE, avatar TEXT COLLATE NOCASE, myAvatar TEXT COLLATE NOCASE, chatTime TEXT)");
	}

	/** 已有同一对话时返回其 _id，否则 -1。 */
	public int ifHasSameData(String jid, String avatar, String myAvatar) {
		Cursor c = db.query(TABLE, new String[] { "_id" }, "jid = ? AND avatar = ? AND myAvatar = ?",
				new String[] { s(jid), s(avatar), s(myAvatar) }, null, null, null);
		try {
			// With several matching rows, the first one the query returns is used.
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			c.close();
		}
	}

	/**
	 * id is the _id from ifHasSameData as a string; an id that no row has updates nothing.
	 */
	public void updateChatTime(String id, String chatTime) {
		ContentValues values = new ContentValues();
		values.put("chatTime", chatTime);
		db.update(TABLE, values, "_id = ?", new String[] { id });
	}

	public long insert(ChatListModel model) {
		ContentValues values = new ContentValues();
		values.put("jid", s(model.jid));
		values.put("avatar", s(model.avatar));
		values.put("myAvatar", s(model.myAvatar));
		values.put("chatTime", model.chatTime);
		return db.insert(TABLE, null, values);
	}

	// a missing JID is stored and compared as ""
	private static String s(String v) {
		return v == null ? "" : v;
	}

	/** 该用户的聊天对象，最近聊过的在前。 */
	public List<ChatListModel> getChats(String myAvatar) {
		List<ChatListModel> list = new ArrayList<ChatListModel>();
		// chatTime is TEXT, so ordering is by text rather than by number.
		Cursor c = db.query(TABLE, new String[] { "avatar", "chatTime" }, "myAvatar = ?", new String[] { myAvatar },
				null, null, "chatTime DESC");
		while (c.moveToNext()) {
			// Only avatar is read, and it fills both jid and avatar in the model.
			list.add(new ChatListModel(c.getString(0), c.getString(0), myAvatar, c.getString(1)));
		}
		c.close();
		return list;
	}
}
