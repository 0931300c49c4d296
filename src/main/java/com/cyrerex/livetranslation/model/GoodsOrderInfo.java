/*
 * Plain holder of public String fields, not Serializable. It shares many names with
 * DealOrderModel, such as order_sn, amount, pay_time, sell_del and mall_del, and adds count_exp,
 * note_text and note_img. The two types are unrelated, so values are copied between them field by
 * field and nothing keeps them in step. All values, counts and prices included, are text and start
 * null.
 */
package com.cyrerex.livetranslation.model;

public class GoodsOrderInfo {
	public String requirement_id;
	public String buyer_name;
	public String buyer_id;
	public String goods_image;
	public String add_time;
	public String payment_id;
	public String out_trade_sn;
	public String id;
	public String goods_id;
	public String order_sn;
	public String actual_spending;
	public String count_exp;
	public String count;
	public String call_time;
	public String transactions;
	public String description;// 描述
	public String note_text;
	public String note_img;
	public String goods_type;
	public String seller_id;
	public String order_id ;
	public String goods_name;
	public String seller_name;
	public String status;// 状态
	public String good_status;
	public String specification;
	public String spec_id;
	public String standard_id;
	public String prais_rate;
	public String quantity;
	/**
	 * price and price1 are independent text fields; nothing here derives one from the other.
	 */
	public String price;
	public String price1;
	
    public String amount;
    public String evaluation;
    public String status_exp;
    public String address_id;
    public String invoice_no;
    public String ship_time;
    public String receive_time;
    public String pay_time;
    public String finished_time;
    public String is_fp;
    public String store_id;
    public String store_name;
    public String discount_amount;
    public String is_valid;
    public String sell_del;
    public String mall_del;
    public String comment;
    public String credit_value;
	

}
