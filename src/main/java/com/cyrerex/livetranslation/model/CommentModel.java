/*
 * Serializable holder of public String fields with a fixed serialVersionUID. It pairs content,
 * time, modify and ip_address fields with seller_ prefixed counterparts. Grades and scores are
 * Strings too, so any comparison or averaging must parse them first.
 */
package com.cyrerex.livetranslation.model;

import java.io.Serializable;

public class CommentModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String comment_id;
	public String order_id;
	public String good_id;
	public String good_name;
	public String seller_id;// 服务商ID
	public String seller_name;// 服务商名称
	public String user_id;
	public String user_name;
	public String status;
	public String add_time;
	public String good_grade;
	public String user_grade;
	public String seller_score;
	public String parent_id;
	public String order_sn;
	public String status_exp;
	public String score;
	public String ip_address;
	public String seller_ip_address;
	public String seller_time;
	public String user_time;
	public String seller_modify;
	public String user_modify;
	public String seller_content;
	public String content;
}
