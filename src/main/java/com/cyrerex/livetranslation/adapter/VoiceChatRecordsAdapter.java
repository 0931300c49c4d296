/*
 * Lists voice-call records and gives each row a detail menu for calling back or chatting with the
 * other party. bindData fills a row from a VoiceChatRecordModel, tracks ticked rows in the shared
 * ids list and in choosedItems, and wires the row's right button. That button sends an
 * online-status request through LoginModel, builds a fresh menu view, and shows it in a dialog.
 * OnMessageResponse then restyles the callBtn and msgBtn of the most recently built menu. It
 * relies on initContactMenu having already stored those buttons and callName and callSip.
 */
package com.cyrerex.livetranslation.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.external.cee.CeeBaseAdapter;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.data.VoiceChatRecordModel;
import com.cyrerex.livetranslation.im.ChatActivity;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.ui.general.LoginActivity;
import com.cyrerex.livetranslation.ui.my.account.VoiceChatRecordsActivity;
import com.cyrerex.livetranslation.util.DialogUtil;
import com.cyrerex.livetranslation.util.T;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceChatRecordsAdapter extends CeeBaseAdapter implements BusinessResponse {

	/**
	 * Record ids of ticked rows, static and so shared by every adapter instance; checkbox clicks
	 * add and remove entries here.
	 */
	public static ArrayList<Integer> ids = new ArrayList<Integer>();

	private Context context;
	/**
	 * df1 shows the time of day for calls made today, df2 shows the date for other calls and is
	 * used for the same-day test, and df3 gives the full timestamp shown in the menu.
	 */
	private SimpleDateFormat df1 = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat df2 = new SimpleDateFormat("yy-MM-dd");
	private SimpleDateFormat df3 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Taken once at construction, so rows are judged as "today" against the day the adapter was
	 * created.
	 */
	private Date today = new Date(System.currentTimeMillis());
	/**
	 * Positions of ticked rows, used to restore each checkbox because cell views are reused for
	 * other positions.
	 */
	private ArrayList<Integer> choosedItems = new ArrayList<Integer>();
	/**
	 * A non-null dialog is reused, so every dismissal path sets this to null; otherwise the next
	 * tap would show the dialog holding the previous mMenuView.
	 */
	private Dialog mContactMenuDialog;
	private View mMenuView;
	private Button msgBtn;
	private LoginModel dataModel;
	/**
	 * Copied from the last menu opened so the call-back listener added in OnMessageResponse knows
	 * whom to call.
	 */
	private String callName = "";
	private String callSip = "";
	private Button callBtn = null;
	
	public VoiceChatRecordsAdapter(Context context, ArrayList dataList) {
		super(context, dataList);
		this.context = context;
		dataModel = new LoginModel(context);
		// Registers this adapter so the online-status replies from getImStatus arrive in
		// OnMessageResponse.
		dataModel.addResponseListener(this);
	}

	public class CategoryHolder extends CeeCellHolder {
		public CategoryHolder() {
			super();
		}

		TextView chatUser;
		TextView chatTime;
		TextView chat_type;
		ImageView chatStatus;
		ImageView rightBtn;
		CheckBox cb;
	}

	@Override
	protected CeeCellHolder createCellHolder(View cellView) {
		CategoryHolder holder = new CategoryHolder();
		holder.chatUser = (TextView) cellView.findViewById(R.id.chat_user);
		holder.chatStatus = (ImageView) cellView.findViewById(R.id.chat_status);
		holder.chatTime = (TextView) cellView.findViewById(R.id.chat_time);
		holder.chat_type = (TextView) cellView.findViewById(R.id.chat_type);
		holder.rightBtn = (ImageView) cellView.findViewById(R.id.right_btn);
		holder.cb = (CheckBox) cellView.findViewById(R.id.item_cb);
		return holder;
	}

	@Override
	protected View bindData(int position, View cellView, ViewGroup parent, CeeCellHolder h) {
		VoiceChatRecordModel voiceRecord = (VoiceChatRecordModel) dataList.get(position);
		
		final CategoryHolder holder = (CategoryHolder) h;
		final int cid = voiceRecord.getId();

		String peerName,callStatus;
		
		// The peer is whichever side is not the logged-in user: if the user placed the call,
		// callTo is shown, otherwise callFrom.
		if (LiveApplication.INSTANCE.getUserModel().username.equals(voiceRecord.getCallFrom())) {
			holder.chatUser.setText(voiceRecord.getCallTo());
			peerName = voiceRecord.getCallTo();
		} else {
			holder.chatUser.setText(voiceRecord.getCallFrom());
			peerName = voiceRecord.getCallFrom();
		}
		
		// Status 0, 1 and 2 each pick a label, text colors and icon; any other value only sets the
		// label and leaves colors and icon as the reused view had them.
		switch (voiceRecord.getCallStatus()) {
		case 0://呼入
			callStatus = "呼入";
			holder.chatUser.setTextColor(Color.BLACK);
			holder.chatTime.setTextColor(Color.GRAY);
			holder.chat_type.setTextColor(Color.BLACK);
			holder.chatStatus.setBackgroundResource(R.drawable.call_in);
			break;
		case 1://呼出
			callStatus = "呼出";
			holder.chatUser.setTextColor(Color.BLACK);
			holder.chatTime.setTextColor(Color.GRAY);
			holder.chat_type.setTextColor(Color.BLACK);
			holder.chatStatus.setBackgroundResource(R.drawable.call_out);
			break;
		case 2://未接来电
			callStatus = "未接来电";
			holder.chatUser.setTextColor(Color.RED);
			holder.chatTime.setTextColor(Color.RED);
			holder.chat_type.setTextColor(Color.RED);
			holder.chatStatus.setBackgroundResource(R.drawable.call_miss);
			break;
		default:
			callStatus = "Unknown";
		}
		
		// The call time is held as a string of epoch milliseconds; a non-numeric value throws
		// NumberFormatException here.
		long callTime = Long.parseLong(voiceRecord.getCallTime());
		
		holder.chat_type.setText(callStatus);
		// Comparing the yy-MM-dd strings means a call on the same calendar day as today shows only
		// HH:mm, and any other call shows only the date.
		if (df2.format(today).equals(df2.format(callTime)))
			holder.chatTime.setText(df1.format(callTime));
		else
			holder.chatTime.setText(df2.format(callTime));
		
		final int pos = position;
		
		final String time = df3.format(callTime);
		
		final String sipno = voiceRecord.getCallSipNo();
		
		// The checkbox is made visible only while the activity's isShow flag is 1.
		if (VoiceChatRecordsActivity.isShow == 1) {
			holder.cb.setVisibility(View.VISIBLE);
		}
		
		// Both branches are needed so a reused view does not keep the tick of the row it showed
		// before.
		if (choosedItems.contains(position)) {
			holder.cb.setChecked(true);
		} else {
			holder.cb.setChecked(false);
		}

		holder.cb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (ids != null) {
					if (((CheckBox) v).isChecked()) {
						ids.add(cid);
						choosedItems.add(pos);
					} else {
						if (ids.contains(cid)) {
							// Integer.valueOf forces remove(Object), so the value is removed;
							// remove(int) would treat cid or pos as an index.
							ids.remove(Integer.valueOf(cid));
						}
						if (choosedItems.contains(pos)) {
							choosedItems.remove(Integer.valueOf(pos));
						}
					}
				}
			}
		});
		
		holder.rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The status request goes out before the menu view is built, and the reply writes
				// into the buttons created by initContactMenu.
				getImStatus(peerName);
				initContactMenu(peerName, callStatus, time, sipno);
				showContactBtnMenu();
			}
		});
		
		return cellView;
	}
	
	/**
	 * Posts the peer's username and the current user's cookie. OnMessageResponse recognises the
	 * reply by this exact URL string.
	 */
	private void getImStatus(String name) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", name);
		params.put("user", LiveApplication.INSTANCE.getUserCookie()); 

		String url = "https://www.app-server.example/index.php?flow=api&ac=getUserImOnline";
		dataModel.doLoginAction(url, params);
	}

	@Override
	public View createCellView() {
		View cellView = mInflater.inflate(R.layout.voice_chat_record_list_item, null);
		return cellView;
	}
	
	private void showContactBtnMenu() {
		if (mContactMenuDialog == null) {
			// The cast requires the adapter to have been built with a VoiceChatRecordsActivity as
			// its context.
			mContactMenuDialog = DialogUtil.getMenuDialog((VoiceChatRecordsActivity) context, mMenuView);
		}
		mContactMenuDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mContactMenuDialog = null;
			}
		});
		mContactMenuDialog.show();
	}
	
	/**
	 * Inflates a new menu view on every call and keeps its buttons in fields. callBtn gets no
	 * click listener here, only when the status reply reports the peer online.
	 */
	private void initContactMenu(final String name, String callStatus, String time, final String sipno) {

		mMenuView = mInflater.inflate(R.layout.call_detail, null);
		callBtn = (Button) mMenuView.findViewById(R.id.call_btn);
		msgBtn = (Button) mMenuView.findViewById(R.id.msg_btn);
		callName = name;
		callSip = sipno;
		
		TextView nameTv = (TextView) mMenuView.findViewById(R.id.call_name);
		TextView statusTv = (TextView) mMenuView.findViewById(R.id.call_status);
		TextView timeTv = (TextView) mMenuView.findViewById(R.id.call_time);
		ImageView status_img = (ImageView) mMenuView.findViewById(R.id.status_img);
		
		nameTv.setText(name);
		statusTv.setText(callStatus);
		timeTv.setText(time);
		
		statusTv.setTextColor(Color.GRAY);
		// The icon is chosen by matching the label text that bindData produced; "Unknown" sets no
		// icon and keeps gray text.
		if ("呼入".equals(callStatus)) {
			status_img.setBackgroundResource(R.drawable.call_in);
		} else if ("呼出".equals(callStatus)) {
			status_img.setBackgroundResource(R.drawable.call_out);
		} else if ("未接来电".equals(callStatus)) {
			statusTv.setTextColor(Color.RED);
			status_img.setBackgroundResource(R.drawable.call_miss);
		}

		msgBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mContactMenuDialog != null && mContactMenuDialog.isShowing()) {
					mContactMenuDialog.dismiss();
					mContactMenuDialog = null;
				}
				// No user model means not logged in, so the login screen opens instead; chatting
				// with oneself is refused with a toast.
				if (LiveApplication.INSTANCE.getUserModel() == null) {
					//没有登录
					Intent it = new Intent(context,LoginActivity.class);
					context.startActivity(it);
				} else if (name.equals(LiveApplication.INSTANCE.getUserModel().username)){
					//不能跟自己通话
					Toast.makeText(context, "不能和自己通话！", Toast.LENGTH_SHORT).show();
				} else {
					Intent it = new Intent(context,ChatActivity.class);
					
					// The peer's name plus a fixed host forms the chat JID, passed as both jid and
					// avatar.
					String jid= name + "@"+"203.0.113.10";
					//开始聊天。
					it.putExtra("jid",jid);
					it.putExtra("avatar",jid);
					XMPPConnection connection = LiveApplication.xmpp;
					if (connection != null) {
						// Drops the resource part of the own XMPP user, e.g. "me@host/res" becomes
						// "me@host".
						String myAvatar = connection.getUser().split("/")[0];
						it.putExtra("myAvatar",myAvatar);
						context.startActivity(it);
					} else {
						//提示用户重新登录
						T.showShort(context, "咨询服务用户验证失败，请重新登录");
					}
				}
			}
		});
		
		Button cancelBtn = (Button) mMenuView.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mContactMenuDialog != null && mContactMenuDialog.isShowing()) {
					mContactMenuDialog.dismiss();
					mContactMenuDialog = null;
				}
			}
		});
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		STATUS sta = STATUS.fromJson(jo);
		if (sta.result == 0){
			if ("https://www.app-server.example/index.php?flow=api&ac=getUserImOnline".equals(url)){
				if(Integer.parseInt(sta.data)>0){
					callBtn.setText("语音回拨");
					callBtn.setTextSize(18);
					callBtn.setTextColor(Color.RED);
					
					msgBtn.setText("文字聊天");
					
					callBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (mContactMenuDialog != null && mContactMenuDialog.isShowing()) {
								mContactMenuDialog.dismiss();
								mContactMenuDialog = null;
							}
							if (LiveApplication.INSTANCE.getUserModel() == null) {
								//没有登录
								Intent it = new Intent(context,LoginActivity.class);
								context.startActivity(it);
							} else if (callName.equals(LiveApplication.INSTANCE.getUserModel().username)){
								//不能跟自己通话
								Toast.makeText(context, "不能和自己通话！", Toast.LENGTH_SHORT).show();
							} else {
								String num = callSip;
								// Sets the global call target and both parties before the call
								// starts.
								LiveApplication.toJID = callName + "@"+"203.0.113.10";
								LiveApplication.INSTANCE.call_from = LiveApplication.INSTANCE.getUserModel().username;
								LiveApplication.INSTANCE.call_to = callName;
								// Strips a "sip:" scheme, e.g. "sip:1001" splits into "sip" and
								// "1001", and the fixed host is then appended. The raw callSip is
								// passed alongside.
								if(num != null && num.contains("sip:")){
									String[] arr = num.split(":");
									num = arr[1];
								}
								
								num = num + "@"+"203.0.113.10";
								LiveApplication.INSTANCE.callManager.newOutgoingCall(num, callSip, 1, "");
							}
						}
					});
				}else{
					callBtn.setText("对方暂不在线，您可以给TA留言");
					callBtn.setTextSize(13);
					callBtn.setTextColor(context.getResources().getColor(R.color.lightGrey));
					msgBtn.setText("文字留言");
				}
			}
		}else{
			callBtn.setText("对方暂不在线，您可以给TA留言");
			callBtn.setTextSize(13);
			callBtn.setTextColor(context.getResources().getColor(R.color.lightGrey));
			msgBtn.setText("文字留言");
		}
	}

}
