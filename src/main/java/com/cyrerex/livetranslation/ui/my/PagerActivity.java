/*
 * Gives tabbed screens a shared title bar and a ViewPager. A subclass calls initPager during its
 * own setup, with a title and one label per tab, and supplies each tab's Fragment through newPage.
 * The tab count is titles.length, so newPage must handle positions 0 to titles.length - 1.
 */
package com.cyrerex.livetranslation.ui.my;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.cyrerex.livetranslation.R;

/**
 * 标题栏 + 分页标签的页面 (collect_page, 同 OrderGoodsActivity): 举报管理、我参与的问题、我的收藏
 */
public abstract class PagerActivity extends FragmentActivity {

	/** 第 position 页的内容 */
	protected abstract Fragment newPage(int position);

	/** 显示标题与各页, 返回 ViewPager */
	protected ViewPager initPager(String title, final String[] titles) {
		setContentView(R.layout.collect_page);
		((TextView) findViewById(R.id.navigationbar_title)).setText(title);
		// The grid button in the shared layout is hidden here; only the back button is wired, and
		// it closes the activity.
		findViewById(R.id.item_grid_button).setVisibility(View.GONE);
		findViewById(R.id.nav_back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// FragmentPagerAdapter keeps the pages it creates in the fragment manager and calls
		// getItem only for positions not yet created, so newPage is not called on every swipe.
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}

			@Override
			public int getCount() {
				return titles.length;
			}

			@Override
			public Fragment getItem(int position) {
				return newPage(position);
			}
		});
		tabs.setIndicatorColor(0xFFC7392F);
		tabs.setShouldExpand(true);
		// Must come after setAdapter, because the tab strip reads its tabs from the pager's
		// adapter.
		tabs.setViewPager(pager);
		return pager;
	}
}
