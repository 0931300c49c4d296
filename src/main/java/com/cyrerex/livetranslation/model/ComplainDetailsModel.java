/*
 * Serializable holder of public String fields with serialVersionUID fixed at 1; image and file
 * references and price are plain text, with no parsing here.
 */
package com.cyrerex.livetranslation.model;

import java.io.Serializable;

/**
 * 申请线下投诉详情
 */
public class ComplainDetailsModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String complain_id;
	public String complain_list_id;
	public String complain_user_id;
	public String complain_user_name;
	public String complain_image;
	public String complain_file;
	public String complain_add_time;
	public String complain_reply;
	public String complain_user_type;
	public String add_time;
	public String price;
}
