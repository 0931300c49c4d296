package com.cyrerex.livetranslation.ui.my.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.astuetz.SuperAwesomeCardFragmentReport;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;

/**
 * 举报管理: 举报我的 / 我举报的 两页 (同 OrderGoodsActivity)
 */
public class ReportActivity extends FragmentActivity {
	private String uid;
	private String cookie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LiveApplication app = (LiveApplication) getApplication();
		uid = app.getUserModel().user_id;
		cookie = app.getUserCookie();
		setContentView(R.layout.collect_page);
		((TextView) findViewById(R.id.navigationbar_title)).setText("举报管理");
		findViewById(R.id.item_grid_button).setVisibility(View.GONE);
		findViewById(R.id.nav_back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		tabs.setIndicatorColor(0xFFC7392F);
		tabs.setShouldExpand(true);
		tabs.setViewPager(pager);
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		private final String[] TITLES = { "举报我的", "我举报的" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			return SuperAwesomeCardFragmentReport.newInstance(position, uid, cookie);
		}
	}
}
