package com.cyrerex.livetranslation.model;

import java.io.Serializable;

public class MyAddressModel implements Serializable {
	/**
	 * Every field is a String, region_id included; unset fields stay null.
	 */
	public String address_id;// 地址分组ID
	public String user_id;// 用户ID
	public String region_id;// 地区ID
	public String address;// 地址
	public String zipcode;// 邮编
	public String tel;// 电话
	public String phone;// 手机
	public String receive_username;// 收货人姓名
	public String region_name;// 地区名称
}
