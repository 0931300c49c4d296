/*
 * Two-page favourites screen built on PagerActivity. onCreate sends the member to login when no
 * user is loaded. Otherwise it captures the user id, cookie and the collectType extra, builds the
 * pager and selects the page at that index. Every page built by newPage gets the same collectType,
 * not only the selected one.
 */
package com.cyrerex.livetranslation.ui.my.collect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.astuetz.SuperAwesomeCardFragment;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.ui.general.LoginActivity;
import com.cyrerex.livetranslation.ui.my.PagerActivity;

/**
 * 我的收藏: 服务收藏 / 店铺收藏 两页, collectType 选中其中一页
 */
public class CollectActivity extends PagerActivity {

	private String uid;
	private String cookie;
	private int collectType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LiveApplication app = (LiveApplication) getApplication();
		if (app.getUserModel() == null) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			// Returns before initPager, so no pages are created on this path.
			return;
		}
		uid = app.getUserModel().user_id;
		cookie = app.getUserCookie();
		// The default 0 selects the first page.
		collectType = getIntent().getIntExtra("collectType", 0);
		initPager("我的收藏", new String[] { "服务收藏", "店铺收藏" }).setCurrentItem(collectType);
	}

	@Override
	protected Fragment newPage(int position) {
		return SuperAwesomeCardFragment.newInstance(position, uid, cookie, collectType);
	}
}
