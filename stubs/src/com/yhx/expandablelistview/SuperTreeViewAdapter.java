/* Stand-in for the yhx expandable-list demo's SuperTreeViewAdapter (stubs/, not the real library) */
package com.yhx.expandablelistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

/**
 * A TreeViewAdapter whose rows report taps to the given child-click listener.
 */
public class SuperTreeViewAdapter extends TreeViewAdapter {

	private final ExpandableListView.OnChildClickListener mListener;

	public SuperTreeViewAdapter(Context context, ExpandableListView.OnChildClickListener listener) {
		super(context, 38);
		mListener = listener;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, final ViewGroup parent) {
		View v = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View row) {
				if (mListener != null && parent instanceof ExpandableListView) {
					mListener.onChildClick((ExpandableListView) parent, row, groupPosition, childPosition,
							getChildId(groupPosition, childPosition));
				}
			}
		});
		return v;
	}
}
