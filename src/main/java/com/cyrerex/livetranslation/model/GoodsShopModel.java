/*
 * Serializable holder of public String fields. Many names repeat those in GoodsModel, but the two
 * types are unrelated, so a GoodsShopModel cannot be passed where a GoodsModel is expected and
 * values must be copied one by one.
 */
package com.cyrerex.livetranslation.model;

import java.io.Serializable;

public class GoodsShopModel implements Serializable {

	/**
	 * Kept fixed so instances serialized earlier still deserialize after compatible changes;
	 * changing it makes those streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -5746166273095540571L;

	public String good_id;
	public String store_id;
	public String store_name;
	public String type_id;
	public String cate_id;
	public String price;
	public String price2;
	public String a_price;
	public String brand_id;
	public String price1;
	public String good_type;
	public String good_name;
	public String gooddescription;
	public String user_id;
	public String user_name;
	public String im_online;
	public String phone;
	public String state;
	public String if_phone;
	public String on_site_service;
	public String add_time;
	public String count;
	public String collects;

	public String is_del;
	public String del_time;
	public String good_thumb;
	public String good_top;
	public String price3;
	public String is_return;
	public String selled;
	public String score;

	public String status;
	public String desc_level;
	public String credit_value;
	public String time_billing;
	public String child_zh;
	public String popu;
	public String back;
	public String prais_rate;
	public String three_id;
	public String description;
	public String is_company;
	public String v_certification;
	public String is_fap;
	public String legalize;
	public String haoplv;
	public String sipPass;
	public String telephoneExt;
	public String tag;
	public String store_logo;

}
