/*
 * Serializable store profile holding identity, contact, description, the three *_degree values,
 * and credit, sales and praise figures, all as public Strings.
 */
package com.cyrerex.livetranslation.model;

import java.io.Serializable;

public class ShopInfoModel implements Serializable{
	
	/**
	 * No serialVersionUID is declared, so the JVM computes one from the class shape, and adding or
	 * removing a field changes it.
	 */
	public String store_id;
	public String user_id;
	public String username;
	public String store_logo;
	public String store_name;
	public String real_name;
	public String zipcode;
	public String tel;
	public String description;
	public String add_time;
	public String end_time;
	public String is_v;
	public String is_company;
	public String store_cate_id;
	public String consistent_degree;
	public String specialization_degree;
	public String service_degree;
	public String credit_value;
	public String comments;
	public String selled;
	public String prais_rate;
	public String count_goods;
	public String haopin_num;
	public String v_certification;
}
