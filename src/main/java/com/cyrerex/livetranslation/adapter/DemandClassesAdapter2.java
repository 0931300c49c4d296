/*
 * One service category name per row, in the caller's layout, which must contain a category_name
 * text view.
 */
package com.cyrerex.livetranslation.adapter;

import android.content.Context;

import java.util.List;

/** 服务分类名称列表（行布局由调用方给出）。 */
public class DemandClassesAdapter2 extends MoreAdapter {
	public DemandClassesAdapter2(Context context, int resource, List<String> items) {
		super(context, resource, items);
	}
}
