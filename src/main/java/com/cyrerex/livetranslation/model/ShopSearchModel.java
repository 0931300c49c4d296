/*
 * Serializable store summary whose fields are a subset of ShopInfoModel's. It has no flags,
 * contact, credit or praise fields.
 */
package com.cyrerex.livetranslation.model;

import java.io.Serializable;

/**
 * 
 * 厂家 搜索
 * @ClassName: ShopSearchModel 
 *
 */
public class ShopSearchModel implements Serializable{

	public String store_id;
	public String user_id;
	public String username;
	public String store_logo;
	public String store_name;
	public String description;
	public String add_time;
	public String store_cate_id;
	public String consistent_degree;
	public String specialization_degree;
	public String service_degree;
	public String selled;

}
