/*
 * Shows the registration agreement in a WebView. After the title bar is set up, a help request is
 * queued through mHandler. Its reply arrives in OnMessageResponse, which scans the returned
 * entries for the one titled 规则中心 and renders that entry's HTML content.
 */
package com.cyrerex.livetranslation.ui.general;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.HelpModel;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.net.Response;
import com.cyrerex.livetranslation.util.T;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegProtocolActivity extends BaseActivity implements BusinessResponse{
	private LoginModel dataModel;
	private WebView webView1;
	
	private void initComp(){
		webView1 = (WebView) findViewById(R.id.webView1);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_page);
		PushManager.getInstance().initialize(this.getApplicationContext());
		initTitleNav("注册协议");
		initComp();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				loadData();
			}
		});
	}
	
	private void loadData(){
		// The model is built here rather than in onCreate, so its listener is registered just
		// before the only request is sent.
		dataModel = new LoginModel(this);
		dataModel.addResponseListener(this);
		String url = "https://www.service.example/index.php?flow=api&ac=help";
		Map<String, String> params = Request.getOnlyUsername("xiaoming");
		dataModel.doLoginAction(url, params);
	}
	
	// 标题栏修改
	public void initTitleNav(String title) {
		// The title bar's back button just closes this screen.
		super.initNav(this, title, true, false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null, 0);
	}
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		STATUS sta = STATUS.fromJson(jo);
		if (sta.result == 0) {
			JSONArray simpleGoodsJsonArray = jo.getJSONArray("data");
			if (simpleGoodsJsonArray != null
					&& simpleGoodsJsonArray.length() > 0) {
				int len = simpleGoodsJsonArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject simpleGoodsJsonObject = simpleGoodsJsonArray
							.getJSONObject(i);
					HelpModel simplegoods = Response
							.parseHelpModel(simpleGoodsJsonObject);
					// Only the first entry with a matching title is shown; if none matches, the
					// page stays empty.
					if (simplegoods.title.equals("规则中心")) {
						setData(simplegoods);
						break;
					}
				}
			}
		} else {
			// A failure toast shows both the numeric result and the server's message.
			T.showShort(this, "操作失败,原因：" + sta.result + "." + sta.message);
		}
	}
	
	private void setData(HelpModel model) {
		// The base URL lets relative links and images in the HTML resolve against the service
		// host.
		webView1.loadDataWithBaseURL("https://www.service.example/", model.content, "text/html", "utf-8", null);
	}
	
}
