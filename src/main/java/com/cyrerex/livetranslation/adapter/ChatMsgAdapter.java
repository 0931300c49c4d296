/*
 * Lists chat conversations from ChatListModel items, showing each one's time and the user part of
 * its address, with the read marker always hidden.
 */
package com.cyrerex.livetranslation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.external.cee.CeeBaseAdapter;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.data.ChatListModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ChatMsgAdapter extends CeeBaseAdapter {
	/**
	 * Month-day and time only, no year, in the device's default time zone.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss");
	
	public ChatMsgAdapter(Context context, ArrayList dataList) {
		super(context, dataList);
	}

	@Override
	protected CeeCellHolder createCellHolder(View cellView) {
		CategoryHolder holder = new CategoryHolder();
		holder.msgTxt = (TextView) cellView.findViewById(R.id.msg_txt);
		holder.msgUser = (TextView) cellView.findViewById(R.id.msg_user);
		holder.msgIsRead = (ImageView) cellView.findViewById(R.id.is_read);
		
		return holder;
	}

	@Override
	protected View bindData(int position, View cellView, ViewGroup parent, CeeCellHolder h) {
		ChatListModel friend = (ChatListModel) dataList.get(position);
		CategoryHolder holder = (CategoryHolder) h;
		
		// getChatTime must be a decimal millisecond timestamp; any other text throws
		// NumberFormatException.
		holder.msgTxt.setText(df.format(Long.parseLong(friend.getChatTime())));
		// Shows the text before the first "@", e.g. "alice@host" becomes "alice"; without an "@"
		// the whole string is shown.
		holder.msgUser.setText(friend.getAvatar().split("@")[0]);
		// Hidden on every bind, so no row ever shows a read marker.
		holder.msgIsRead.setVisibility(View.GONE);
		
		return cellView;
	}

	@Override
	public View createCellView() {
		View cellView = mInflater.inflate(R.layout.message_list_item, null);
		return cellView;
	}

	public class CategoryHolder extends CeeCellHolder {

		TextView msgUser;
		TextView msgTxt;
		ImageView msgIsRead;

	}

}
