/*
 * Lists in-site messages from MessageModel rows. createCellHolder finds the views once per
 * inflated row, and bindData fills them per message.
 */
package com.cyrerex.livetranslation.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.external.cee.CeeBaseAdapter;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.MessageModel;

import org.apache.commons.lang.StringUtils;

import java.util.ArrayList;

/**
 * 站内消息列表：发信人（admin 或空为"系统"）、消息内容，未读消息显示未读标记。
 */
public class MessageAdapter extends CeeBaseAdapter {

	public MessageAdapter(Context c, ArrayList<MessageModel> dataList) {
		super(c, dataList);
	}

	@Override
	protected CeeCellHolder createCellHolder(View cellView) {
		MessageHolder holder = new MessageHolder();
		holder.msgUser = (TextView) cellView.findViewById(R.id.msg_user);
		holder.msgTxt = (TextView) cellView.findViewById(R.id.msg_txt);
		holder.isRead = (ImageView) cellView.findViewById(R.id.is_read);
		return holder;
	}

	@Override
	protected View bindData(int position, View cellView, ViewGroup parent, CeeCellHolder h) {
		MessageModel m = (MessageModel) dataList.get(position);
		MessageHolder holder = (MessageHolder) h;
		holder.msgUser.setText(StringUtils.isBlank(m.username) || "admin".equals(m.username) ? "系统" : m.username);
		// Content may hold HTML; it is parsed and flattened to plain text, so tags and entities do
		// not show and styling is dropped.
		holder.msgTxt.setText(m.content == null ? "" : Html.fromHtml(m.content).toString());
		// message_status "0" means unread and shows the marker; any other value, including null,
		// hides it.
		holder.isRead.setVisibility("0".equals(m.message_status) ? View.VISIBLE : View.GONE);
		return cellView;
	}

	@Override
	public View createCellView() {
		return mInflater.inflate(R.layout.message_list_item, null);
	}

	public class MessageHolder extends CeeCellHolder {
		TextView msgUser, msgTxt;
		ImageView isRead;
	}
}
