/*
 * Plain holder for one withdrawal record, with status and exp kept beside status_exp, all as
 * public Strings.
 */
package com.cyrerex.livetranslation.model;

public class WithdrawModel {

	public String id;
	public String user_id;
	public String status;
	public String user_name;
	public String time;
	public String withdraw_money;// 提现金额
	public String user_money;// 用户余额
	public String card_num;

	public String exp;
	public String status_exp;
}
