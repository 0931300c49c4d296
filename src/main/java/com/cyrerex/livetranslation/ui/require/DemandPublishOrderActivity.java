/*
 * Confirmation screen shown after a requirement is published. It sets a fixed title and offers
 * buttons that open the buyer, registration and password-recovery screens, each started on top
 * without closing this one.
 */
package com.cyrerex.livetranslation.ui.require;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.ui.general.ForgotPasswordActivity1;
import com.cyrerex.livetranslation.ui.general.RegisterActivity;
import com.cyrerex.livetranslation.ui.index.BuyerActivity;

public class DemandPublishOrderActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demand_publish_order);
		PushManager.getInstance().initialize(this.getApplicationContext());
		initTitleNav();
	}

	public void initTitleNav() {

		// The back action closes only this screen.
		super.initNav(this, "发布问题成功", true, false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null, 0);

	}

	public void onLoginClick(View v) {
		Intent it  = new Intent(DemandPublishOrderActivity.this, BuyerActivity.class);
		startActivity(it);
	}
	public void onRegisterClick(View v){
		//转注册
		Intent it  = new Intent(DemandPublishOrderActivity.this, RegisterActivity.class);
		startActivity(it);

	}
	/**
	 * Bound from the layout by name, like the other click methods here; it opens
	 * ForgotPasswordActivity1 and leaves this screen on the stack.
	 */
	public void onClick1(View v){
		Intent it  = new Intent(DemandPublishOrderActivity.this, ForgotPasswordActivity1.class);
		startActivity(it);

	}
}
