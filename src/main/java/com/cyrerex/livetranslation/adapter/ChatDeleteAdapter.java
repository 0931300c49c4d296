/*
 * Shows chat messages from a database cursor as rows with a checkbox, so the user can mark
 * messages to delete. getView reads each message's columns at its position and picks the
 * right-hand or left-hand layout from from_me. It reuses a cached holder only when the cell was
 * built for the same direction. Checkbox state is kept in a static map from position to Boolean,
 * shared by all instances. The constructor resets it, clicks write to it, and callers read or
 * replace it through the static accessors.
 */
package com.cyrerex.livetranslation.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.util.PreferenceUtils;
import com.cyrerex.livetranslation.util.TimeUtil;
import com.cyrerex.livetranslation.util.XMPPHelper;

import java.util.HashMap;

@SuppressWarnings("deprecation")
public class ChatDeleteAdapter extends SimpleCursorAdapter {
	public static class ViewHolder {
		TextView content, time;
		ImageView avatar;
		public CheckBox cb;
	}

	private static final int DELAY_NEWMSG = 2000;

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Keyed by list position, not message id, so entries only stay valid while the cursor's order
	 * is unchanged.
	 */
	private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	public ChatDeleteAdapter(Context context, Cursor c, String[] from) {
		// getView is overridden, so the layout id and column mapping passed here are not used to
		// build rows.
		super(context, 0, c, from, null);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		initSelected();

	}

	// 初始化isSelected的数据
	private void initSelected() {
		// Drops what an earlier instance left, then seeds false for every row in the cursor at
		// construction time only; a position without an entry counts as not selected.
		getIsSelected().clear();
		for (int i = 0; i < getCount(); i++) {
			getIsSelected().put(i, false);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Cursor cursor = getCursor();
		cursor.moveToPosition(position);
		long dateMilliseconds = cursor.getLong(cursor.getColumnIndex("date"));
		int _id = cursor.getInt(cursor.getColumnIndex("_id"));
		// The row id is appended to the shown time, e.g. "<chat time>--42".
		String date = TimeUtil.getChatTime(dateMilliseconds) + "--" + _id;
		String message = cursor.getString(cursor.getColumnIndex("message"));
		int come = cursor.getInt(cursor.getColumnIndex("from_me"));

		boolean isFromMe;
		if(come == 1){
			isFromMe =true;
		}
		else{
			isFromMe = false;
		}
		String jid = cursor.getString(cursor.getColumnIndex("jid"));
		int delivery_status = cursor.getInt(cursor.getColumnIndex("read"));
		ViewHolder holder;
		// the view tag key depends on the message direction so left and right layouts are not mixed up
		if (convertView != null && convertView.getTag(2130838151 + come) != null) {
			holder = (ViewHolder) convertView.getTag(2130838151 + come);
		} else {
			if (come == 1) {
				convertView = mInflater.inflate(R.layout.chat_item_right, null);
			} else {
				convertView = mInflater.inflate(R.layout.chat_item_left, null);
			}
			holder = buildHolder(convertView);
			convertView.setTag(2130838151 + come, holder);
			convertView.setTag(R.string.app_name, 2130838151 + come);
		}
		
		if(getIsSelected() != null){
			// Boolean.TRUE.equals makes a missing or null entry read as unchecked.
			bindViewData(holder, date, isFromMe, jid, message, delivery_status, Boolean.TRUE.equals(getIsSelected().get(position)));
		}else{
			bindViewData(holder, date, isFromMe, jid, message, delivery_status,false);
		}

		final ViewHolder cbHolder = holder;
		holder.cb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stores the state under the position captured for this bind, replacing the
				// listener from the view's previous row.
				getIsSelected().put(position, cbHolder.cb.isChecked());
			}
		});
		return convertView;

	}

	private void bindViewData(ViewHolder holder, String date, boolean isFromMe, String from, String message, int delivery_status, boolean isChecked) {
		// The avatar always shows the default offline image; no per-user picture is loaded.
		holder.avatar.setBackgroundResource(R.drawable.login_default_avatar_offline);
		// Own messages hide the avatar when the "show_my_head" preference, default true, is off.
		if (isFromMe && ! (PreferenceUtils.getPrefBoolean(mContext, "show_my_head", true))) {
			holder.avatar.setVisibility(View.GONE);
		}
		// The message text is converted to a spannable before display.
		holder.content.setText(XMPPHelper.convertNormalStringToSpannableString(mContext, message, false));
		holder.time.setText(date);
		holder.cb.setChecked(isChecked);
	}

	private ViewHolder buildHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.content = (TextView) convertView.findViewById(R.id.textView2);
		holder.time = (TextView) convertView.findViewById(R.id.datetime);
		holder.avatar = (ImageView) convertView.findViewById(R.id.icon);
		holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
		return holder;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * Replaces the shared map for every instance; a later constructor call clears whatever map is
	 * set then.
	 */
	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		ChatDeleteAdapter.isSelected = isSelected;
	}

}
