/*
 * Shows only the navigation bar layout, titled as the question map, with no further content or
 * logic.
 */
package com.cyrerex.livetranslation.ui.require;

import android.os.Bundle;

import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;

/**
 * 问题地图：这里没有地图服务，只有标题栏和返回
 */
public class DemandMapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigation_bar);
		initNav(this, "问题地图");
	}
}
