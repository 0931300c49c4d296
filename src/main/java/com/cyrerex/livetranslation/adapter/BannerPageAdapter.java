/*
 * Pages a ViewPager through a fixed list of ready-made views, adding each to the pager when shown
 * and removing it when the pager drops it.
 */
package com.cyrerex.livetranslation.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 首页广告轮播：每页是 mListViews 中的一个 View。
 */
public class BannerPageAdapter extends PagerAdapter {
	public List<View> mListViews;

	public BannerPageAdapter(List<View> views) {
		mListViews = views;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = mListViews.get(position);
		// A view can have only one parent. If the page is still attached elsewhere, addView would
		// throw IllegalStateException, so it is detached first.
		if (page.getParent() != null) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the view itself, as instantiateItem returns it.
		return view == object;
	}
}
