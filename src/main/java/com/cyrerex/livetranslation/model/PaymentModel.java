/*
 * Plain holder for one payment record, with ids, amounts, type and type_exp as public Strings.
 * Unlike MyBuyGoodsModel, it does not implement Serializable.
 */
package com.cyrerex.livetranslation.model;

public class PaymentModel {
	public String id;
	public String user_id;
	public String user_money;// 用户余额
	public String type;
	public String type_exp;
	public String remain_money;
	public String message;
	public String time;
	public String order_id;
	public String order_sn;
	public String buyer_id;
	public String seller_id;
	public String goods_name;
	public String seller_name;
	public String buyer_name;
	public String goods_type;
}
