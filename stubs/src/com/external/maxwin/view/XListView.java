/* Stand-in for the maxwin XListView (stubs/, not the real library) */
package com.external.maxwin.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A ListView with a refresh header (list position 0) and a "加载更多" footer. Tapping the header
 * calls onRefresh(id), tapping the footer calls onLoadMore(id); both show a busy text until
 * stopRefresh/stopLoadMore or until the adapter's data changes. No pull gesture.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh(int id);

		void onLoadMore(int id);
	}

	private IXListViewListener mListener;
	private int mId;
	private final TextView mHeaderText;
	private final TextView mFooterText;
	private String mRefreshTime;
	private boolean mRefreshing;
	private ListAdapter mAdapter;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			stopRefresh();
			stopLoadMore();
		}
	};

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderText = addRow(context, true);
		mFooterText = addRow(context, false);
		mHeaderText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mRefreshing = true;
				showHeader();
				if (mListener != null) {
					mListener.onRefresh(mId);
				}
			}
		});
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setFooterState(2);
				if (mListener != null) {
					mListener.onLoadMore(mId);
				}
			}
		});
		stopRefresh();
		stopLoadMore();
		setPullLoadEnable(false);
	}

	private TextView addRow(Context context, boolean header) {
		LinearLayout row = new LinearLayout(context);
		TextView text = new TextView(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		text.setPadding(0, pad, 0, pad);
		text.setGravity(Gravity.CENTER);
		row.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		if (header) {
			addHeaderView(row, null, false);
		} else {
			addFooterView(row, null, false);
		}
		return text;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener, int id) {
		mListener = listener;
		mId = id;
	}

	public void setPullRefreshEnable(boolean enable) {
		mHeaderText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** Marks now as the time of the last refresh, shown in the header. */
	public void setRefreshTime() {
		mRefreshTime = new SimpleDateFormat("MM-dd HH:mm").format(new Date());
		showHeader();
	}

	/** 2 shows the footer as loading; any other state shows "加载更多". */
	public void setFooterState(int state) {
		mFooterText.setText(state == 2 ? "正在加载..." : "加载更多");
	}

	public void stopRefresh() {
		mRefreshing = false;
		showHeader();
	}

	private void showHeader() {
		String time = mRefreshTime == null ? "" : "\n最近更新：" + mRefreshTime;
		mHeaderText.setText((mRefreshing ? "正在刷新..." : "点击刷新") + time);
	}

	public void stopLoadMore() {
		setFooterState(0);
	}
}
