/*
 * Plain data holder with only public String fields, so amounts and times stay text.
 */
package com.cyrerex.livetranslation.model;

public class BalanceModel {
	public String user_money;
	public String user_id;
	public String order_sn;
	public String order_id;
	public String type;
	public String message;
	public String remain_money;
	public String id;
	public String time;
	public String type_exp;
}
