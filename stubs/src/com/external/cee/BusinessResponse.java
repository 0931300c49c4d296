/* Stand-in for the BeeFramework-style "cee" library's BusinessResponse (stubs/, not the real library) */
package com.external.cee;

import com.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives each server response a BaseModel gets. jo is null when the body was empty or the
 * request failed.
 */
public interface BusinessResponse {
	void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException;
}
