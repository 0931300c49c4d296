/*
 * Holds one chat-list row. Fields are package-visible so that ChatListDBHelper reads them directly
 * when inserting.
 */
package com.cyrerex.livetranslation.data;

/**
 * 聊天列表中的一项：对方 JID、对方头像（JID）、自己的 JID、最近聊天时间（毫秒字符串）。
 */
public class ChatListModel {
	String jid, avatar, myAvatar, chatTime;

	public ChatListModel(String jid, String avatar, String myAvatar, String chatTime) {
		this.jid = jid;
		this.avatar = avatar;
		this.myAvatar = myAvatar;
		this.chatTime = chatTime;
	}

	public String getChatTime() {
		return chatTime;
	}

	public String getAvatar() {
		return avatar;
	}
}
