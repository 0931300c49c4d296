/*
 * Plain holder of public String fields. It is not Serializable, so it cannot go into an Intent
 * extra or Bundle as a Serializable value. Amounts, quantities, times and flags such as is_valid,
 * sell_del and mall_del are all text. There is no constructor logic, so every field stays null
 * until a caller assigns it.
 */
package com.cyrerex.livetranslation.model;

public class DealOrderModel {

	public String order_sn; // 订单编号
	public String payment_id;
	public String payment_name;
	public String out_trade_sn;
	public String amount;
	public String price;
	public String seller_score;
	public String seller_id;
	public String order_id;
	public String address_id;
	public String invoice_no;// 发货单号
	public String add_time;
	public String evaluation;
	public String spec_id;
	public String ship_time; // 发货时间
	public String receive_time;
	public String pay_time;
	public String finished_time;
	public String is_fp;
	public String store_id;
	public String store_name;
	public String buyer_name;
	public String buyer_id;
	public String seller_name;
	public String discount_amount;
	public String status;
	public String goods_image;
	public String is_valid;
	public String sell_del;
	public String mall_del;
	public String transactions;
	public String comment;
	public String credit_value;
	public String goods_id;
	public String goods_name;
	public String specification;
	public String standard_id;
	public String quantity;
	public String id;
	public String requirement_id;
	public String complainInfo;
	public String score;
	public String status_exp;
}
