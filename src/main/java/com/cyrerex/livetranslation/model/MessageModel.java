/*
 * Serializable holder for one message record, with a user_id/username pair and a
 * recept_user_id/recept_username pair, all as public Strings.
 */
package com.cyrerex.livetranslation.model;

import java.io.Serializable;

/**
 * 
 * @ClassName: MessageModel
 * 
 */
public class MessageModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String content;
	public String addtime;
	public String user_id;
	public String recept_user_id;
	public String message_status;
	public String isdel;
	public String username;
	public String recept_username;
}
