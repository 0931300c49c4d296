/*
 * Displays the static security-tips layout under the standard navigation bar; there is no logic
 * beyond inflating it.
 */
package com.cyrerex.livetranslation.ui.general;

import android.os.Bundle;

import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;

/**
 * 安全提示 (首页"提示"按钮)
 */
public class CheckSecurityActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_security_page);
		initNav(this, "安全提示");
	}
}
