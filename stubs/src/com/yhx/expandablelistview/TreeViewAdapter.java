/* Stand-in for the yhx expandable-list demo's TreeViewAdapter (stubs/, not the real library) */
package com.yhx.expandablelistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-level list: each TreeNode is a group titled parent with the texts in childs as its rows.
 * Rows are rowHeight dp high.
 */
public class TreeViewAdapter extends BaseExpandableListAdapter {

	public static class TreeNode {
		public Object parent;
		public List<Object> childs = new ArrayList<Object>();
	}

	protected final Context mContext;
	private final int mRowHeight;
	private List<TreeNode> mTreeNodes = new ArrayList<TreeNode>();

	public TreeViewAdapter(Context context, int rowHeight) {
		mContext = context;
		mRowHeight = rowHeight;
	}

	public List<TreeNode> getTreeNode() {
		return mTreeNodes;
	}

	public void updateTreeNode(List<TreeNode> nodes) {
		mTreeNodes = nodes;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mTreeNodes.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mTreeNodes.get(groupPosition).childs.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mTreeNodes.get(groupPosition).parent;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mTreeNodes.get(groupPosition).childs.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return textView(convertView, getGroup(groupPosition), 36);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return textView(convertView, getChild(groupPosition, childPosition), 56);
	}

	private TextView textView(View convertView, Object text, int leftPaddingDp) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		float density = mContext.getResources().getDisplayMetrics().density;
		tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (mRowHeight * density)));
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setPadding((int) (leftPaddingDp * density), 0, 0, 0);
		tv.setText(String.valueOf(text));
		return tv;
	}
}
