/*
 * Sends a delay time for a requirement. user_id and requirement_id are read from the launching
 * Intent, the time is read from an EditText, and onClickDelay posts all three through LoginModel.
 * A progress dialog is shown before the request and dismissed in OnMessageResponse, which then
 * toasts the STATUS outcome.
 */
package com.cyrerex.livetranslation.ui.require;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.ui.index.BuyerActivity;
import com.cyrerex.livetranslation.util.DialogUtil;
import com.cyrerex.livetranslation.util.T;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 需求 任务延时
 * 
 */
public class DemandDelayActivity extends BaseActivity  implements BusinessResponse {
	/**
	 * Both ids are read once in onCreate and passed on unchanged; each is null when its extra is
	 * missing.
	 */
	private String uId;
	private String rId;
	private LoginModel loginModel;
	private EditText timeEt;
	private Dialog mLoginDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demand_delay);
		PushManager.getInstance().initialize(this.getApplicationContext());
		initTitleNav();
		// Built once and reused for every request.
		mLoginDialog = DialogUtil.getLoginDialog(this, "执行中...");
		loginModel = new LoginModel(this);
		loginModel.addResponseListener(this);

		Intent it = getIntent();
		uId = it.getStringExtra("user_id");
		rId = it.getStringExtra("requirement_id");

		timeEt = (EditText) findViewById(R.id.time_input);
	}

	public void initTitleNav() {
		super.initNav(this, "任务延时", true, false, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		}, null, 0);
	}

	private void execData() {
		// Shown only when not already visible, so repeated taps do not stack dialogs, although
		// each tap still sends its own request.
		if (mLoginDialog != null && !mLoginDialog.isShowing()) {
			mLoginDialog.show();
		}

		String url = "https://www.service.example/index.php?flow=api&ac=trans_submit";
		String user_id = uId;
		String requirement_id = rId;
		// The time is sent exactly as typed; this method performs no empty or format check.
		String time = timeEt.getText().toString();
		Map<String, String> params = Request.getTransSubmit(user_id, requirement_id, time);
		loginModel.doLoginAction(url, params);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Dismissed before the reply is parsed, so the dialog closes even if STATUS.fromJson
		// throws.
		if (mLoginDialog != null && mLoginDialog.isShowing()) {
			mLoginDialog.dismiss();
		}
		STATUS sta = STATUS.fromJson(jo);
		// Success only shows the server message; the activity stays open, and the input is left
		// unchanged.
		if (sta.result == 0) {
			T.showShort(this, sta.message);
		} else {
			T.showShort(this, "操作失败,原因：" + sta.result + "." + sta.message);
		}
	}

	public void onLoginClick(View v) {
		Intent it = new Intent(DemandDelayActivity.this, BuyerActivity.class);
		startActivity(it);
	}

	public void onClickDelay(View v) {
		execData();
	}
}
