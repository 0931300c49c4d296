/*
 * Maps a JSON paging object to two ints and back. fromJson and toJson use the same count and page
 * keys, so a round trip keeps both values.
 */
package com.cyrerex.livetranslation.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PAGINATION {
	public int count; // 记录数
	public int page; // 页码

	public static PAGINATION fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return null;
		}
		PAGINATION localItem = new PAGINATION();
		// optInt returns 0 for a missing or non-numeric key and accepts numeric strings. For
		// example, "page":"3" gives 3, and a missing page gives 0 rather than an error.
		localItem.count = jsonObject.optInt("count");
		localItem.page = jsonObject.optInt("page");
		return localItem;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("count", count);
		localItemObject.put("page", page);
		return localItemObject;
	}
}
