/* Stand-in for the chat list view com.way.xlistview.MsgListView (stubs/, not the real library) */
package com.way.xlistview;

import android.content.Context;
import android.util.AttributeSet;

import com.external.maxwin.view.XListView;

/**
 * The chat screen's message list: an XListView (tap-to-refresh header, load-more footer) whose
 * listener takes no list id.
 */
public class MsgListView extends XListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public MsgListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setXListViewListener(final IXListViewListener listener) {
		setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh(int id) {
				listener.onRefresh();
			}

			@Override
			public void onLoadMore(int id) {
				listener.onLoadMore();
			}
		}, 0);
	}
}
