/*
 * Shows report records, either as reports made against the user or as reports the user made,
 * depending on the status string given to the constructor. For the "1" list, bindData masks the
 * reporter's name through formatReporterName. Otherwise it shows the reported user's name
 * unchanged. It also maps the record's status code to a short label.
 */
package com.cyrerex.livetranslation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.external.cee.CeeBaseAdapter;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.ReportModel;
import com.cyrerex.livetranslation.util.TimeUtil;

import java.util.ArrayList;

public class ReportAdapter extends CeeBaseAdapter {
	private static final String STATUS_REPORT_ME = "1";
	/**
	 * This value is compared with equalsIgnoreCase in bindData, so passing a null status makes
	 * every bind throw.
	 */
	private String mStatus = STATUS_REPORT_ME;
	public ReportAdapter(Context c, ArrayList dataList,String status) {
		super(c, dataList);
		mStatus = status;
	}

	@Override
	protected CeeCellHolder createCellHolder(View cellView) {
		
		CategoryHolder holder = new CategoryHolder();
		holder.rpt_name =  (TextView) cellView.findViewById(R.id.rpt_name);
		holder.rpt_date = (TextView) cellView.findViewById(R.id.rpt_date);
		holder.rpt_content = (TextView) cellView.findViewById(R.id.rpt_content);
		holder.rpt_message = (TextView)cellView.findViewById(R.id.rpt_message);

		holder.button1 =(Button) cellView.findViewById(R.id.button1);
		holder.button2 =(Button) cellView.findViewById(R.id.button2);

		return holder;
		
	}
    
	@Override
	protected View bindData(int position, View cellView, ViewGroup parent,
			CeeCellHolder h) {		
		ReportModel model = (ReportModel) dataList.get(position);
		CategoryHolder holder = (CategoryHolder) h;
		
		String secretName = model.bjb_username;
		if(mStatus.equalsIgnoreCase(STATUS_REPORT_ME)){  // 举报我的人，只显示部分名字
			secretName = formatReporterName(model.jb_username);
		}
		
		holder.rpt_name.setText(secretName);
		holder.rpt_date.setText(TimeUtil.parseTime(model.add_time));
		holder.rpt_content.setText(model.jb_yuanyin);
		String message = "";
		// Status "0" means pending, "1" succeeded and "2" failed. Any other value shows an empty
		// label.
		if("0".equals(model.status)){
			message = "举报中";
		}else if("1".equals(model.status)){
			message = "举报成功";
		}else if("2".equals(model.status)){
			message = "举报失败";
		}
		holder.rpt_message.setText(message);
		
		return cellView;
	}

	/**
	 * Masks a name by keeping its ends and starring the middle. Examples: "A" becomes "*", "AB"
	 * becomes "A*", "ABC" becomes "A*C", "ABCD" becomes "A**D", and "ABCDEF" becomes "AB**EF". A
	 * null or empty name gives "".
	 */
	private String formatReporterName(String name) {
		String secretName = "";
		if(!TextUtils.isEmpty(name)){
			StringBuilder sb = new StringBuilder();
			int length = name.length();
			if(length == 1)
				secretName = "*";
			else if(length == 2)
				secretName = sb.append(name.charAt(0)).append("*").toString();
			else if(length == 3)
				secretName = sb.append(name.charAt(0)).append("*").append(name.charAt(2)).toString();
			else if(length == 4)
				secretName = sb.append(name.charAt(0)).append("**").append(name.charAt(3)).toString();
			else{
				sb.append(name.charAt(0)).append(name.charAt(1));
				// From five characters up, the first two and last two are kept. The loop writes
				// length-4 stars, so "ABCDE" becomes "AB*DE".
				for (int i = 2; i < length-2; i++) {
					sb.append("*");
				}
				secretName = sb.append(name.charAt(length-2)).append(name.charAt(length-1)).toString();
			}
		}
		return secretName;
	}

	public class CategoryHolder extends CeeCellHolder {
		TextView rpt_name,rpt_date,rpt_content,rpt_message;
		Button button1, button2;
	}
	
	@Override
	public View createCellView() {
		View cellView = mInflater.inflate(R.layout.report_item_1, null);
		return cellView;
	}
}
