/*
 * Binds arbitration messages to report_item_1 rows using the CeeBaseAdapter holder pattern.
 * createCellHolder looks up a row's views once and hides its two buttons; bindData then fills them
 * for each position from a ComplainDetailsModel. The author label gets a buyer or seller prefix
 * from complain_user_type, and the extra line lists image and file attachments, hidden when there
 * are none.
 */
package com.cyrerex.livetranslation.ui.my.deal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.external.cee.CeeBaseAdapter;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.ComplainDetailsModel;
import com.cyrerex.livetranslation.util.TimeUtil;

import org.apache.commons.lang.StringUtils;

import java.util.ArrayList;

/**
 * 仲裁留言板：双方提交的留言（谁、何时、内容、附件），客服和裁决的回复由页面自己显示。
 */
public class ComplainAdapter extends CeeBaseAdapter {

	public ComplainAdapter(Context c, ArrayList<ComplainDetailsModel> dataList) {
		super(c, dataList);
	}

	@Override
	protected CeeCellHolder createCellHolder(View cellView) {
		ComplainHolder holder = new ComplainHolder();
		holder.name = (TextView) cellView.findViewById(R.id.rpt_name);
		holder.date = (TextView) cellView.findViewById(R.id.rpt_date);
		holder.content = (TextView) cellView.findViewById(R.id.rpt_content);
		holder.attachment = (TextView) cellView.findViewById(R.id.rpt_message);
		// The shared row layout carries two buttons that this list never shows.
		cellView.findViewById(R.id.button1).setVisibility(View.GONE);
		cellView.findViewById(R.id.button2).setVisibility(View.GONE);
		return holder;
	}

	@Override
	protected View bindData(int position, View cellView, ViewGroup parent, CeeCellHolder h) {
		ComplainDetailsModel m = (ComplainDetailsModel) dataList.get(position);
		ComplainHolder holder = (ComplainHolder) h;
		String who = m.complain_user_name;
		// Type values other than "1" and "2" leave the plain name.
		if ("1".equals(m.complain_user_type)) {
			who = "买家 " + who;
		} else if ("2".equals(m.complain_user_type)) {
			who = "卖家 " + who;
		}
		holder.name.setText(who);
		holder.date.setText(TimeUtil.parseTime(m.complain_add_time));
		holder.content.setText(m.complain_reply);
		String attachment = "";
		// With both an image a.jpg and a file b.pdf the line reads "图片：a.jpg\n附件：b.pdf"; with only
		// the file it reads "附件：b.pdf", with no leading newline.
		if (isSet(m.complain_image)) {
			attachment = "图片：" + m.complain_image;
		}
		if (isSet(m.complain_file)) {
			attachment += (attachment.length() > 0 ? "\n" : "") + "附件：" + m.complain_file;
		}
		holder.attachment.setText(attachment);
		// Visibility is set on every bind, because a recycled row may still hold the previous
		// row's state.
		holder.attachment.setVisibility(attachment.length() > 0 ? View.VISIBLE : View.GONE);
		return cellView;
	}

	private static boolean isSet(String s) {
		// Treats the literal text "null" as absent, as well as null, empty and whitespace-only
		// strings.
		return StringUtils.isNotBlank(s) && !"null".equals(s);
	}

	@Override
	public View createCellView() {
		return mInflater.inflate(R.layout.report_item_1, null);
	}

	public class ComplainHolder extends CeeCellHolder {
		TextView name, date, content, attachment;
	}
}
