/*
 * Serializable holder for goods and order values, kept as public Strings. price and a_price are
 * two separate fields.
 */
package com.cyrerex.livetranslation.model;

import java.io.Serializable;

public class PayParamModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String good_name;
	public String good_id;
	public String good_thumb;// 抢购图片
	public String price;
	public String a_price;// 价格
	public String number;
	public String status;
	public String order_id; // 订单ID
	
}
