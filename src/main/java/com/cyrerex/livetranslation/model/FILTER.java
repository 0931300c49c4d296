/*
 * Mutable holder of query settings as public String fields plus two boolean flags. fromJson maps
 * null to null and otherwise returns a fresh instance whose fields keep their defaults: null
 * strings and false flags. toJson returns an empty JSONObject.
 */
package com.cyrerex.livetranslation.model;

import org.json.JSONException;
import org.json.JSONObject;

public class FILTER {


	public String kword;	//搜索关键词
	public String order;	//排序
	public String page;			//当前页码
	public String page_size;	//每页记录数

	// 需求--过滤方式
	public String cate_id;

	public String charging_mode;	//计价方式
	public String lowpriece;
	public String highprice;
	
	public String is_v;		//是否V服务
	public String is_company;//本地商户
	public String is_fap;	//已验证
	public String im_online;//在线
	public boolean isDownloadNextPage;
	public boolean isClear;

	public static FILTER fromJson(JSONObject jsonObject) throws JSONException {
	if (jsonObject == null) {
		return null;
	}
		FILTER item = new FILTER();
		return item;
	}
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		return localItemObject;
	}

}
