/*
 * Shows first-level category names one per row in the caller's layout by passing the list straight
 * to MoreAdapter.
 */
package com.cyrerex.livetranslation.adapter;

import android.content.Context;

import java.util.List;

/**
 * 一级分类名称列表。第四个参数两处调用分别传 true（服务）和 false（问题），行的显示相同。
 */
public class GoodsCateAdapter extends MoreAdapter {
	public GoodsCateAdapter(Context context, int resource, List<String> items, boolean isGoods) {
		super(context, resource, items);
	}
}
