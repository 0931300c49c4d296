/*
 * Serializable holder for one purchase row with no methods. It combines order, goods, seller
 * store, comment, refund and complaint fields with buyer and seller online flags, all kept as
 * public Strings.
 */
package com.cyrerex.livetranslation.model;

import java.io.Serializable;

public class MyBuyGoodsModel implements Serializable {
	/**
	 * An explicit serialVersionUID means adding or removing a field does not by itself make older
	 * serialized forms unreadable. Changing a field's type still does.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Ids, prices and times are text, so parse them before comparing. As Strings "9" sorts after
	 * "10".
	 */
	public String buyer_id;
	public String order_sn;
	public String order_id;
	public String goods_name;
	public String quantity;
	public String seller_name;
	public String price;
	public String add_time;
	public String goods_type;
	public String auction_id;
	public String seller_store_name;
	public String seller_store_id;
	public String seller_store_logo;
	public String amount; // 预付定金
	public String transactions; // 成交保证金

	public String is_cancel; // 0 正常，1 卖家取消
	public String end_time; // 取消时间
	public String comment_status;
	public String finished_time;
	public String goods_image;
	public String comment_user_time;
	public String comment_seller_time;
	public String order_status;
	public String ship_time;
	public String receive_time;
	public String seller_id;
	public String buyer_name;
	public String pay_time;
	public String auction_status;
	public String requirement_is_v;
	public String requirement_is_company;
	public String requirement_is_fap; // 资质
	public String requirement_chjia_count; // 报价
	public String order_refund_status; // 退款
	public String order_refund_id;
	public String complain_status;
	public String complain_id;
	public String complain_user_id;
	public String complain_is_cancel;
	public String seller_prais_rate;
	public String v_certification;

	public String seller_im_online; // seller在线状态
	public String buyer_im_online; // buyer在线状态
	public String buyer_avatar; // buyer头像
}
