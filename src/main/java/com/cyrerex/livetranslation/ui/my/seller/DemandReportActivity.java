package com.cyrerex.livetranslation.ui.my.seller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.cyrerex.livetranslation.R;

/**
 * 我参与的问题: 按状态分页 (同 OrderGoodsActivity), 页面的 DemandReportAdapter 以本页为上下文
 */
public class DemandReportActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_page);
		((TextView) findViewById(R.id.navigationbar_title)).setText("我参与的问题");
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

		private final String[] TITLES = { "全部", "待服务", "待买家确认", "退款中", "投诉中", "待评价", "成功交易" };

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
			return SuperAwesomeCardFragmentDemand.newInstance(position);
		}
	}
}
