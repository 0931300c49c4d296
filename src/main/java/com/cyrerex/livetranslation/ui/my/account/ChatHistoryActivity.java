/*
 * Lists the IM conversations stored for the logged-in user and opens one on tap. onCreate takes
 * the user's bare JID from the XMPP connection and binds an adapter to the list field. onResume
 * refills that list from ChatListDBHelper each time the screen returns, so chats started elsewhere
 * show up. onItemClick hands the chosen peer to ChatActivity. The helper's database is closed in
 * onDestroy, so it must not be used after that.
 */
package com.cyrerex.livetranslation.ui.my.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.ChatMsgAdapter;
import com.cyrerex.livetranslation.data.ChatListDBHelper;
import com.cyrerex.livetranslation.data.ChatListModel;
import com.cyrerex.livetranslation.im.ChatActivity;
import com.cyrerex.livetranslation.util.T;

import java.util.ArrayList;

/**
 * 文字聊天记录：当前IM用户聊过的人（最近的在前），点击进入聊天。
 * 聊天列表里 jid 与 avatar 相同，myAvatar 为自己的 JID。
 */
public class ChatHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ChatListDBHelper dbHelper;
	private ArrayList<ChatListModel> list = new ArrayList<ChatListModel>();
	private ChatMsgAdapter adapter;
	/**
	 * Stays empty when no XMPP user is available, and getChats is then queried with an empty
	 * string.
	 */
	private String myAvatar = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_history_page);
		super.initNav(this, "文字聊天记录");
		if (LiveApplication.xmpp != null && LiveApplication.xmpp.getUser() != null) {
			// Keeps only the part before the first slash, so "alice@host/res" becomes "alice@host"
			// and the resource is dropped.
			myAvatar = LiveApplication.xmpp.getUser().split("/")[0];
		} else {
			T.showShort(this, "咨询服务用户验证失败，请重新登录");
		}
		dbHelper = new ChatListDBHelper(this);
		// The adapter holds this same list instance, which is why onResume clears and refills it
		// in place instead of replacing it.
		adapter = new ChatMsgAdapter(this, list);
		ListView listView = (ListView) findViewById(R.id.chat_history_list);
		listView.setEmptyView(findViewById(R.id.chat_history_empty));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the application-wide new-message flag, since the user is now looking at the chat
		// list.
		LiveApplication.hasNewMsg = false;
		list.clear();
		list.addAll(dbHelper.getChats(myAvatar));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String jid = list.get(position).getAvatar();
		Intent it = new Intent(this, ChatActivity.class);
		it.putExtra("jid", jid);
		it.putExtra("avatar", jid);
		it.putExtra("myAvatar", myAvatar);
		startActivity(it);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbHelper.closeDB();
	}
}
