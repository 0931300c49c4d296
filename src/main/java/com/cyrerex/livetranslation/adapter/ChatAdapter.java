/*
 * Binds chat messages from a cursor over ChatProvider rows into two row layouts, chosen per
 * message by from_me. Each row is built in getView instead of through SimpleCursorAdapter's column
 * mapping. For each position it moves the shared cursor, reads date, message and from_me, and then
 * picks or recycles a row. The text is filled through XMPPHelper and the time through TimeUtil.
 */
package com.cyrerex.livetranslation.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.util.PreferenceUtils;
import com.cyrerex.livetranslation.util.TimeUtil;
import com.cyrerex.livetranslation.util.XMPPHelper;

/**
 * 聊天窗口的消息列表：自己发的消息在右（chat_item_right），对方的在左（chat_item_left）。
 * 游标随 ChatProvider 的变更自动重新查询。
 */
@SuppressWarnings("deprecation")
public class ChatAdapter extends SimpleCursorAdapter {
	private LayoutInflater mInflater;

	static class ViewHolder {
		TextView content, time;
		ImageView avatar;
	}

	/** myAvatar、avatar 是自己和对方的 JID，行里只显示默认头像。 */
	public ChatAdapter(Context context, Cursor c, String[] from, String myAvatar, String avatar) {
		// Layout 0 and null target ids are passed because getView inflates and fills every row
		// itself.
		super(context, 0, c, from, null);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cursor cursor = getCursor();
		// All rows share the cursor, so it must be moved before every read.
		cursor.moveToPosition(position);
		long date = cursor.getLong(cursor.getColumnIndex("date"));
		String message = cursor.getString(cursor.getColumnIndex("message"));
		int come = cursor.getInt(cursor.getColumnIndex("from_me"));

		// the holder is kept under the row's layout id, so left and right rows are not mixed up
		int layout = come == 1 ? R.layout.chat_item_right : R.layout.chat_item_left;
		ViewHolder holder;
		// A recycled row of the other side has no holder under this key, so it is inflated anew
		// instead of being reused with the wrong layout.
		if (convertView != null && convertView.getTag(layout) != null) {
			holder = (ViewHolder) convertView.getTag(layout);
		} else {
			convertView = mInflater.inflate(layout, null);
			holder = new ViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.textView2);
			holder.time = (TextView) convertView.findViewById(R.id.datetime);
			holder.avatar = (ImageView) convertView.findViewById(R.id.icon);
			View cb = convertView.findViewById(R.id.item_cb);
			// Only some row layouts have the selection box; it is hidden when present.
			if (cb != null) {
				cb.setVisibility(View.GONE);
			}
			convertView.setTag(layout, holder);
		}
		holder.avatar.setBackgroundResource(R.drawable.login_default_avatar_offline);
		// Your own avatar is hidden when the show_my_head preference is off; the preference
		// defaults to shown.
		if (come == 1 && !PreferenceUtils.getPrefBoolean(mContext, "show_my_head", true)) {
			holder.avatar.setVisibility(View.GONE);
		}
		holder.content.setText(XMPPHelper.convertNormalStringToSpannableString(mContext, message, false));
		holder.time.setText(TimeUtil.getChatTime(date));
		return convertView;
	}
}
