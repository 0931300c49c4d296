/*
 * Startup screen that makes sure the image loader and the service category list are ready, then
 * moves on to the guide or the main tabs. Categories come from the first source available: the
 * application's in-memory list, the local cache row named goods, or a network request whose answer
 * arrives in OnMessageResponse. With none of these the app continues without categories. Every
 * path ends in goNext, which finishes this activity.
 */
package com.cyrerex.livetranslation.ui.start;

import android.content.Intent;
import android.os.Bundle;

import com.androidquery.callback.AjaxStatus;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.data.CateCache;
import com.cyrerex.livetranslation.data.CateCacheDao;
import com.cyrerex.livetranslation.model.CateModel;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.net.Response;
import com.cyrerex.livetranslation.util.NetUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动加载：图片加载器、服务分类（本地缓存或网络），然后进入软件帮助（第一次）或主界面
 */
public class SplashActivity extends BaseActivity {

	private static final String CATE_URL = "https://www.service.example/index.php?flow=api&ac=getAllCategoryList";

	private CateCacheDao dao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_page);

		if (!ImageLoader.getInstance().isInited()) {
			LiveApplication.initImageLoader(getApplicationContext());
		}

		dao = new CateCacheDao(this);
		if (getLApp().getCates().size() > 0) {
			goNext();
		} else if (dao.getLog("goods").size() > 0) {
			// 数据库存在分类，从数据库中加载到系统变量中
			getLApp().loadLocalFormDB();
			goNext();
		} else if (NetUtil.isConnnected(this)) {
			// 第一次进入系统，从网络获取分类
			LoginModel loginModel = new LoginModel(this);
			loginModel.addResponseListener(this);
			loginModel.doLoginAction(CATE_URL, Request.getRequireMarketCate());
		} else {
			goNext();
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (CATE_URL.equals(url)) {
			try {
				STATUS sta = STATUS.fromJson(jo);
				if (sta != null && sta.result == 0) {
					JSONArray simpleGoodsJsonArray = jo.getJSONArray("data");
					ArrayList<CateModel> gcates1 = new ArrayList<CateModel>();
					for (int i = 0; i < simpleGoodsJsonArray.length(); i++) {
						gcates1.add(Response.parseCateModel(simpleGoodsJsonArray.getJSONObject(i)));
					}
					if (gcates1.size() > 0) {
						getLApp().setCates(gcates1);
						// 客户端缓存数据
						int createDate = (int) (System.currentTimeMillis() / 1000);
						dao.addLog(new CateCache("goods", jo.toString(), createDate));
					}
				}
			} finally {
				// Placed in finally so the user always leaves the splash screen, even when the
				// answer has no data array or a category fails to parse; such a JSONException
				// still propagates after navigation starts.
				goNext();
			}
		}
	}

	// 第一次使用进入软件帮助，否则进入主界面
	private void goNext() {
		getLApp().loadCateMap();
		// GuideViewActivity stores "ok" when its start button is pressed; any other value,
		// including none, sends the user to the guide.
		boolean first = !"ok".equals(LiveApplication.getSp().getString("FIRST_LOGIN", null));
		startActivity(new Intent(this, first ? GuideViewActivity.class : TabIndexActivity.class));
		finish();
	}
}
