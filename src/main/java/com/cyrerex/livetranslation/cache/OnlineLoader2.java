/*
 * Each call records the address as the latest for onlineTv and fetches it on a new thread. The
 * reply is parsed and the result posted to the main thread, where one of the two views is shown
 * and the other hidden.
 */
package com.cyrerex.livetranslation.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyrerex.livetranslation.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 查询用户 IM 在线状态 (getUserImOnline, data 为在线数, 大于 0 即在线), 显示 "在线" 或 "离线" 其中一个
 */
public class OnlineLoader2 {

	/**
	 * Bound to the main looper, so view changes run on the UI thread whatever thread the fetch
	 * used.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	/** 每个 TextView 最近一次查询的地址 (列表复用行时只显示最新的) */
	private final Map<TextView, String> latest = new WeakHashMap<TextView, String>();

	public OnlineLoader2(Context context) {
	}

	public void DisplayImage(final String url, final TextView onlineTv, final TextView offlineTv) {
		// Recorded before the thread starts, so a later call for the same view replaces it and the
		// earlier reply is then ignored.
		latest.put(onlineTv, url);
		new Thread() {
			@Override
			public void run() {
				final Boolean online = parse(HttpUtil.queryStringForPost(url));
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						// A null parse result changes nothing, and a reply for an address that is
						// no longer the latest for this view is dropped.
						if (online == null || !url.equals(latest.get(onlineTv))) return;
						onlineTv.setVisibility(online ? View.VISIBLE : View.GONE);
						offlineTv.setVisibility(online ? View.GONE : View.VISIBLE);
					}
				});
			}
		}.start();
	}

	private static Boolean parse(String body) {
		if (body == null) return null;
		try {
			JSONObject jo = new JSONObject(body);
			// Missing data counts as "0", so offline, and "2" is online. Non-numeric data is
			// offline, while a body that is not JSON gives null.
			return Integer.parseInt(jo.optString("data", "0").trim()) > 0;
		} catch (JSONException e) {
			return null;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
