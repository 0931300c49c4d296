/*
 * A full-screen form for adding a delivery address. It reads name, phone and address, checks that
 * each is non-empty, and posts them with the user id and cookie to the add-address endpoint
 * through LoginModel. The reply arrives in OnMessageResponse, which closes the loading dialog and,
 * on success, opens MyAddressActivity so the list is fetched again. mLoginDialog is shared by the
 * submit path, the reply handler and onBackPressed, and each of them shows or dismisses it only
 * after checking its current state.
 */
package com.cyrerex.livetranslation.ui.my.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.util.Constants;
import com.cyrerex.livetranslation.util.DialogUtil;
import com.cyrerex.livetranslation.util.StringUtils;
import com.cyrerex.livetranslation.util.T;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAddressAddActivity extends BaseActivity implements BusinessResponse{

	private EditText nameEt;
	private EditText phoneEt;
	private EditText addressEt;
	/**
	 * Filled from the inputs on each submit, so they hold the last values entered.
	 */
	String name;
	String phone;
	String address;
	
	private LoginModel loginModel;
	private Dialog mLoginDialog;

	private void initComponent() {
		nameEt = (EditText) findViewById(R.id.name_input);
		phoneEt = (EditText) findViewById(R.id.phone_input);
		addressEt = (EditText) findViewById(R.id.address_input);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_add_page);
		PushManager.getInstance().initialize(this.getApplicationContext());

		this.initTitleNav();
		
		this.initComponent();
		
		loginModel = new LoginModel(this);
		// Must be registered before onClick1 can send, or the reply would not reach
		// OnMessageResponse.
		loginModel.addResponseListener(this);
		
	}

	public void initTitleNav() {
		this.initNav(this, "添加收货地址", true, false, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, null, 0);
	}
	
	//提交新地址
	public void onClick1(View view) {
			
			name = nameEt.getText().toString();
			phone = phoneEt.getText().toString();
			address = addressEt.getText().toString();
			
			
			// The checks run name, then phone, then address; only the first empty field is
			// reported, and nothing is sent.
			if (StringUtils.isEmpty(name)) {
				T.showShort(this, "姓名不能为空");
				
			}else if (StringUtils.isEmpty(phone)) {
				T.showShort(this, "手机号不能为空");
			}else if (StringUtils.isEmpty(address)) {
				T.showShort(this, "地址不能为空");
			}else {
				mLoginDialog = DialogUtil.getLoginDialog(this, "加载中...");
				// DialogUtil may return null, so the dialog is shown only when present and not
				// already visible.
				if (mLoginDialog != null && !mLoginDialog.isShowing())
					mLoginDialog.show();

				String user_id = Constants.test_UID;
				// An anonymous request sends an empty cookie, with Constants.test_UID as the user.
				String cookie = "";
				if (getLApp().getUserModel() != null) {
					user_id = getLApp().getUserModel().user_id;
					cookie = getLApp().getUserCookie();
				}

				String url = "https://www.shop.example/index.php?flow=api&ac=add_my_address";
				Map<String, String> params = Request.getAddMyAddress(user_id, name, phone, address,cookie);
				loginModel.doLoginAction(url, params);
			}
		}
		
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (mLoginDialog != null && mLoginDialog.isShowing())
			mLoginDialog.dismiss();
		STATUS sta = STATUS.fromJson(jo);
		if (sta.result == 0) {
			T.showShort(this, sta.message);
			// Starts a new MyAddressActivity, whose onCreate reloads the addresses; this screen is
			// not finished.
			Intent it = new Intent(this,MyAddressActivity.class);
			startActivity(it);
		} else {
			// Example: result 3 with message "x" gives the fixed prefix followed by "3.x".
			T.showShort(this, "登录失败,原因：" + sta.result + "." + sta.message);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Closes the loading dialog before the activity goes back, so it is not left showing.
		if (mLoginDialog != null && mLoginDialog.isShowing())
			mLoginDialog.dismiss();
		super.onBackPressed();
	}
	
	@Override
	public LiveApplication getLApp() {
		return (LiveApplication) super.getApplication();
	}
}
