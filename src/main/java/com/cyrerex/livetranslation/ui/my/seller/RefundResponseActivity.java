/*
 * Lets a seller refuse a refund, with a reason that must be given. onClickSubmit sends the refund
 * id from the "refuse" extra together with the trimmed reason. OnMessageResponse shows the server
 * message; on success it broadcasts a data-changed event, sets RESULT_OK and closes the screen.
 */
package com.cyrerex.livetranslation.ui.my.seller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.util.StringUtils;
import com.cyrerex.livetranslation.util.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拒绝退款: refuse = 退款单id(order_refund_id), 拒绝须填写理由
 */
public class RefundResponseActivity extends BaseActivity implements BusinessResponse {
	private LoginModel dataModel;
	private EditText reasonEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refund_response_page);
		initNav(this, "拒绝退款");
		reasonEt = (EditText) findViewById(R.id.refuse_reason_et);
		dataModel = new LoginModel(this);
		dataModel.addResponseListener(this);
	}

	public void onClickSubmit(View v) {
		String reason = reasonEt.getText().toString().trim();
		// Whitespace-only reasons are rejected before any request is made.
		if (StringUtils.isEmpty(reason)) {
			T.showShort(this, "请填写拒绝退款的理由");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", getIntent().getStringExtra("refuse"));
		params.put("reason", reason);
		params.put("user", getLApp().getUserCookie());
		dataModel.doLoginAction("https://www.app-host.example/index.php?flow=api&ac=object", params);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		STATUS sta = STATUS.fromJson(jo);
		T.showShort(this, sta.message);
		// Any result other than 0 keeps the screen open with the typed reason.
		if (sta.result == 0) {
			sendBroadcast(new Intent("DATA_CHANGED_EVENT"));
			// RESULT_OK is set before finish so that a caller started for a result receives it.
			setResult(RESULT_OK);
			finish();
		}
	}
}
