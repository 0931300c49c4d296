/*
 * Shows buyer requirement entries in a list, one row per RequireModel. Items are stored as plain
 * Objects and cast in getView, so the list must hold only RequireModel instances. Each row shows
 * the buyer id, price, add and end times run through TimeUtil.parseTime, the description cut to 30
 * characters, the order status and a count. The row views are cached in a ViewHolder tag, so
 * recycled rows skip the lookups.
 */
package com.cyrerex.livetranslation.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.RequireModel;
import com.cyrerex.livetranslation.util.StringUtils;
import com.cyrerex.livetranslation.util.TimeUtil;

import java.util.ArrayList;

public class Buyer1Adapter extends ArrayAdapter<Object> {
   
   
	private int resouceViewId;

	/**
	 * The raw ArrayList is passed straight to ArrayAdapter, which serves it back through getItem.
	 */
	public Buyer1Adapter(Context context, int resource, ArrayList objects) {
		super(context, resource, objects);
		this.resouceViewId = resource;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Any element that is not a RequireModel throws ClassCastException here.
		RequireModel model = (RequireModel) getItem(position);
		View cellView = convertView;
		if (cellView == null) {

			LayoutInflater vi = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			cellView = vi.inflate(resouceViewId, null);

			holder = new ViewHolder();
			holder.rqu_name = (TextView) cellView.findViewById(R.id.rqu_name);
			holder.rqu_money = (TextView) cellView.findViewById(R.id.rqu_money);
			holder.rqu_time = (TextView) cellView.findViewById(R.id.rqu_time);
			holder.rqu_content = (TextView) cellView
					.findViewById(R.id.rqu_content);
			holder.rqu_has_time = (TextView) cellView
					.findViewById(R.id.rqu_has_time);
			holder.rqu_status = (TextView) cellView
					.findViewById(R.id.rqu_status);
			holder.rqu_count = (TextView) cellView.findViewById(R.id.rqu_count);

			cellView.setTag(holder);
		} else {
			holder = (ViewHolder) cellView.getTag();
		}
		holder.rqu_name.setText(model.buyer_id);
		holder.rqu_money.setText(model.price);
		// Both timestamps go through TimeUtil.parseTime before display.
		holder.rqu_time.setText(TimeUtil.parseTime(model.add_time));
		holder.rqu_has_time.setText(TimeUtil.parseTime(model.end_time));
		// Only a non-null description is written; with null, the content view keeps whatever text
		// it already holds.
		if(model.requirement_description!=null){
			holder.rqu_content.setText(StringUtils
					.subString(model.requirement_description,30));
		}
		
		holder.rqu_status.setText(model.order_status);

		// Passed as a value straight to setText with no formatting, as are the name, price and
		// status above.
		holder.rqu_count.setText(model.requirement_chjia_count);
		return cellView;
		
	}

	class ViewHolder {
		TextView rqu_name;
		TextView rqu_money;
		TextView rqu_time;
		TextView rqu_content;
		TextView rqu_has_time;
		TextView rqu_status;
		TextView rqu_count;

	}
}
