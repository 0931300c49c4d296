/*
 * Plain holder linking a user_id to a store with its logo, category and flags, all as public
 * Strings. It is not Serializable.
 */
package com.cyrerex.livetranslation.model;

/**
 * 我关注的店铺
 * 
 * @ClassName: ShopMarkModel
 * 
 */
public class ShopMarkModel {
	public String id;
	public String store_id;
	public String store_name;
	public String user_id;
	public String is_del;
	public String is_v;
	public String is_company;
	public String store_logo;
	public String cate_id;
	public String cate_name;
	public String v_certification;
}
