/*
 * Shows saved search keywords in an ArrayAdapter, and uses the usual convertView/ViewHolder
 * pattern to reuse row views. Each row's delete button removes its SearchLog from the shared
 * LiveApplication.slist and then calls notifyDataSetChanged. The row only disappears if that
 * shared list is the one backing this adapter.
 */
package com.cyrerex.livetranslation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.SearchLog;

import java.util.ArrayList;

/**
 * 搜索历史适配器
 */
public class SearchHistoryAdapter extends ArrayAdapter<SearchLog> {

	private int resouceViewId;

	public SearchHistoryAdapter(Context context, int resource, ArrayList objects) {
		super(context, resource, objects);
		// The same layout id goes to the superclass and is used again in getView, because getView
		// inflates rows itself.
		resouceViewId = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder view;
		if (null == convertView) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = vi.inflate(this.resouceViewId, null);

			view = new ViewHolder();
			view.tvKeyword = (TextView) convertView.findViewById(R.id.category_name);
			view.delBtn = (Button) convertView.findViewById(R.id.del_btn);
			convertView.setTag(view);
		} else {
			// A recycled row already holds its ViewHolder as its tag, so findViewById is skipped.
			view = (ViewHolder) convertView.getTag();
		}
		final SearchLog bean = getItem(position);// 获取当前项的实例
		
		view.tvKeyword.setText(bean.keyword);
		view.delBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is set again on every bind, so it always refers to the item now
				// shown in this reused row.
				if(LiveApplication.slist.contains(bean)){
					LiveApplication.slist.remove(bean);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHolder {
		Button delBtn;
		TextView tvKeyword;
	}
}
