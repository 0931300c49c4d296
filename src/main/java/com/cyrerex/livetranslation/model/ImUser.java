/*
 * Carries a contact's identity (jid, name, note, online flag, SIP extension) and the sender, type,
 * date, text and avatar of the latest message. Only name, sipExt and the message fields can be
 * read here; jid, note and online_status have setters only. Because the class is Serializable, it
 * can travel in an Intent extra or a Bundle.
 */
package com.cyrerex.livetranslation.model;

import java.io.Serializable;

/**
 * IM 用户: 同事列表中的联系人及其最近一条消息
 */
public class ImUser implements Serializable {
	private static final long serialVersionUID = 1L;

	private String jid;
	private String name;
	private String note;
	private boolean online_status;
	private String sipExt;
	private String msgUser;
	private String msgType;
	private String msgDate;
	private String msgTxt;
	private String msgAvatar;

	public void setJid(String jid) { this.jid = jid; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public void setNote(String note) { this.note = note; }
	public void setOnline_status(boolean online_status) { this.online_status = online_status; }
	public String getSipExt() { return sipExt; }
	public void setSipExt(String sipExt) { this.sipExt = sipExt; }
	public String getMsgUser() { return msgUser; }
	public String getMsgType() { return msgType; }
	public String getMsgDate() { return msgDate; }
	public String getMsgTxt() { return msgTxt; }
	public String getMsgAvatar() { return msgAvatar; }
}
