/*
 * Shows BankInfoModel rows, each with the bank's icon and name, in the demand_classes_item1 row
 * layout that plain name lists also use.
 */
package com.cyrerex.livetranslation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.BankInfoModel;

import java.util.ArrayList;

/**
 * 银行列表：图标 + 银行名称，行布局 demand_classes_item1。
 */
public class BankListAdapter extends ArrayAdapter<BankInfoModel> {

	/**
	 * The list is held by reference, so changes to banks show after notifyDataSetChanged.
	 */
	public BankListAdapter(Context context, ArrayList<BankInfoModel> banks) {
		super(context, R.layout.demand_classes_item1, banks);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.demand_classes_item1, parent, false);
			// The layout's unread marker is hidden once, when the row is inflated; recycled rows
			// keep it hidden, so it is not repeated on every bind.
			convertView.findViewById(R.id.is_read).setVisibility(View.GONE);
		}
		BankInfoModel bank = getItem(position);
		((TextView) convertView.findViewById(R.id.category_name)).setText(bank.getBankName());
		((ImageView) convertView.findViewById(R.id.cate_img)).setImageResource(bank.getBankICon());
		return convertView;
	}
}
