/*
 * Reads a response status object from JSON into result, message and data. toString renders these
 * as three bracketed lines.
 */
package com.cyrerex.livetranslation.model;

import org.json.JSONException;
import org.json.JSONObject;

/***************************************************************************************
 * 类名 : STATUS 描述: 通信成功后,STATUS
 * 
 **************************************************************************************/
public class STATUS {

	public int result;
	public String message;
	public String data;

	public static STATUS fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return null;
		}
		STATUS localItem = new STATUS();
		// A missing result reads as 0, and missing message or data read as empty strings, so none
		// of the three fields is null after fromJson.
		localItem.result = jsonObject.optInt("result");
		localItem.message = jsonObject.optString("message");
		// data is always kept as text. If the JSON holds a nested object or array under this key,
		// optString returns its JSON string, and the caller must parse it again.
		localItem.data = jsonObject.optString("data");
		return localItem;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[result : ").append(result).append("]  \n");
		sb.append("[message : ").append(message).append("]  \n");
		sb.append("[data : ").append(data).append("]  ");
		return sb.toString();
	}
}
