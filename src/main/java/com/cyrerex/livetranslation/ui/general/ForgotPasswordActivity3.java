/*
 * Final input step of password recovery: it takes the new password twice, checks it, and sends it
 * along with the user value handed over from the identity check; success opens the confirmation
 * screen.
 */
package com.cyrerex.livetranslation.ui.general;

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
import com.cyrerex.livetranslation.util.StringUtils;
import com.cyrerex.livetranslation.util.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity3 extends BaseActivity implements BusinessResponse{


	private LoginModel loginModel;
	private EditText psw;
	private EditText pswdonfirm;
	private String user;
	
	String i_username;
	String pswstr;
	String pswdonfirmstr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_pwd_page3);
		PushManager.getInstance().initialize(this.getApplicationContext());
		Intent it = this.getIntent();
		i_username = it.getStringExtra("username");
		// user comes from the tel_validate reply in the previous step and identifies whose
		// password is reset.
		user = it.getStringExtra("user");
		
		initTitleNav();
		
		initView();
		
		loginModel = new LoginModel(this);
		loginModel.addResponseListener(this);
		
	}
	
	private void initView(){
		psw =(EditText) findViewById(R.id.forget_pwd_input);
		pswdonfirm =(EditText) findViewById(R.id.forget_confrim_input);
	}
	public void initTitleNav() {
		super.initNav(ForgotPasswordActivity3.this, "重置密码", true, false, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ForgotPasswordActivity3.this.finish();
				
			}
		}, null, 0);
	}

	//提交
	public void OnClick1 (View v) {
		// The View argument is not read; validation stops at the first failing rule and shows a
		// toast.
		pswstr = psw.getText().toString();

		pswdonfirmstr = pswdonfirm.getText().toString();
		if (StringUtils.isEmpty(pswstr)) {
			T.showShort(this, "密码不能为空");
			return;
		}
		// Length is measured on the untrimmed text, so 8 to 25 characters are accepted and 7 or 26
		// are refused.
		if (!(pswstr.length()>=8 && pswstr.length()<=25)){
			T.showShort(this, "密码长度为8-25位");
			return;
		}
		if (StringUtils.isEmpty(pswdonfirmstr)) {
			T.showShort(this, "密码不能为空");
			return;
		}
			
			// The two entries are compared after trimming, so "abcdefgh " matches "abcdefgh", but
			// the untrimmed first entry is what gets sent.
			if (!pswstr.trim().equals(pswdonfirmstr.trim())) {
				T.showShort(this, "密码不一致");
				return;
			}
			String url="https://www.app-host.example/index.php?flow=api&ac=reset_password_for_unlogin";
			Map<String, String> params=new HashMap<String, String>();
			params.put("user", user);
			params.put("newpassword", pswstr);
			loginModel.doLoginAction(url, params);
	}
	
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		STATUS sta=STATUS.fromJson(jo);
		// Only the reset URL is handled on success; failures show the server's message and keep
		// the screen open.
		if(sta.result==0){
			if(url.equals("https://www.app-host.example/index.php?flow=api&ac=reset_password_for_unlogin")){
				Intent it = new Intent(ForgotPasswordActivity3.this,ForgotPasswordActivity4.class);
				// This screen is not finished, so it stays on the back stack beneath the
				// confirmation.
				startActivity(it);
			}
			
		}
		else{
			T.showShort(this, sta.message);
        }
	}
}
