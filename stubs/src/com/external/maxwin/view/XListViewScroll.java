/* Stand-in for the maxwin XListViewScroll (stubs/, not the real library) */
package com.external.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The XListView variant placed inside a ScrollView: as tall as all its rows. The app turns its
 * refresh header and load footer off everywhere, so it has neither and the switches below
 * have nothing to show.
 */
public class XListViewScroll extends ListView {

	public XListViewScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	public void setPullRefreshEnable(boolean enable) {
	}

	public void setPullLoadEnable(boolean enable) {
	}

	public void setNoneFoot() {
	}
}
