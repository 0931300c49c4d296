/*
 * Shows and sends a one-to-one chat with the partner whose JID arrives in the "jid" intent extra.
 * onCreate reads the extras and records the conversation in the chat-list table. It then loads
 * that JID's rows from ChatProvider into ChatAdapter off the UI thread, and adds
 * ChatManagerListenerEx to the shared XMPP connection so the partner's incoming messages are
 * written to ChatProvider. Sending saves the text in two stores, clears the input, and hands the
 * text to doTask under FLAG_SEND, which sends it through the Smack Chat; taskDone then refreshes
 * the adapter. The lowercased JID in mWithJabberID is the key for every query, insert and outgoing
 * message.
 */
package com.cyrerex.livetranslation.im;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.igexin.sdk.PushManager;
import com.kim.core.ALog;
import com.kim.model.C_Message;
import com.kim.t.msg.KMsgT;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.ChatAdapter;
import com.cyrerex.livetranslation.data.ChatListDBHelper;
import com.cyrerex.livetranslation.data.ChatListModel;
import com.cyrerex.livetranslation.db.ChatProvider;
import com.cyrerex.livetranslation.db.RosterProvider;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.util.L;
import com.cyrerex.livetranslation.util.T;
import com.umeng.analytics.MobclickAgent;
import com.way.xlistview.MsgListView;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends KMsgT implements View.OnTouchListener,View.OnClickListener,MsgListView.IXListViewListener,BusinessResponse{
	public static final String INTENT_EXTRA_USERNAME = ChatActivity.class.getName()	+ ".username";

	/**
	 * Task flag that doTask sends a chat message for; any other flag is passed on to KMsgT's
	 * doTask.
	 */
	static final int FLAG_SEND = 1;

	/**
	 * Lowercased partner JID, filled by initData before anything else reads it; it is the jid key
	 * for the adapter query, every stored row and the roster lookup.
	 */
	private String mWithJabberID = null;
	
	private EditText mChatEditText;
	private MsgListView mMsgListView;
	// -----------------
	private Chat chat;
	/**
	 * Added to the shared connection in onCreate and removed from it in onDestroy.
	 */
	private ChatManagerListenerEx chatListener;
	private LoginModel loginModel;
	private ImageButton	imgBtnAdd;
	private ViewGroup 	layoutAdd;
	private String avatar;
	private ChatListDBHelper dbHelper;
	
	private String myAvatar;
	private int mCurrentPage = 0;
	private InputMethodManager mInputMethodManager;
	/**
	 * Read once in initView; the Back-key handler compares its softInputMode with
	 * SOFT_INPUT_STATE_VISIBLE.
	 */
	private WindowManager.LayoutParams mWindowNanagerParams;
	/**
	 * Only the Back-key handler here clears it; while it is true, Back pressed in the input field
	 * is consumed.
	 */
	private boolean mIsFaceShow = false;
	private TextView naviBar;
	

	private ContentResolver mContentResolver;

	/**
	 * Built with the activity so the same instance is registered in onCreate and unregistered in
	 * onDestroy.
	 */
	private ContentObserver mContactObserver = new ContactObserver();
	
	private ChatAdapter cAdapter;

	/**
	 * Used both as the query projection and as the column list handed to ChatAdapter, so the
	 * adapter sees the columns in this order.
	 */
	private static final String[] PROJECTION_FROM = new String[] { "_id",
		"date", "from_me", "jid",
		"message", "read" };

	/**
	 * The two roster columns updateContactStatus reads.
	 */
	private static final String[] STATUS_QUERY = new String[] { "status_mode",
		"status_message" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_i);
		//推送SDK初始化
		PushManager.getInstance().initialize(this.getApplicationContext()); 
		imgBtnAdd = (ImageButton) this.findViewById(R.id.imgBtn_add);
		naviBar = (TextView) this.findViewById(R.id.navigationbar_title);
		layoutAdd = (ViewGroup) this.findViewById(R.id.layout_add);
		
		// Must run before the title is set, because it fills mWithJabberID.
		initData();
		if(mWithJabberID != null && !"".equals(mWithJabberID)){
			// Title is the JID's part before the first '@', e.g. "user1@host" shows "user1".
			naviBar.setText(""+(mWithJabberID.split("@")[0]));
		}else{
			naviBar.setText("聊天");
		}
		// Runs before setChatWindowAdapter because onQueryComplete sets the adapter on
		// mMsgListView.
		initView();
		setChatWindowAdapter();
		setupFnAdd();
		
		// With notifyForDescendants set to true, changes to URIs below the roster URI also reach
		// ContactObserver.
		getContentResolver().registerContentObserver(RosterProvider.CONTENT_URI, true,mContactObserver);
		mContentResolver = getContentResolver();
		chatListener = new ChatManagerListenerEx();
		// The Smack Chat for this JID that doTask sends through.
		chat = LiveApplication.getChat(mWithJabberID);
		// The listener takes the partner's messages from the connection: Smack 3.2.1 gives a message
		// to the chat made first for its sender's JID, not always this screen's. onDestroy removes it;
		// otherwise it would keep storing messages after this screen has finished.
		LiveApplication.xmpp.addPacketListener(chatListener, new MessageTypeFilter(Message.Type.chat));
		
		
		loginModel = new LoginModel(this);
		// Web responses from LoginModel come back to OnMessageResponse through this listener.
		loginModel.addResponseListener(this);
		// chatPartner holds the partner from here until onDestroy.
		LiveApplication.chatPartner =mWithJabberID;
	} 
	
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo,AjaxStatus status) throws JSONException {
		// A result of 0 stays silent; any other result is shown as a short toast, e.g. result 3
		// with message "x" shows "Failed-3.x".
		STATUS sta = STATUS.fromJson(jo);
		if (sta.result != 0) {
			T.showShort(this, "Failed-" + sta.result + "." + sta.message);
		}
	}
	
	private void setupFnAdd(){
		imgBtnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only GONE counts as hidden, so a panel that is VISIBLE or INVISIBLE becomes
				// GONE.
				layoutAdd.setVisibility( layoutAdd.getVisibility()==View.GONE? View.VISIBLE : View.GONE);
			}
		});
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	

	/**
	 * Looks up the partner's roster row by JID and only logs its status. A count other than one
	 * logs nothing, and the cursor is closed whether or not a row matched.
	 */
	private void updateContactStatus() {
		Cursor cursor = getContentResolver().query(RosterProvider.CONTENT_URI,
				STATUS_QUERY, "jid = ?",
				new String[] { mWithJabberID }, null);

		final int MODE_IDX = cursor
				.getColumnIndex("status_mode");
		final int MSG_IDX = cursor
				.getColumnIndex("status_message");
		
		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			int status_mode = cursor.getInt(MODE_IDX);
			String status_message = cursor.getString(MSG_IDX);
			L.d("contact status changed: " + status_mode + " " + status_message);
		}
		cursor.close();
	}

	@Override
	protected void onDestroy() {
		// Clears the partner and closes the chat-list helper, then detaches the packet listener
		// and roster observer added in onCreate.
		super.onDestroy();
		LiveApplication.chatPartner =null;
		if(dbHelper!=null){
			dbHelper.closeDB();
		}
		if(chatListener!=null){
			LiveApplication.xmpp.removePacketListener(chatListener);
		}
		getContentResolver().unregisterContentObserver(mContactObserver);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	private void initData() {
		Intent it = getIntent();
		// Requires the "jid" extra; lowercasing makes the stored key and the later "jid = ?"
		// queries agree whatever case the caller used.
		mWithJabberID = it.getStringExtra("jid").toLowerCase();
		avatar = it.getStringExtra("avatar");
		myAvatar = it.getStringExtra("myAvatar");
		
		dbHelper = new ChatListDBHelper(this);
		// A result of -1 means no row yet: a new chat-list row is inserted. Any other id only gets
		// its time refreshed, so reopening a chat does not add a second row.
		int id = dbHelper.ifHasSameData(mWithJabberID, avatar, myAvatar);
		if(id!=-1){
			String date = System.currentTimeMillis()+"";
			dbHelper.updateChatTime(String.valueOf(id), date);
		}else{
			ChatListModel c = new ChatListModel(mWithJabberID,avatar,myAvatar,System.currentTimeMillis()+"");
			dbHelper.insert(c);
			Log.d("debug", "给我留言-添加ChatList成功.");
		}
	}

	/**
	 * Loads this partner's stored messages through AsyncQueryHandler with token 0, a null cookie
	 * and no sort order, so rows come in the provider's default order.
	 */
	private void setChatWindowAdapter() {
		String selection = "jid = ?";
		// The query runs off the UI thread, so cAdapter stays null until onQueryComplete. taskDone
		// calls into cAdapter; the cursor shows what the incoming-message listener stores by itself.
		new AsyncQueryHandler(getContentResolver()) {
			@Override
			protected void onQueryComplete(int token, Object cookie,final Cursor cursor) {
				cAdapter = new ChatAdapter(ChatActivity.this, cursor, PROJECTION_FROM,myAvatar,avatar);
				mMsgListView.setAdapter(cAdapter);
				// Scrolls to the newest row, the last in the cursor.
				mMsgListView.setSelection(cAdapter.getCount() - 1);
			}
		}.startQuery(0, null, ChatProvider.CONTENT_URI, PROJECTION_FROM,selection, new String[] { mWithJabberID }, null);
	}
	private void initView(){
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mWindowNanagerParams = getWindow().getAttributes();
		mMsgListView = (MsgListView) this.findViewById(R.id.msg_listView);
		mMsgListView.setOnTouchListener(this);
		// Pull-up loading is off; pull-to-refresh stays on, and onRefresh only stops it.
		mMsgListView.setPullLoadEnable(false);
		mMsgListView.setXListViewListener(this);

		mChatEditText = (EditText) this.findViewById(R.id.input);
		mChatEditText.setOnTouchListener(this);
		mChatEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is consumed only when the soft-input mode is SOFT_INPUT_STATE_VISIBLE or
				// mIsFaceShow is set, and then it only clears mIsFaceShow; otherwise returning
				// false lets normal Back handling run.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (mWindowNanagerParams.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
							|| mIsFaceShow) {
						mIsFaceShow = false;
						return true;
					}
				}
				return false;
			}
		});
		
		mChatEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	//删除
	public void onClickDelete(View v){
		// Forwards the three extras this screen received, so the delete screen queries the same
		// lowercased JID.
		Intent it = new Intent(this,ChatDeleteActivity.class);
		it.putExtra("jid", mWithJabberID);
		it.putExtra("avatar", avatar);
		it.putExtra("myAvatar", myAvatar);
		this.startActivity(it);
	}
	//关闭
	public void onClickClose(View v){
		this.finish();
	}
	
	@Override
	public void onRefresh() {
		// There is nothing to reload, so this ends the pull-to-refresh animation at once.
		mMsgListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
	}

	public void onClickSend(View v){
		this.sendMessageIfNotNull();
		
	}
	/**
	 * 发送消息的函数 带EditText的
	 */
	private void sendMessageIfNotNull() {
		// Only length is checked, so whitespace-only text is still sent; empty input does nothing.
		if (mChatEditText.getText().length() >= 1) {
			String chatContext = mChatEditText.getText().toString();
			
			
			C_Message newMsg = new C_Message(chatContext, 0L, 1L, System.currentTimeMillis(),1);
			// The text is saved first through LiveApplication.dbAdapter and then, below, as a
			// ChatProvider row for this JID.
			LiveApplication.dbAdapter.insertMsg(newMsg);
			String toJID = mWithJabberID;
			// This Message is built only to get a packet id for the stored row; the text itself
			// goes out later through chat.sendMessage in doTask.
			Message newMessage = new Message(toJID, Message.Type.chat);
			newMessage.setBody(chatContext);
			// from_me 1 marks an outgoing row, stored with read value 1; incoming rows use 0 and
			// 2.
			addChatMessageToDB(1, toJID, chatContext,
					1, System.currentTimeMillis(),
					newMessage.getPacketID());
			datas.add(newMsg);
			mChatEditText.setText("");

			// The text reaches doTask as params[0] under FLAG_SEND.
			executeWeb(FLAG_SEND,null,chatContext);

		}
	}

	/**
	 * Compares bare JIDs ignoring case, so a sender "U@host/phone" matches a partner "u@host"; a
	 * null on either side never matches.
	 */
	private boolean isFromChatPartner(String from) {
		if (from == null || mWithJabberID == null) {
			return false;
		}
		return bareJid(from).equalsIgnoreCase(bareJid(mWithJabberID));
	}

	private static String bareJid(String jid) {
		int slash = jid.indexOf('/');
		// Cuts at the first '/'; a JID with no slash comes back unchanged.
		return slash >= 0 ? jid.substring(0, slash) : jid;
	}

	/**
	 * Insert a chat message into the database.
	 * 
	 * @param direction
	 *            message sending direction. 0 to me, 1 to somebody else.
	 * @param JID
	 *            user ID/account
	 * @param message
	 **/
	private void addChatMessageToDB(int direction, String JID, String message,int delivery_status, long ts, String packetID) {
		// Keys must match ChatProvider's column names; "pid" holds the packet id.
		ContentValues values = new ContentValues();
		values.put("from_me", direction);
		values.put("jid", JID);
		values.put("message", message);
		values.put("read", delivery_status);
		values.put("date", ts);
		values.put("pid", packetID);
		mContentResolver.insert(ChatProvider.CONTENT_URI, values);
	}

	/**
	 * 开始执行任务
	 */
	@Override
	public Object doTask(int flag, Object... params) throws Exception {
		System.out.println("---------开始发送消息------");
		switch (flag) {
			case FLAG_SEND:
				// A newline is appended to every sent body, e.g. "hi" goes out as "hi\n".
				chat.sendMessage(params[0].toString()+"\n");
				return null;
			default:
				return super.doTask(flag, params);
		}
	}
	/**
	 * 任务完成
	 */
	@Override
	public void taskDone(int flag, Object result) {
		super.taskDone(flag, result);
		// Invalidating and then notifying makes the list rebuild from the adapter's cursor after a
		// send.
		cAdapter.notifyDataSetInvalidated();
		cAdapter.notifyDataSetChanged();
		System.out.println("---------开始发送消息 over------");

	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.getId();
		// Returning false leaves each touch to the view's own handling.
		return false;
	}
	 /**
	  * Receives every chat-type packet on the shared connection, from any sender, so the filtering
	  * happens in processMessage.
	  */
	 public class ChatManagerListenerEx implements PacketListener{
		@Override
		public void processPacket(Packet packet) {
			// The MessageListener is never registered; it is called directly with this screen's
			// Chat and the packet cast to Message.
			new MessageListener() {
				@Override
				public void processMessage(Chat chat, Message message) {
					// Messages without a body are only logged.
					if (message.getBody() == null) {
						ALog.i("empty1 message from %s",
								message.getFrom());
					} else {
						ALog.i("%s say1 [%s] to %s ",
								message.getFrom(), message.getBody(),
								message.getTo());
						// A message is stored only when its recipient contains the logged-in
						// username and its sender's bare JID is this partner.
						if (message.getTo().contains(
								LiveApplication.INSTANCE.getUserModel().username)
								&& isFromChatPartner(message.getFrom())) {
							String body = message.getBody();
							// Bodies containing "pushMessage" are neither stored nor sounded.
							if (body.indexOf("pushMessage") < 0) {
								String chatContext = body;
								String toJID = mWithJabberID;
								Message newMessage = new Message(toJID, Message.Type.chat);
								newMessage.setBody(chatContext);
								// Incoming row: from_me 0, read value 2, keyed by the partner's
								// JID, with a fresh packet id from the throwaway Message.
								addChatMessageToDB(0, toJID, chatContext,2, System.currentTimeMillis(),newMessage.getPacketID());
								LiveApplication.INSTANCE.playSound();
							}
						}
						
					}
				}
			}.processMessage(chat, (Message) packet);
		}
		 
	 }
	// 内部类ContactObserver
	private class ContactObserver extends ContentObserver {

		public ContactObserver() {
			// The Handler is made on the thread that builds the activity, so onChange runs on that
			// thread's looper.
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			L.d("ContactObserver.onChange: " + selfChange);
			updateContactStatus();
		}
	}

	
}
