/*
 * Serializable bag of public String fields that mixes account data (password, salt, pay_password,
 * frozen_money), store data (store_name, store_logo) and goods data (good_name, price, good_thumb)
 * in one type. It has no methods, so no field is validated, parsed or kept consistent with
 * another.
 */
package com.cyrerex.livetranslation.model;

import java.io.Serializable;

public class GoodsModel implements Serializable {

	/**
	 * Fixed at 1, so earlier serialized instances still load after fields are added or removed;
	 * added fields read as null.
	 */
	private static final long serialVersionUID = 1L;

	public String user_id;
	public String user_name;
	public String user_money;
	public String email;
	public String gender;
	public String birthday;
	public String reg_time;
	public String last_login;
	public String last_ip;
	public String phone;
	public String living;
	public String residence;
	public String legalize;
	public String salt;
	public String logins;
	public String recommended;
	public String credit_value;
	public String frozen_money;
	public String parent_id;
	public String password;
	public String real_name;
	public String id_number;
	public String password_rzq;// 提现密码
	public String mibao_set;// 设置密保
	public String is_return;// 是否退换
	public String safe_dj;// 安全等级
	public String card_num;
	public String belongs_bank;
	public String tel;
	public String username;
	public String is_money;
	public String zipcode; // 邮编
	public String popu;// 人气
	public String status;
	public String activation;
	public String expires;
	public String is_del;
	public String name;
	public String address;
	public String pay_password;// 支付密码
	public String a_price;
	public String store_name;
	public String store_logo;
	public String cur_ip;// 当前IP地址
	public String gooddescription; // 商品描述
	public String good_name;
	public String good_id;
	public String good_type;
	public String good_top;
	public String desc_level;

	public String type_id;
	public String cate_id;
	public String store_cate_id;

	public String three_id;

	public String price;
	public String tag;

	public String image;
	public String good_thumb;
	public String time_billing;

	/**
	 * selled, count, collects and score are Strings, so any numeric ordering must parse them
	 * first; compared as text, "9" sorts after "10".
	 */
	public String selled;
	public String store_id;
	public String add_time;
	public String comments;
	public String count;
	public String collects;
	public String score;

	/**
	 * price, price1, price2, price3 and a_price are separate text fields, and nothing here relates
	 * one to another.
	 */
	public String price1;
	public String child_zh;
	public String brand_id;
	public String back;
	public String if_phone;
	public String on_site_service; // 上门服务
	public String region_id;

	public String count_goods;
	public String mj_xy;

	public String ifInstallation;
	public String sign_source;
	
	/**
	 * These flags are Strings, not booleans, and their allowed values are not checked here.
	 */
	public String is_v;
	public String is_company;
	public String im_online;
	public String rz_type;
	public String v_certification;
	public String is_fap;
	public String sipPass;
	public String telephoneExt;

	public String agrade;
	public String avatar;
	public String consistent_degree;
	public String cur_login;
	public String del_time;
	public String description;
	public String end_time;
	public String ex_invitation_code;
	public String im_msn;
	public String im_qq;
	public String limit_money;
	public String location;
	public String points;
	public String prais_rate;
	public String price2;
	public String price3;
	public String re_invitation_code;
	public String region_name;
	public String service_degree;
	public String specialization_degree;
	public String state;

}
