/*
 * Lists the stored messages for the partner in the "jid" extra and deletes the ones the user
 * checks. The selection lives in the static map from ChatDeleteAdapter.getIsSelected, keyed by
 * list position. Select-all and invert write that map and keep checkNum as a count. Delete turns
 * each selected position into its ChatProvider _id through the adapter's cursor, removes those
 * rows, and resets every position to false. mAdapter is set only when the background query
 * completes, and all three buttons read it.
 */
package com.cyrerex.livetranslation.im;

import android.content.AsyncQueryHandler;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.ChatDeleteAdapter;
import com.cyrerex.livetranslation.db.ChatProvider;
import com.cyrerex.livetranslation.db.RosterProvider;
import com.cyrerex.livetranslation.util.L;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ChatDeleteActivity extends BaseActivity{
	private String mWithJabberID = null;
	/**
	 * Row count taken when the query completes; logged by the buttons and used for the first
	 * scroll.
	 */
	private int size;
	/**
	 * Count of selected positions: select-all sets it to the row count and invert moves it by one
	 * per flip; delete leaves it unchanged.
	 */
	private int checkNum;
	private ListView mMsgListView;
	private ChatDeleteAdapter mAdapter;
	
	private Button bt_selectall,bt_cancel,btn_delete;
	private ContentObserver mContactObserver = new ContactObserver();
	
	/**
	 * Same columns as the chat screen; the delete button reads _id from them.
	 */
	private static final String[] PROJECTION_FROM = new String[] { "_id",
		"date", "from_me", "jid",
		"message", "read" };

	private static final String[] STATUS_QUERY = new String[] { "status_mode",
		"status_message" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_delete);
		//推送SDK初始化
		PushManager.getInstance().initialize(this.getApplicationContext()); 
		initData();
		initView();
		// initView has already run, so onQueryComplete finds mMsgListView.
		setChatWindowAdapter();
		getContentResolver().registerContentObserver(
				RosterProvider.CONTENT_URI, true, mContactObserver);
		initComp();
	}
	
	private void initComp(){
		bt_selectall = (Button) findViewById(R.id.bt_selectall);
		bt_cancel = (Button) findViewById(R.id.bt_cancleselectall);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		bt_selectall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Marks every current position, e.g. 5 rows put keys 0 to 4 as true and set
				// checkNum to 5.
				for (int i = 0; i < mAdapter.getCount(); i++) {
					ChatDeleteAdapter.getIsSelected().put(i, true);
				}
				checkNum = mAdapter.getCount();
				dataChanged();
			}
		});
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println(" 反选 "+size);
				// This button inverts each position's selection and moves checkNum by one per
				// flip. A position without an entry counts as not selected.
				for (int i = 0; i < mAdapter.getCount(); i++) {
					if (Boolean.TRUE.equals(ChatDeleteAdapter.getIsSelected().get(i))) {
						ChatDeleteAdapter.getIsSelected().put(i, false);
						checkNum--;
					} else {
						ChatDeleteAdapter.getIsSelected().put(i, true);
						checkNum++;
					}
				}
				dataChanged();
			}
		});
		btn_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println(" 删除 "+size);
				// Builds text such as " Pos[2] = 17," for each deleted row.
				String deletedRows="";
				HashMap<Integer, Boolean> isSelected;  
				isSelected = ChatDeleteAdapter.getIsSelected();  
				Set<Entry<Integer, Boolean>> all = isSelected.entrySet();  
				Iterator<Map.Entry<Integer, Boolean>> it = all.iterator();  
				while (it.hasNext()) {  
					Map.Entry<Integer, Boolean> bean = it  
							.next();  
					// Every true entry's key is a list position; false entries are skipped.
					if (bean.getValue()) {  
						// The item at that position is read as a Cursor, and its _id column gives
						// the row to delete.
						Cursor cursor = (Cursor) mAdapter.getItem(bean.getKey());  
						int _id = cursor.getInt(cursor  
								.getColumnIndex("_id"));  
						deletedRows = deletedRows + " Pos[" + bean.getKey() + "] = " + _id + ",";  
						// One provider delete per selected position.
						deleteData(_id);
					}  
				} 
				// All positions go back to false so the next selection starts empty.
				for (int i = 0; i < mAdapter.getCount(); i++) {
					ChatDeleteAdapter.getIsSelected().put(i, false);
				}
				updateContactStatus();
				dataChanged();
			}
		});
	}
	 public void deleteData(int index){
 	    // Deletes by primary key; del is the number of rows removed, 0 if that id no longer
 	    // exists.
 	    int del= getContentResolver().delete(ChatProvider.CONTENT_URI,  
 				"_id = ? ", new String[] { index  
 						+ "" });
 	    System.out.println("---del---->"+del);
	 }
	 
	 @Override
	 protected void onResume() {
	  super.onResume();
	  // Rereads the partner's roster status each time the screen returns.
	  updateContactStatus();
	 }
	 
	 @Override
	 protected void onPause() {
	  super.onPause();
	 }
	 
	 /**
	  * Logs the partner's roster status only when exactly one row matches; the cursor is closed
	  * either way.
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
	  super.onDestroy();
	  getContentResolver().unregisterContentObserver(mContactObserver);
	 }
	 
	private void initData(){
		// Lowercased like the chat screen, so the "jid = ?" query matches the stored rows.
		mWithJabberID  = this.getIntent().getStringExtra("jid").toLowerCase();
		System.out.println("-- jid = "+mWithJabberID);
	}
	private void dataChanged(){
		mAdapter.notifyDataSetChanged();
	}
	/**
	 * 设置消息适配器
	 */
	private void setChatWindowAdapter() {
		String selection = "jid = ?";
		new AsyncQueryHandler(getContentResolver()) {
			@Override
			protected void onQueryComplete(int token, Object cookie,final Cursor cursor) {
				mAdapter = new ChatDeleteAdapter(ChatDeleteActivity.this, cursor, PROJECTION_FROM);
				size = mAdapter.getCount();
				mMsgListView.setAdapter(mAdapter);
				// Scrolls to the last stored message.
				mMsgListView.setSelection(size - 1);
			}
		}.startQuery(0, null, ChatProvider.CONTENT_URI, PROJECTION_FROM,selection, new String[] { mWithJabberID }, null);
	}
	private void initView(){
		mMsgListView = (ListView) this.findViewById(R.id.msg_listView);
	}
	public void onClkClose(View v){
		this.finish();
	}
	
	// 内部类ContactObserver
	private class ContactObserver extends ContentObserver {
		public ContactObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			L.d("ContactObserver.onChange: " + selfChange);
			updateContactStatus();
		}
	}

}
