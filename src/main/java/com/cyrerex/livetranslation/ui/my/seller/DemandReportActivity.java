/*
 * Shows the questions the user takes part in as seven status tabs. PagerActivity builds each tab's
 * page through newPage, which passes the tab position to
 * SuperAwesomeCardFragmentDemand.newInstance.
 */
package com.cyrerex.livetranslation.ui.my.seller;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cyrerex.livetranslation.ui.my.PagerActivity;

/**
 * 我参与的问题: 按状态分页, 页面的 DemandReportAdapter 以本页为上下文
 */
public class DemandReportActivity extends PagerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPager("我参与的问题", new String[] { "全部", "待服务", "待买家确认", "退款中", "投诉中", "待评价", "成功交易" });
	}

	@Override
	protected Fragment newPage(int position) {
		return SuperAwesomeCardFragmentDemand.newInstance(position);
	}
}
