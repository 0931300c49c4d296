/*
 * Plain holder of public String fields; nothing is parsed or checked, so money values such as
 * withdraw_money stay text.
 */
package com.cyrerex.livetranslation.model;

/**
 * 收支记录
 */
public class DealRecordModel {

	public String user_money;
	public String user_id;
	public String order_sn;	
	public String order_id;
	public String message;
	public String remain_money;
	public String id;
	public String time;
	public String type_exp;

	public String user_name;	
	public String card_num;
	public String status;
	public String withdraw_money;
	public String exp;	
	public String status_exp;
}
