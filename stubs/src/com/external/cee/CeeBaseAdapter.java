/* Stand-in for the "cee" library's CeeBaseAdapter (stubs/, not the real library) */
package com.external.cee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter over the caller's own list (changes to it show after notifyDataSetChanged).
 * A new row comes from createCellView and createCellHolder; the holder rides on the row's tag
 * and bindData fills the row.
 */
public abstract class CeeBaseAdapter extends BaseAdapter {

	protected ArrayList dataList;
	protected LayoutInflater mInflater;
	protected Context mContext;

	public CeeBaseAdapter(Context c, ArrayList dataList) {
		this.mContext = c;
		this.dataList = dataList;
		this.mInflater = LayoutInflater.from(c);
	}

	protected abstract CeeCellHolder createCellHolder(View cellView);

	protected abstract View bindData(int position, View cellView, ViewGroup parent, CeeCellHolder h);

	public abstract View createCellView();

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CeeCellHolder holder;
		if (convertView == null || !(convertView.getTag() instanceof CeeCellHolder)) {
			convertView = createCellView();
			holder = createCellHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CeeCellHolder) convertView.getTag();
		}
		return bindData(position, convertView, parent, holder);
	}

	public static class CeeCellHolder {
	}
}
