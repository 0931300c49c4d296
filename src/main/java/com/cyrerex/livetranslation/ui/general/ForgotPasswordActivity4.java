/*
 * Confirmation screen shown after a password reset, offering a way back to login.
 */
package com.cyrerex.livetranslation.ui.general;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;

/**
 * 忘记密码第4步
 */
public class ForgotPasswordActivity4 extends BaseActivity {
	private EditText passwordEt;
	private EditText accountEt;
	private Button loginBtn;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_pwd_page4);
		PushManager.getInstance().initialize(this.getApplicationContext());
		initTitleNav();
	}
	
	public void initTitleNav() {
		super.initNav(ForgotPasswordActivity4.this, "修改密码成功", true, false, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back just closes this screen and returns to whatever remains below it on the
				// stack.
				ForgotPasswordActivity4.this.finish();
				
			}
		}, null, 0);
	}
	
	
	//重新登录
	public void OnClick1 (View v) {
		
			// NEW_TASK with CLEAR_TASK removes every activity in the task, including the earlier
			// recovery steps, so LoginActivity becomes the only screen; the Intent carries
			// "fromReg" set to "1".
			Intent it = new Intent(ForgotPasswordActivity4.this, LoginActivity.class);
			it.putExtra("fromReg", "1");
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(it);
		
		
	}
	
	public void OnClick2 (View v) {
		String text = "获取验证码";
		// Only shows a short toast; no request is made.
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	
}
