/*
 * Lists chat history entries from a list of ImUser objects, filling a reused row's user, type,
 * date and text views. It loads the avatar asynchronously through an ImageLoader made by the
 * constructor.
 */
package com.cyrerex.livetranslation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.external.cee.CeeBaseAdapter;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.cache.ImageLoader;
import com.cyrerex.livetranslation.model.ImUser;

import java.util.ArrayList;

public class ChatHistoryAdapter extends CeeBaseAdapter {

	public ChatHistoryAdapter(Context context, ArrayList dataList) {
		super(context, dataList);
		// The loader is built with its second argument set to true, unlike the one-argument form
		// used by the buyer list.
		imageLoader = new ImageLoader(context, true);
	}

	@Override
	protected CeeCellHolder createCellHolder(View cellView) {
		CategoryHolder holder = new CategoryHolder();
		holder.msg_user = (TextView) cellView.findViewById(R.id.msg_user);
		holder.msg_type = (TextView) cellView.findViewById(R.id.msg_type);
		holder.msg_date = (TextView) cellView.findViewById(R.id.msg_date);
		holder.msg_txt = (TextView) cellView.findViewById(R.id.msg_txt);
		holder.msg_avatar = (ImageView) cellView.findViewById(R.id.msg_avatar);
		return holder;
	}

	private ImageLoader imageLoader;

	@Override
	protected View bindData(int position, View cellView, ViewGroup parent, CeeCellHolder h) {
		ImUser friend = (ImUser) dataList.get(position);
		CategoryHolder holder = (CategoryHolder) h;
		holder.msg_user.setText(friend.getMsgUser());
		holder.msg_type.setText(friend.getMsgType());
		holder.msg_date.setText(friend.getMsgDate());
		holder.msg_txt.setText(friend.getMsgTxt());
		// The avatar is loaded only when a URL is present; with null, the image view keeps what
		// the reused cell last showed.
		if (friend.getMsgAvatar() != null)
			imageLoader.DisplayImage(friend.getMsgAvatar(), holder.msg_avatar, R.drawable.default_image);

		return cellView;
	}

	@Override
	public View createCellView() {
		View cellView = mInflater.inflate(R.layout.chat_history_item, null);
		return cellView;
	}

	/**
	 * Child views of one history row, looked up once per inflated cell.
	 */
	public class CategoryHolder extends CeeCellHolder {

		TextView msg_user;

		TextView msg_type;

		TextView msg_date;

		TextView msg_txt;

		ImageView msg_avatar;

	}

}
