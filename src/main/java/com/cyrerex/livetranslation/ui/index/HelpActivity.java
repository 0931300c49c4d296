/*
 * Shows the help layout, starts the push service with the application context, and sets up a
 * navigation bar through initNav whose click handler finishes this activity, returning to the
 * previous screen.
 */
package com.cyrerex.livetranslation.ui.index;

import android.os.Bundle;
import android.view.View;

import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;

public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_help_page);
		// 初始化个推服务
		PushManager.getInstance().initialize(this.getApplicationContext());
		super.initNav(this, "帮助", true, false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpActivity.this.finish();
			}
		}, null, 0);

	}
}
