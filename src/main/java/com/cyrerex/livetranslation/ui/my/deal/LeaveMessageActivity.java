/*
 * Posts a message on an arbitration case. The header shows the buyer and seller names taken from
 * the extras. onClickSubmit sends the trimmed content, using the complain_id extra as id.
 * OnMessageResponse shows the server message and closes the screen on success.
 */
package com.cyrerex.livetranslation.ui.my.deal;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
 * 仲裁留言: complain_id, buyer, seller
 */
public class LeaveMessageActivity extends BaseActivity implements BusinessResponse {
	private EditText contentEt;
	private LoginModel loginModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leave_message_page);
		initNav(this, "留言");
		((TextView) findViewById(R.id.leave_parties_tv)).setText("买家：" + getIntent().getStringExtra("buyer")
				+ "    卖家：" + getIntent().getStringExtra("seller"));
		contentEt = (EditText) findViewById(R.id.leave_content_et);
		loginModel = new LoginModel(this);
		loginModel.addResponseListener(this);
	}

	public void onClickSubmit(View v) {
		String content = contentEt.getText().toString().trim();
		// Blank or whitespace-only input is rejected before any request is made.
		if (StringUtils.isEmpty(content)) {
			T.showShort(this, "留言内容不能为空");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", getIntent().getStringExtra("complain_id"));
		params.put("content", content);
		params.put("user", getLApp().getUserCookie());
		loginModel.doLoginAction("https://www.service.example/index.php?flow=api&ac=complainReply", params);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		STATUS sta = STATUS.fromJson(jo);
		if (sta == null) {
			return;
		}
		T.showShort(this, sta.message);
		// Only result 0 closes the screen. A failure keeps the typed text so the user can try
		// again.
		if (sta.result == 0) {
			finish();
		}
	}
}
