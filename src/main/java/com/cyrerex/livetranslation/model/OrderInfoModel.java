/*
 * Serializable wrapper pairing an order id and an available balance with a nested GoodsOrderInfo
 * object.
 */
package com.cyrerex.livetranslation.model;

import java.io.Serializable;

public class OrderInfoModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String order_id; // 订单id
	public String user_money; // 可用金额
	public GoodsOrderInfo order_info;
}
