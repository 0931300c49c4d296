/*
 * Holds one member's account record as plain public String fields with no methods or checks.
 * Callers read and write the fields directly, and any value meant as a number or flag has to be
 * parsed or compared by the caller. Unlike MessageModel it does not implement Serializable, so
 * Java object serialization of it fails as it stands.
 */
package com.cyrerex.livetranslation.model;

/**
 * 会员
 * @ClassName: MemberModel 
 *
 */
public class MemberModel {
	/**
	 * No constructor sets defaults, so any field left unset stays null. Callers must null-check
	 * before using a field, for example before calling equals on it.
	 */
	public String user_id;
	public String store_id;
	public String username;
	public String real_name;
	public String password;
	public String avatar;
	public String state;
	public String clas;
	public String id_number;
	public String user_money;
	public String frozen_money;
	public String frozen_time;
	public String is_money;
	public String logins;
	public String residence;
	public String living;
	public String location;
	public String phone;
	public String card_num;
	public String belongs_bank;
	public String email;
	public String last_login;
	public String last_ip;
	public String name;
	public String expires;
	public String activation;
	public String parent_id;
	public String salt;
	public String cur_login;
	public String gender;
	public String birthday;
	public String pay_password;
	public String limit_money;
	public String is_del;
	public String re_invitation_code;
	public String ex_invitation_code;
	public String points;
	public String safe_dj;
	public String mibao_set;
	public String mj_xy;
	public String reg_time;
	public String password_rzq;
	public String rz_type;
	public String telephoneExt;
	public String sipPass;
	public String cur_ip;
	public String ifInstallation;
	
	public String machine_code; // 一键登录使用
	public String sign_source; // 第三方登录使用
	
	public String im_online;// IM在线状态
}
