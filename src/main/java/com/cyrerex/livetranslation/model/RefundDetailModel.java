/*
 * Serializable holder for the refund details of one order, with public String fields and no
 * methods. RefundSetModel repeats these fields and adds more, but the two classes share no type.
 */
package com.cyrerex.livetranslation.model;

import java.io.Serializable;

/************************************************************************************************
 * / 类名 : RefundDetailModel & comment代表
 * 
 ***********************************************************************************************/
public class RefundDetailModel implements Serializable{
	/**
	 * The fixed UID keeps the serialized version stable. After a field is added, older serialized
	 * forms still read back, with the new field left null.
	 */
	private static final long serialVersionUID = -8410171161884470624L;
	public String order_refund_status;// 退款状态
	public String order_status;// 退款状态
	public String goods_name;// 商品名称
	public String transactions;// 定金
	public String buyer_name;// 名称
	public String refund_time;// 时间
	public String refund_exp;// 状态
	public String amount;// 金额
	public String refund_money;// 退款金额
	public String refund_reason;// 原因
	public String refund_img;// 图片
	public String seller_name;
	public String order_id;// 订单id
	public String order_sn; // 订单号
	public String price;
	public String refund_reply;
	public String refund_createtime;
}
