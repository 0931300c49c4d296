/*
 * A dialog version of the add-address form, opened from MyAddressActivity.onClickAdd. It validates
 * the three inputs and posts them through LoginModel. On a result of 0 it sends the
 * ADDR_ADD_SUCCESS broadcast, which the list screen's receiver turns into a reload, and then
 * dismisses itself. A Dialog has no getLApp, so the user id and cookie come from
 * LiveApplication.INSTANCE.
 */
package com.cyrerex.livetranslation.ui.my.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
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

public class MyAddressAddDialog extends Dialog implements BusinessResponse{

	private EditText nameEt;
	private EditText phoneEt;
	private EditText addressEt;
	String name;
	String phone;
	String address;
	
	private LoginModel loginModel;
	private Dialog mLoginDialog;
	/**
	 * Kept from the constructor and used for messages, the loading dialog, LoginModel and the
	 * broadcast.
	 */
	private Context context;
	private Button registerBtn;
	

	private void initComponent() {
		nameEt = (EditText) findViewById(R.id.name_input);
		phoneEt = (EditText) findViewById(R.id.phone_input);
		addressEt = (EditText) findViewById(R.id.address_input);
		
		// The click is wired in code, so it is onClickRegister on this dialog that runs.
		registerBtn = (Button) findViewById(R.id.register);
		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickRegister();
			}
		});

	}

	public MyAddressAddDialog(Context context) {
		super(context);
		this.context = context;
	}

	public MyAddressAddDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_add_dialog);

		this.initComponent();
		
		// Created when the dialog is first built; onClickRegister and the reply handling rely on
		// it being set.
		loginModel = new LoginModel(context);
		loginModel.addResponseListener(this);
		
	}

	
	//提交新地址
	public void onClickRegister() {
			
			name = nameEt.getText().toString();
			phone = phoneEt.getText().toString();
			address = addressEt.getText().toString();
			
			// As in the activity form, only the first empty field is reported, and no request goes
			// out.
			if (StringUtils.isEmpty(name)) {
				T.showShort(context, "姓名不能为空");
				
			}else if (StringUtils.isEmpty(phone)) {
				T.showShort(context, "手机号不能为空");
			}else if (StringUtils.isEmpty(address)) {
				T.showShort(context, "地址不能为空");
			}else {
				// May be null, so it is shown only when present and not already visible.
				mLoginDialog = DialogUtil.getLoginDialog(context, "加载中...");
				if (mLoginDialog != null && !mLoginDialog.isShowing())
					mLoginDialog.show();

				String user_id = Constants.test_UID;
				String cookie = "";
				if (LiveApplication.INSTANCE.getUserModel() != null) {
					user_id =LiveApplication.INSTANCE.getUserModel().user_id;
					cookie = LiveApplication.INSTANCE.getUserCookie();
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
			T.showShort(context, sta.message);
			// The action string must match the filter in MyAddressActivity.registerBroadcast, or
			// the list will not reload.
			Intent intent = new Intent("ADDR_ADD_SUCCESS");
			context.sendBroadcast(intent);
			// The dialog is dismissed only on success, so after a failure the inputs stay for
			// another try.
			dismiss();
		} else {
			T.showShort(context, "登录失败,原因：" + sta.result + "." + sta.message);
		}
	}
	

}
