/*
 * Serializable holder for one refund request record. All fields are public Strings, and status and
 * exp sit beside their own status_exp text.
 */
package com.cyrerex.livetranslation.model;

import java.io.Serializable;

public class RefundModel implements Serializable {
	/**
	 * Keep this value unchanged while serialized instances may still be read back, or reading them
	 * throws InvalidClassException.
	 */
	private static final long serialVersionUID = 195696704110282359L;
	public String id;
	public String user_id;
	public String time;
	public String ip;
	public String seller_name;
	public String order_id;
	public String type;
	public String goods_id;
	public String amount;
	public String order_amount;
	public String status;
	public String reason;
	public String cert_image;
	public String reply;
	public String user_name;
	public String exp;
	public String status_exp;
	public String add_time;
	public String goods_name;
	public String goods_image;
	public String quantity;
	public String specification;
	public String order_sn;
}
