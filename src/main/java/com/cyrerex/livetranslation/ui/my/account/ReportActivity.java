/*
 * Two-page report screen built on PagerActivity. onCreate captures the user id and cookie, then
 * initPager sets the title and tab labels, and newPage builds each page from its position with
 * those same credentials.
 */
package com.cyrerex.livetranslation.ui.my.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.astuetz.SuperAwesomeCardFragmentReport;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.ui.my.PagerActivity;

/**
 * 举报管理: 举报我的 / 我举报的 两页
 */
public class ReportActivity extends PagerActivity {
	private String uid;
	private String cookie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LiveApplication app = (LiveApplication) getApplication();
		uid = app.getUserModel().user_id;
		// Both fields must be set before newPage runs, since every page is built from them.
		cookie = app.getUserCookie();
		initPager("举报管理", new String[] { "举报我的", "我举报的" });
	}

	@Override
	protected Fragment newPage(int position) {
		return SuperAwesomeCardFragmentReport.newInstance(position, uid, cookie);
	}
}
