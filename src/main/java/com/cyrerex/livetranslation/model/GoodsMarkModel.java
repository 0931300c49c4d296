/*
 * Plain holder of public String fields; prices and ids are text and every field starts null.
 */
package com.cyrerex.livetranslation.model;

public class GoodsMarkModel {
	public String id;
	public String user_id;
	public String goods_id;
	public String status;
	public String store_id;	
	public String good_name;
	public String cate_id;
	public String cate_name;
	public String price;
	public String good_thumb;
}
