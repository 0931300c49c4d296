/*
 * Serializable detail of one requirement. The scalar fields describe the requirement, and
 * auction_list holds the related AuctionModel entries.
 */
package com.cyrerex.livetranslation.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RequireDetailModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list rather than null, so callers can iterate over it or add to it
	 * without a null check. When the list is non-empty, serializing the object also needs
	 * AuctionModel to be Serializable, or NotSerializableException is thrown.
	 */
	public ArrayList<AuctionModel> auction_list = new ArrayList<AuctionModel>();

	public String id;
	public String user_id;
	public String type_id;
	public String cate_id;
	public String title;
	public String description;
	public String add_time;
	public String end_time;
	public String status;
	public String is_company;
	public String phone;
	public String qq;
	public String three_id;
	public String lat;
	public String lon;
	public String auction_id;
	public String a_price;
	public String is_return;
	public String v_certification;
	public String avatar;
	public String is_v;
	public String username;
	public String im_online;// IM在线状态
	public String chjia_count; // 报价人数
	public String is_fap; // 资质
	public String is_del;
	public String file_url;
	public String time_billing; // 计费时间
	public String on_site_service; // 上门服务
	public String refund_status; // 退款状态
	public String price; // 价格底价
	public String is_cancel; // 是否取消 0 正常  1 取消
	public String require_order_id;		


}
