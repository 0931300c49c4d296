/*
 * Sends a report about a service or question to the jubao action. Without a logged-in user, the
 * screen forwards to the login screen and closes before inflating anything, so later methods can
 * rely on getUserModel() being set. A submission sends the good_id and user_id extras, the checked
 * reason's label and the typed text. The server's message is shown for every reply, but the screen
 * closes only after a successful jubao reply.
 */
package com.cyrerex.livetranslation.ui.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.ui.general.LoginActivity;
import com.cyrerex.livetranslation.util.StringUtils;
import com.cyrerex.livetranslation.util.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报服务或问题: good_id(问题为 "|"+id), user_id = 被举报人, jb_user_id = 举报人
 */
public class ReportAddActivity extends BaseActivity implements BusinessResponse {
	private LoginModel loginModel;
	private RadioGroup reasonGroup;
	private EditText contentEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calling finish() after startActivity keeps this screen out of the back stack, so Back
		// from the login screen does not return to a half-built page.
		if (getLApp().getUserModel() == null) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.report_add_page);
		initNav(this, "举报");
		reasonGroup = (RadioGroup) findViewById(R.id.report_reason_group);
		contentEt = (EditText) findViewById(R.id.report_content_et);
		loginModel = new LoginModel(this);
		loginModel.addResponseListener(this);
	}

	public void onClickSubmit(View v) {
		String content = contentEt.getText().toString().trim();
		if (StringUtils.isEmpty(content)) {
			T.showShort(this, "请输入举报内容");
			return;
		}
		// The reason sent is the visible text of the checked radio button, so changing a button
		// label in the layout changes what the server receives.
		RadioButton reason = (RadioButton) findViewById(reasonGroup.getCheckedRadioButtonId());
		String url = "https://www.shop.example/index.php?flow=api&ac=jubao";
		Map<String, String> params = new HashMap<String, String>();
		// getStringExtra returns null for an extra the caller did not set, so a missing good_id or
		// user_id is put as a null value.
		params.put("good_id", getIntent().getStringExtra("good_id"));
		params.put("jb_user_id", getLApp().getUserModel().user_id);
		params.put("jb_yuanyin", reason.getText().toString());
		params.put("jb_content", content);
		params.put("user_id", getIntent().getStringExtra("user_id"));
		params.put("user", getLApp().getUserCookie());
		loginModel.doLoginAction(url, params);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		STATUS sta = STATUS.fromJson(jo);
		// A reply without a status is ignored silently, with no toast.
		if (sta == null) {
			return;
		}
		T.showShort(this, sta.message);
		if (sta.result == 0 && url.equals("https://www.shop.example/index.php?flow=api&ac=jubao")) {
			finish();
		}
	}
}
