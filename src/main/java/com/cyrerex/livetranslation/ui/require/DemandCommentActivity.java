/*
 * Shows the comment screen layout with a titled nav bar whose back button finishes the activity;
 * nothing is submitted from this class, and its layout-bound handlers only start BuyerActivity,
 * RegisterActivity or DemandPublishOrderActivity.
 */
package com.cyrerex.livetranslation.ui.require;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.ui.general.RegisterActivity;
import com.cyrerex.livetranslation.ui.index.BuyerActivity;

/**
 * 需求 问题评价
 *
 */
public class DemandCommentActivity extends BaseActivity {	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demand_comment_page);
		PushManager.getInstance().initialize(this.getApplicationContext());


		initTitleNav();
	}
	/**
	 * The title is the comment page heading, and the back listener finishes the activity.
	 */
	public void initTitleNav() {
		super.initNav(this, "问题评价", true, false, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();				
			}
		},null,0);	
	}
	/**
	 * Each handler starts its screen with no extras and keeps this screen on the back stack.
	 */
	public void onLoginClick(View v) {
		Intent it = new Intent(DemandCommentActivity.this, BuyerActivity.class);
		startActivity(it);

	}

	public void onRegisterClick(View v) {
		Intent it = new Intent(DemandCommentActivity.this, RegisterActivity.class);
		startActivity(it);
	}

	public void onClick1(View v) {
		Intent it = new Intent(DemandCommentActivity.this, DemandPublishOrderActivity.class);
		startActivity(it);
	}
}
