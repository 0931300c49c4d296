/*
 * Runs a cycle of seven backend API calls from a button for testing. onClick1 picks the next case
 * number, testAPI maps it to a URL and parameter map built by Request, and showResult sends the
 * request through AQuery and prints the reply, or shows a toast with the status code when no body
 * comes back.
 */
package com.cyrerex.livetranslation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.util.JsonpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexActivity extends Activity {
	/**
	 * AQuery bound to this activity; showResult uses it for the request and for the toast's
	 * context.
	 */
	protected AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// igexin 个推
		PushManager.getInstance().initialize(this.getApplicationContext());

		aq = new AQuery(this);
	}

	private Intent createShareIntent() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, "Shared from the ActionBar widget.");
		return Intent.createChooser(shareIntent, "Share");
	}

	/**
	 * The next case to run, cycling 1..7.
	 */
	int cmd = 1;

	/**
	 * Runs the current case and then advances; for example, running case 7 moves cmd to 8, which
	 * wraps it back to 1.
	 */
	public void onClick1(View v) {
		testAPI(cmd);
		cmd++;
		if (cmd > 7)
			cmd = 1;
	}

	/**
	 * Case 1 sends an empty parameter map, and a number outside 1..7 leaves the URL empty and the
	 * test case name blank.
	 */
	public void testAPI(int command_id) {
		String url = "";

		Map<String, String> params = new HashMap<String, String>();
		String testCaseName = "";
		switch (command_id) {

		case 1:
			testCaseName = "退款列表";
			url = "https://api.example/index.php?flow=api&ac=get_my_buy_shop";
			break;
		case 2:
			testCaseName = "2.\t用户名唯一性检测接口";
			url = "https://api.example/index.php?flow=api&ac=get_only_username";
			params = Request.getOnlyUsername("testuser");
			break;
		case 3:
			testCaseName = "3.\t登陆接口";
			url = "https://api.example/index.php?flow=api&ac=login";
			params = Request.getLogin("testuser", "111");
			break;
		case 4:
			testCaseName = "4.\t重置密码接口";
			url = "https://api.example/index.php?flow=api&ac=reset_password";
			params = Request.getResetPassword("0", "111", "111111");
			break;
		case 5:
			testCaseName = "5.\t发送邮件验证码接口";
			url = "https://api.example/index.php?flow=api&ac=send_email";
			params = Request.getSendEmail("user1@mail.example", "demouser");
			break;
		case 6:
			testCaseName = "6.\t发送短信验证码接口";
			url = "https://api.example/index.php?flow=api&ac=send_phone";
			params = Request.getSendSMS("13000000000", "demouser");
			break;
		case 7:
			testCaseName = "7.\t邮箱注册或者手机注册，验证码验证通过时提交的接口";
			url = "https://api.example/index.php?flow=api&ac=validate_resigeter";
			params = Request.getValidateReg("testuser", "1", "user2@mail.example", "");
			break;
		}
		System.out.println("当前测试用例：" + testCaseName);
		showResult(url, params);
	}

	public void showResult(String url, Map<String, String> params) {
		aq.ajax(url, params, String.class, new AjaxCallback<String>() {

			@Override
			public void callback(String url, String json, AjaxStatus status) {
				if (json != null) {
					// The reply is converted from JSONP to plain JSON before parsing, and a parse
					// failure is only printed.
					String jsonText = JsonpUtil.jsonPtoJson(json);
					try {
						System.out.println(" url=" + url + " , data = " + jsonText);
						JSONObject jo = new JSONObject(jsonText);
						jo.optInt("result");
						jo.optString("message");
						jo.optString("data");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// A null body is reported with the status code in a long toast.
					Toast.makeText(aq.getContext(), "Error:" + status.getCode(), Toast.LENGTH_LONG).show();
				}
				// The status is invalidated after either branch.
				status.invalidate();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// （必加）集成SDK，一定要调用onResume
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// （必加）集成SDK，一定要调用onPause
		MobclickAgent.onPause(this);
	}

}
