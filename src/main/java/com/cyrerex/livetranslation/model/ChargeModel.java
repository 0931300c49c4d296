/*
 * Plain holder of public String fields; money amounts and status are text, not numbers.
 */
package com.cyrerex.livetranslation.model;

/**
 * 充值记录
 * 
 */
public class ChargeModel {
	public String id;
	public String user_id;
	public String user_name;
	public String charge_money;
	public String status;
	public String time;
	public String user_money;
	public String status_exp;
}
