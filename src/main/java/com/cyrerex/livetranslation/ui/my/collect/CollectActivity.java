package com.cyrerex.livetranslation.ui.my.collect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.astuetz.SuperAwesomeCardFragment;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.ui.general.LoginActivity;

/**
 * 我的收藏: 服务收藏 / 店铺收藏 两页, collectType 选中其中一页
 */
public class CollectActivity extends FragmentActivity {

	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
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
			return;
		}
		uid = app.getUserModel().user_id;
		cookie = app.getUserCookie();
		collectType = getIntent().getIntExtra("collectType", 0);
		setContentView(R.layout.collect_page);
		((TextView) findViewById(R.id.navigationbar_title)).setText("我的收藏");
		findViewById(R.id.item_grid_button).setVisibility(View.GONE);
		findViewById(R.id.nav_back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		tabs.setIndicatorColor(0xFFC7392F);
		tabs.setShouldExpand(true);
		tabs.setViewPager(pager);
		pager.setCurrentItem(collectType);
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		private final String[] TITLES = { "服务收藏", "店铺收藏" };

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
			return SuperAwesomeCardFragment.newInstance(position, uid, cookie, collectType);
		}
	}
}
