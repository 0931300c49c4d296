/* Stand-in for the "cee" library's BaseModel (stubs/, not the real library) */
package com.external.cee;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the request models: holds an AQuery for the subclass's requests and hands every
 * response to the registered listeners, in the order they were added.
 */
public class BaseModel {

	protected AQuery aq;
	private final ArrayList<BusinessResponse> listeners = new ArrayList<BusinessResponse>();

	public BaseModel(Context context) {
		aq = new AQuery(context);
	}

	public void addResponseListener(BusinessResponse listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		for (BusinessResponse listener : new ArrayList<BusinessResponse>(listeners)) {
			listener.OnMessageResponse(url, jo, status);
		}
	}
}
