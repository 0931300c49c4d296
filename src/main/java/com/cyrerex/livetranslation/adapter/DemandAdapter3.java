/*
 * Shows a raw list in demand_classes_item1 rows through MoreAdapter; the list must hold only
 * strings.
 */
package com.cyrerex.livetranslation.adapter;

import android.content.Context;

import com.cyrerex.livetranslation.R;

import java.util.ArrayList;

/** 字符串列表，行布局 demand_classes_item1。 */
public class DemandAdapter3 extends MoreAdapter {
	@SuppressWarnings("unchecked")
	public DemandAdapter3(Context context, ArrayList data) {
		super(context, R.layout.demand_classes_item1, data);
	}
}
