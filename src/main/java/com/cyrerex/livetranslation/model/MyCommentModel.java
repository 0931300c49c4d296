/*
 * Serializable holder for a comment record. It has a buyer side (user_*, comment_*) and a seller
 * side (seller_*), each with score, time and content, and from add_time on a second group of
 * order-level fields.
 */
package com.cyrerex.livetranslation.model;

import java.io.Serializable;

public class MyCommentModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String comment_id;
	public String comment_time;
	public String status;
	public String good_id;
	public String good_name;
	public String user_id;
	public String user_time;
	public String user_name;
	public String ip_address;
	public String comment_score;
	public String comment_content;
	public String comment_is_anonymous;
	public String seller_id;
	public String seller_time;
	public String seller_content;
	public String seller_name;
	public String seller_ip_address;
	public String seller_score;

	/**
	 * These fields sit beside comment_content, comment_score and comment_is_anonymous as separate
	 * slots. Nothing here links them, so setting one never fills the other.
	 */
	public String add_time;
	public String order_id;
	public String comment_user_name;
	public String content;
	public String score;
	public String is_anonymous;
	public String goods_name;
	public String goods_type;
	public String parent_id;
}
