/*
 * Lists the user's stored voice-call records and switches between a viewing mode and a selection
 * mode for deleting them. The static isShow flag and the adapter's static ids set are shared with
 * VoiceChatRecordsAdapter, so each reload builds a fresh adapter. In viewing mode a tap opens
 * RecordDetailActivity with the other party, a status label and the formatted time; in edit mode
 * taps are ignored here.
 */
package com.cyrerex.livetranslation.ui.my.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.VoiceChatRecordsAdapter;
import com.cyrerex.livetranslation.data.VoiceChatRecordModel;
import com.cyrerex.livetranslation.data.VoiceRecordsDBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 语音聊天记录：当前用户的通话记录，最近的在前。编辑时勾选（VoiceChatRecordsAdapter.ids）后删除。
 */
public class VoiceChatRecordsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/** 0 普通，1 编辑（显示勾选框），由 VoiceChatRecordsAdapter 读取 */
	public static int isShow = 0;
	/**
	 * Indexed by the record's call status, so that value must be 0, 1 or 2.
	 */
	private static final String[] STATUS = { "呼入", "呼出", "未接来电" };
	private VoiceRecordsDBHelper dbHelper;
	private ArrayList<VoiceChatRecordModel> list = new ArrayList<VoiceChatRecordModel>();
	private ListView listView;
	private Button editBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_chat_records_page);
		super.initNav(this, "语音聊天记录");
		// Reset on create because the flag is static and may still be 1 from an earlier visit.
		isShow = 0;
		dbHelper = new VoiceRecordsDBHelper(this);
		editBtn = (Button) findViewById(R.id.voice_edit_btn);
		listView = (ListView) findViewById(R.id.voice_records_list);
		listView.setEmptyView(findViewById(R.id.voice_records_empty));
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	// 新的适配器：勾选状态与已选 id 一并清空
	private void loadData() {
		VoiceChatRecordsAdapter.ids.clear();
		list.clear();
		list.addAll(dbHelper.getRecords(getLApp().getUserModel().username));
		listView.setAdapter(new VoiceChatRecordsAdapter(this, list));
	}

	// 编辑 <-> 删除所选
	public void onClickEdit(View v) {
		if (isShow == 1) {
			// Deletes every selected id and then leaves edit mode; with nothing selected, the
			// press only leaves edit mode.
			for (Integer id : VoiceChatRecordsAdapter.ids) {
				dbHelper.delete(id);
			}
			isShow = 0;
		} else {
			isShow = 1;
		}
		editBtn.setText(isShow == 1 ? "删除" : "编辑");
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isShow == 1)
			return;
		VoiceChatRecordModel r = list.get(position);
		Intent it = new Intent(this, RecordDetailActivity.class);
		// Shows whichever party is not the current user: the callee if the user placed the call,
		// otherwise the caller.
		it.putExtra("name", getLApp().getUserModel().username.equals(r.getCallFrom()) ? r.getCallTo() : r.getCallFrom());
		it.putExtra("status", STATUS[r.getCallStatus()]);
		// callTime is stored as millisecond text; Long.parseLong throws NumberFormatException on a
		// non-numeric value.
		it.putExtra("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Long.parseLong(r.getCallTime())));
		it.putExtra("sipno", r.getCallSipNo());
		startActivity(it);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbHelper.closeDB();
	}
}
