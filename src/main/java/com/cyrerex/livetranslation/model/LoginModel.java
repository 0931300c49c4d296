/*
 * Passes each request's url and params to aq.ajax with a callback that parses the String body into
 * a JSONObject and hands it to OnMessageResponse. A missing body, or one that fails to parse, is
 * delivered as null. Both request methods build the same callback and add a PHPSESSID cookie
 * header when LiveApplication.PHPSESSID is non-empty. doLoginAction also logs the url and
 * parameter names first.
 */
package com.cyrerex.livetranslation.model;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BaseModel;
import com.external.cee.CeeCallback;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.util.JsonpUtil;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel extends BaseModel {

	public LoginModel(Context context) {
		super(context);
	}

	public void doLoginAction(final String url, Map<String, String> params) {
		printf(url, params);
		CeeCallback<String> cb = new CeeCallback<String>() {
			@Override
			public void callback(String url, String jsonStr,
					AjaxStatus status) {
				// A missing body still reaches OnMessageResponse, as a null object; status is not
				// invalidated on this path.
				if (jsonStr == null) {
					System.out.println(" 返回空值 ");
					try {
						LoginModel.this.OnMessageResponse(url, null, status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					JSONObject jo = null;
					try {
						jo = new JSONObject(JsonpUtil.jsonPtoJson(jsonStr));
						
						// If parsing throws, OnMessageResponse gets a null JSONObject, as for a null
						// body.
						LoginModel.this.OnMessageResponse(url,jo,status);
					} catch (JSONException e) {
						e.printStackTrace();
						// jo is null only when parsing threw. If OnMessageResponse itself threw,
						// jo is already set and no second call is made, so the reply is not
						// delivered twice.
						if (jo == null) {
							callback(url, null, status);
						}
					}

					// Runs after either parse outcome, including after the retry with a null body.
					status.invalidate();
					}
			}
		};
		// A null or empty session id adds no Cookie header, so the request carries no session.
		if (LiveApplication.PHPSESSID != null && !"".equals(LiveApplication.PHPSESSID)) {
			cb.header("Cookie", "PHPSESSID=" + LiveApplication.PHPSESSID);
		}
		aq.ajax(url, params, String.class, cb);
	}

	/**
	 * Same flow as doLoginAction with Object-valued params; printf is not called here, since it
	 * accepts only String-valued maps.
	 */
	public void doLoginActionImg(final String url, Map<String, Object> params) {

		CeeCallback<String> cb = new CeeCallback<String>() {
			@Override
			public void callback(String url, String jsonStr,
					AjaxStatus status) {
				if (jsonStr == null) {
					System.out.println(" 返回空值 ");
					try {
						LoginModel.this.OnMessageResponse(url, null, status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					JSONObject jo = null;
					try {
						jo = new JSONObject(JsonpUtil.jsonPtoJson(jsonStr));
						
						LoginModel.this.OnMessageResponse(url,jo,status);
					} catch (JSONException e) {
						e.printStackTrace();
						if (jo == null) {
							callback(url, null, status);
						}
					}

					status.invalidate();
					}
			}
		};
		if (LiveApplication.PHPSESSID != null && !"".equals(LiveApplication.PHPSESSID)) {
			cb.header("Cookie", "PHPSESSID=" + LiveApplication.PHPSESSID);
		}
		aq.ajax(url, params, String.class, cb);
	}
	
	/**
	 * Prints the url and then each parameter key on its own line between start and over markers. A
	 * null params map throws, since entrySet is called on it directly.
	 */
	public void printf(String url, Map<String, String> params) {
		System.out.println("--start--");
 		System.out.println("url -> " + url);
		Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			Object key = entry.getKey();
			// values may hold credentials, so they are not printed
			System.out.println(key + " -- ***");
		}
		System.out.println("--over--");
	}

	/**
	 * The view is cast to TextView, so a missing id ends in a NullPointerException at setText, and
	 * a view of another type gives a ClassCastException.
	 */
	public void bindTextView(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}
}
