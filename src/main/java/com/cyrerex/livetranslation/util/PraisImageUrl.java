/*
 * Shows a buyer or seller reputation icon. A background thread posts the prais value to the
 * server, imageUrl turns the answer into an image address, and the main-thread handler loads that
 * address into the ImageView. LATEST remembers the newest request for each view, so when a list
 * row is reused only the last result is drawn.
 */
package com.cyrerex.livetranslation.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.cyrerex.livetranslation.cache.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 信誉(好评率/信用值)等级图标: 向服务器查询等级图片地址后显示
 */
public class PraisImageUrl {

	private static final String HOST = "https://www.appserver.example/";
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	/** 每个 ImageView 最近一次请求 (列表复用行时只显示最新的) */
	private static final Map<ImageView, String> LATEST = new WeakHashMap<ImageView, String>();

	/**
	 * isSeller 为 true 查卖家等级 (getSellerPraisUrl), 否则买家 (getBuyerPraisUrl);
	 * 服务器应答 {result:0, data:"图片地址"}, 地址不以 http 开头时按站内路径处理
	 */
	public static void setPraisimage(final ImageView imageView, final String prais, boolean isSeller) {
		if (imageView == null) return;
		final String url = HOST + "index.php?flow=api&ac=" + (isSeller ? "getSellerPraisUrl" : "getBuyerPraisUrl");
		// The key joins the endpoint and the prais value, so the same view asking for another
		// grade or role replaces the pending request.
		final String key = url + "#" + prais;
		LATEST.put(imageView, key);
		new Thread() {
			@Override
			public void run() {
				String body;
				try {
					body = HttpUtil.post(url, "prais=" + URLEncoder.encode(prais == null ? "" : prais, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					body = null;
				}
				final String img = imageUrl(body);
				if (img == null) return;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (key.equals(LATEST.get(imageView)))
							new ImageLoader(imageView.getContext()).DisplayImage(img, imageView, 0);
					}
				});
			}
		}.start();
	}

	private static String imageUrl(String body) {
		if (body == null) return null;
		try {
			JSONObject jo = new JSONObject(body);
			String data = jo.optString("data");
			if (jo.optInt("result") != 0 || data.length() == 0 || "null".equals(data)) return null;
			// Relative paths are joined to the host with a single slash: "/img/a.png" and
			// "img/a.png" both become the host prefix followed by img/a.png.
			return data.startsWith("http") ? data : HOST + (data.startsWith("/") ? data.substring(1) : data);
		} catch (JSONException e) {
			return null;
		}
	}
}
