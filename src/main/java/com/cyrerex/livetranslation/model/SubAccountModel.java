/*
 * Plain holder for a sub-account record whose fields, all public Strings, are a subset of
 * MemberModel's fields with the same names. Like MemberModel, it is not Serializable.
 */
package com.cyrerex.livetranslation.model;

/**
 * 
 * 子账号
 * @ClassName: SubAccountModel 
 *
 */
public class SubAccountModel {

	/**
	 * MemberModel and this class share field names but not a type. Converting between them means
	 * copying each field by hand, because nothing here copies them automatically.
	 */
	public String user_id;   // 用户id
	public String real_name;   // 用户名称
	public String pay_password;	  // 支付密码
	public String user_money;	  // 钱

	public String username;
	public String password;
	public String parent_id;
	public String salt;
	public String name;
	public String is_del;
	public String clas;
	public String points;
	public String phone;
	public String safe_dj;
	public String mibao_set;
	public String mj_xy;
	public String reg_time;
	public String activation;// 是否激活
	public String rz_type;
	public String cur_login;
	public String state;
	public String last_ip;
	public String last_login;
	public String is_money;
	public String frozen_money;
	public String birthday;
	public String card_num;
	public String email;
	public String gender;
	public String logins;
	public String avatar;
	public String id_number;
	public String living;
	public String residence;
	public String password_rzq;
}
