/*
 * Serializable row for one requirement listing together with its order state. It holds
 * requirement_* fields, order, refund and complaint fields, seller and buyer store data, a phone,
 * and a nested AuctionModel, all as plain public fields with no methods.
 */
package com.cyrerex.livetranslation.model;

import java.io.Serializable;

public class RequireModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Every value except auction is text, so flags must be compared as strings. For example, a
	 * cancelled entry has is_cancel equal to "1", not the int 1.
	 */
	public String goods_type;
	public String goods_id;
	public String auction_id;
	public String auction_status;
	public String requirement_cate_id;
	public String requirement_three_id;
	public String goods_name;
	public String goods_image;// 商品图片
	public String add_time;
	public String requirement_description;
	public String amount; // 预付定金
	public String transactions; // 成交保证金
	public String is_cancel; // 0 正常，1 卖家取消
	public String price;
	public String auction_add_time;
	public String end_time; // 报名结束时间
	public String requirement_type_id;
	public String requirement_is_v; // 认证
	public String requirement_is_company;
	public String requirement_is_fap; // 资质
	public String requirement_chjia_count; // 报价

	/**
	 * Many of the order-side field names here match MyBuyGoodsModel, but the classes share no
	 * type. Moving data between them means copying each field.
	 */
	public String comment_status;
	public String finished_time;
	public String comment_user_time;
	public String comment_seller_time;
	public String order_status;
	public String ship_time;
	public String receive_time;
	public String seller_id;
	public String buyer_id;
	public String pay_time;
	public String order_sn;
	public String seller_name;
	public String buyer_name;
	public String quantity;
	public String order_refund_status; // 退款
	public String order_refund_id;
	public String complain_status;
	public String complain_id;
	public String complain_user_id;
	public String complain_is_cancel;
	public String seller_prais_rate;
	public String v_certification;
	public String order_id; // 订单号
	public String order_refund_addtime;

	public String seller_im_online; // seller在线状态
	public String buyer_im_online; // buyer在线状态
	public String seller_store_id;
	public String seller_store_logo;
	public String seller_store_name;
	public String buyer_avatar; // buyer头像

    public String phone ;

    /**
     * Unlike auction_list in RequireDetailModel, this field starts null, so check it before use.
     * When it is set, AuctionModel must be Serializable for the whole object to serialize.
     */
    public AuctionModel auction ;

}
