/*
 * Builds paging information from a JSON object by reading each value as a string and parsing it to
 * an int. hasPages starts as an empty list, and parseModel never fills it.
 */
package com.cyrerex.livetranslation.model;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页bean
 * @ClassName: PageModel
 * 
 */
public class PageModel {
	public int page;
	public int page_size;
	public int total_page;
	public int total;
	public ArrayList<Integer> hasPages = new ArrayList<Integer>();

	// 构造item,并提供parseModel方法。
	public static PageModel parseModel(JSONObject jsonObject)
			throws JSONException {
		if (jsonObject == null) {
			return null;
		}
		PageModel localItem = new PageModel();
		// Each of the four keys must be present with an integer value. A missing key makes
		// optString return an empty string, and parseInt then throws NumberFormatException. Both
		// "page":"2" and "page":2 yield 2.
		localItem.page = Integer.parseInt(jsonObject.optString("page"));
		localItem.page_size = Integer.parseInt(jsonObject
				.optString("page_size"));
		localItem.total_page = Integer.parseInt(jsonObject
				.optString("total_page"));
		localItem.total = Integer.parseInt(jsonObject.optString("total"));
		return localItem;
	}
}
