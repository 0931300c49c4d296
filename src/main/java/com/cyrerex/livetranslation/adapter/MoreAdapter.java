/*
 * Base for the app's string lists. The constructors pick a row layout, demand_classes_item1 by
 * default, and getView writes each string into the row's category_name view.
 */
package com.cyrerex.livetranslation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyrerex.livetranslation.R;

import java.util.Arrays;
import java.util.List;

/**
 * 名称列表（菜单项、分类名）：每行一个字符串，显示在 category_name 中。
 * 保留调用方的 List 引用，调用方清空重填后 notifyDataSetChanged 即可刷新。
 */
public class MoreAdapter extends ArrayAdapter<String> {
	/**
	 * Kept so that getView can inflate the layout given to the constructor.
	 */
	private int resource;

	public MoreAdapter(Context context, String[] items) {
		this(context, R.layout.demand_classes_item1, items);
	}

	public MoreAdapter(Context context, int resource, String[] items) {
		// Arrays.asList gives a fixed-size list backed by the array, so add or remove on this
		// adapter throws UnsupportedOperationException.
		this(context, resource, Arrays.asList(items));
	}

	public MoreAdapter(Context context, int resource, List<String> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
			// The unread marker is hidden when the layout has one; layouts without it also work.
			View isRead = convertView.findViewById(R.id.is_read);
			if (isRead != null) {
				isRead.setVisibility(View.GONE);
			}
		}
		((TextView) convertView.findViewById(R.id.category_name)).setText(getItem(position));
		return convertView;
	}
}
