/* Stand-in for ViewPagerIndicator's PageIndicator (stubs/, not the real library) */
package com.external.viewpagerindicator;

import android.support.v4.view.ViewPager;

/** A view that shows which page of a ViewPager is current. */
public interface PageIndicator {
	/**
	 * Only setViewPager here; ViewPagerIndicator's PageIndicator also declares setCurrentItem and
	 * notifyDataSetChanged, among others.
	 */
	void setViewPager(ViewPager view);
}
