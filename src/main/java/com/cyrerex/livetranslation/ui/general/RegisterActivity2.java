/*
 * Shows the final registration page, with the account extra in a success message and a button that
 * goes straight to the login screen.
 */
package com.cyrerex.livetranslation.ui.general;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;

public class RegisterActivity2 extends BaseActivity {
	private TextView resultTv;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_page2);
		PushManager.getInstance().initialize(this.getApplicationContext());
		initTitleNav();

		resultTv = (TextView) findViewById(R.id.reg_result_tv);
		String acc = getIntent().getStringExtra("account") + " 注册成功 !";
		resultTv.setText(acc);
	}

	public void initTitleNav() {
		super.initNav(this, "注册成功", false, false, null, null, 0);
	}

	// 快速登录
	@SuppressLint("InlinedApi")
	public void OnClick1(View v) {
		// Sends the same fromReg extra and task-clearing flags as RegisterActivity, so this page
		// and the registration steps leave the back stack.
		Intent it = new Intent(this, LoginActivity.class);
		it.putExtra("fromReg", "1");
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(it);
	}
}
