/*
 * Serializable holder, with serialVersionUID fixed at 1, whose public String fields include
 * pay_password, lat and lon; coordinates are text and need parsing before any numeric use.
 */
package com.cyrerex.livetranslation.model;

import java.io.Serializable;

/**
 * 发布需求（参数）
 * 
 * 
 */
public class DemandRequestModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String phone;
	public String address_id;
	public String price;
	public String user_id;
	public String days;
	public String description;
	public String title;
	public String cate_id;
	public String pay_password;
	public String file_url;
	public String user;
	public String qq;
	public String lat;
	public String lon;
	public String is_v;
	public String is_fap;
	public String is_company;

}
