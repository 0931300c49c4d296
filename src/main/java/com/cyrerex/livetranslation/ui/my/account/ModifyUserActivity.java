/*
 * Edits the logged-in member's profile. onCreate fills the form from the shared MemberModel.
 * onClickSave posts the edited fields through LoginModel, and OnMessageResponse copies those same
 * fields back into the model on success, then closes the screen. The submitted values are held in
 * params between request and reply, so the model gets what was sent, not whatever the form holds
 * later. Without a logged-in user the screen sends the member to login instead.
 */
package com.cyrerex.livetranslation.ui.my.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.MemberModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.ui.general.LoginActivity;
import com.cyrerex.livetranslation.util.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本资料: 修改个人信息 (手机号只读)
 */
public class ModifyUserActivity extends BaseActivity implements BusinessResponse {
	private LoginModel loginModel;
	private EditText realNameEt, nameEt, birthdayEt, emailEt;
	private RadioGroup genderGroup;
	/**
	 * Set by onClickSave and read by OnMessageResponse; it holds the last submitted form.
	 */
	private Map<String, String> params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MemberModel user = getLApp().getUserModel();
		if (user == null) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			// Returns before setContentView, so on this path no view field is set and loginModel
			// stays null.
			return;
		}
		setContentView(R.layout.modify_user_page);
		initNav(this, "基本资料");
		((TextView) findViewById(R.id.user_username_tv)).setText(user.username);
		((TextView) findViewById(R.id.user_phone_tv)).setText(user.phone);
		realNameEt = (EditText) findViewById(R.id.user_real_name_et);
		nameEt = (EditText) findViewById(R.id.user_name_et);
		birthdayEt = (EditText) findViewById(R.id.user_birthday_et);
		emailEt = (EditText) findViewById(R.id.user_email_et);
		genderGroup = (RadioGroup) findViewById(R.id.user_gender_group);
		realNameEt.setText(user.real_name);
		nameEt.setText(user.name);
		birthdayEt.setText(user.birthday);
		emailEt.setText(user.email);
		// Any gender value other than these two leaves both radio buttons unchecked.
		if ("女".equals(user.gender)) {
			genderGroup.check(R.id.user_gender_female);
		} else if ("男".equals(user.gender)) {
			genderGroup.check(R.id.user_gender_male);
		}
		loginModel = new LoginModel(this);
		loginModel.addResponseListener(this);
	}

	public void onClickSave(View v) {
		// When no radio button is checked, an empty gender is sent.
		String gender = "";
		if (genderGroup.getCheckedRadioButtonId() == R.id.user_gender_male) {
			gender = "男";
		} else if (genderGroup.getCheckedRadioButtonId() == R.id.user_gender_female) {
			gender = "女";
		}
		params = new HashMap<String, String>();
		params.put("user_id", getLApp().getUserModel().user_id);
		params.put("real_name", realNameEt.getText().toString().trim());
		params.put("name", nameEt.getText().toString().trim());
		params.put("gender", gender);
		params.put("birthday", birthdayEt.getText().toString().trim());
		params.put("email", emailEt.getText().toString().trim());
		params.put("user", getLApp().getUserCookie());
		String url = "https://www.shop.example/index.php?flow=api&ac=modify_member";
		loginModel.doLoginAction(url, params);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		STATUS sta = STATUS.fromJson(jo);
		// A reply with no parseable status is ignored without any message.
		if (sta == null) {
			return;
		}
		// The server message is shown for both success and failure.
		T.showShort(this, sta.message);
		if (sta.result == 0 && url.equals("https://www.shop.example/index.php?flow=api&ac=modify_member")) {
			MemberModel user = getLApp().getUserModel();
			// Values come from params rather than the views; username and phone are never changed
			// here.
			user.real_name = params.get("real_name");
			user.name = params.get("name");
			user.gender = params.get("gender");
			user.birthday = params.get("birthday");
			user.email = params.get("email");
			finish();
		}
	}
}
