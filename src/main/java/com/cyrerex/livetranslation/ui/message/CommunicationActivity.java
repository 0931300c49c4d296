/*
 * Shows a two-row menu that leads to the text and voice chat-record screens, plus a top message
 * icon that opens the message list. A user with no user model is sent to login first. onCreate
 * fills two parallel lists, one of row labels and one of target activity classes, and the tapped
 * row position picks the class. Each resume rebuilds the adapter and, when a user cookie exists,
 * asks the server for an unread-message count. OnMessageResponse handles the reply by setting the
 * shared LiveApplication.hasUnreadMail flag and swapping the icon. The back key either returns to
 * the tab index as a fresh task or, on a double press, exits.
 */
package com.cyrerex.livetranslation.ui.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.ConstantsClazz;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.ui.general.LoginActivity;
import com.cyrerex.livetranslation.ui.my.account.ChatHistoryActivity;
import com.cyrerex.livetranslation.ui.my.account.VoiceChatRecordsActivity;
import com.cyrerex.livetranslation.ui.start.TabIndexActivity;
import com.cyrerex.livetranslation.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunicationActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,BusinessResponse {

	private static final String TAG = ">>>>>CommunicationActivity<<<<<";
	private ImageView mMsgBtn;

	private ListView mListView;
	/**
	 * Row labels; index i here pairs with index i in mChatItemsClass, so the two lists must be
	 * filled in step.
	 */
	private List<String> mChatItems = new ArrayList<String>();
	/**
	 * Target screen for each row, in the same order as mChatItems; onItemClick indexes it by row
	 * position.
	 */
	private List<Class<?>> mChatItemsClass = new ArrayList<Class<?>>();
	/**
	 * Created in initListener, which onCreate runs before the first onResume, so getUnreadMailNum
	 * always finds it set.
	 */
	private LoginModel dataModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.communication_layout);
		PushManager.getInstance().initialize(this.getApplicationContext());
		// initData must run before setAdapter so the adapter gets both rows.
		initData();
		initView();
		initListener();
		setAdapter();
	}

	@Override
	protected void onResume() {
        super.onResume();
        setAdapter(); // rows made anew show the new-chat dot as it is now
        getUnreadMailNum();
	}
	
	private void initData() {
		// Order matters: text records becomes row 0, which the adapter draws with the text icon
		// and the new-chat dot, and voice records becomes row 1.
		mChatItems.add(getString(R.string.communication_text_chat_records_str));
		mChatItemsClass.add(ChatHistoryActivity.class);
		mChatItems
				.add(getString(R.string.communication_voice_chat_records_str));
		mChatItemsClass.add(VoiceChatRecordsActivity.class);
	}

	//获取是否有新消息
	private void getUnreadMailNum(){
		// A null or empty cookie sends no request, so a logged-out user keeps whatever icon was
		// last set.
		String user=getLApp().getUserCookie();
		if(user==null||"".equals(user))
    		return;
		String url="https://www.service.example/index.php?flow=api&ac=getMessageNoreadNum";
		Map<String,String> params=new HashMap<String,String>();
		params.put("user", user);
		// The reply comes back through OnMessageResponse, which matches it by this same URL.
		dataModel.doLoginAction(url, params);
	}
	
	private void initView() {
		mMsgBtn = (ImageView) findViewById(R.id.top_msg_icon);
		mListView = (ListView) findViewById(R.id.records_list);
	}

	private void initListener() {
		mMsgBtn.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		 dataModel=new LoginModel(this);
	     dataModel.addResponseListener(this);
	}

	private void setAdapter() {
		// A new adapter on each call instead of notifying the old one, so getView inflates fresh
		// rows and reads hasNewMsg again.
		CommunicationChatRecordsAdapter adapter = new CommunicationChatRecordsAdapter(
				this, R.layout.demand_classes_item1, mChatItems);
		mListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_msg_icon:
			// Both the icon and the rows gate on the user model, not on the cookie.
			if (LiveApplication.INSTANCE.getUserModel()==null) {
				Intent it = new Intent(this, LoginActivity.class);
				startActivity(it);
				return;
			} 
			
    		Intent it = new Intent(this, MessageActivity.class);
    		startActivity(it);
			
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		if (LiveApplication.INSTANCE.getUserModel()==null) {
			Intent it = new Intent(this, LoginActivity.class);
			startActivity(it);
			return;
		}
		
		// Position 0 opens ChatHistoryActivity and position 1 opens VoiceChatRecordsActivity.
		startActivity(new Intent(this, mChatItemsClass.get(position)));

	}
	
	class CommunicationChatRecordsAdapter extends ArrayAdapter<String> {

		public CommunicationChatRecordsAdapter(Context context, int resource,
				List<String> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.demand_classes_item1,
						null);
				holder = new ViewHolder();
				holder.mCategoryName = (TextView) convertView
						.findViewById(R.id.category_name);
				holder.cateImg = (ImageView) convertView
						.findViewById(R.id.cate_img);
				holder.is_read=(ImageView) convertView
						.findViewById(R.id.is_read);
				// Visibility of the dot is decided only when a row is first inflated; a recycled
				// view keeps what it had.
				holder.is_read.setVisibility(View.GONE);
				if (position == 0 && LiveApplication.hasNewMsg)
					holder.is_read.setVisibility(View.VISIBLE);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The icon is set on every call, recycled rows included: row 0 gets the text icon and
			// every other row the voice icon.
			if(position==0){
				holder.cateImg.setBackgroundResource(R.drawable.textmsg);
			}else{
				holder.cateImg.setBackgroundResource(R.drawable.voicemsg);
			}
			String bean = getItem(position);
			holder.mCategoryName.setText(bean);
			return convertView;
		}

		class ViewHolder {
			TextView mCategoryName;
			ImageView cateImg;
			ImageView is_read;
		}

	}
	
	/**
	 * Time in ms of the last back press that showed the exit hint; 0 until the first press.
	 */
	private long exitTime = 0;
	
	@SuppressLint("InlinedApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		String isQuit = getIntent().getStringExtra("isQuit");
		// An "isQuit" extra of "n" turns back into a jump to TabIndexActivity in a new, cleared
		// task.
		if (keyCode == KeyEvent.KEYCODE_BACK && isQuit != null && "n".equals(isQuit)) {
			Intent it = new Intent(this, TabIndexActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(it);
			return true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				// Two-second double-press window: a first press at t=10000 stores exitTime=10000;
				// a second press at 11500 gives 1500, not over 2000, so the app exits, while one
				// at 12500 gives 2500 and only shows the hint again.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					T.showShort(CommunicationActivity.this, "再按一次退出程序");
					exitTime = System.currentTimeMillis();
				} else {
					// Before the process is killed, the in-memory login is cleared, the stored
					// password is emptied, the host is reset to UrlProperty.IM_HOST and
					// FIRST_LOGIN is set.
					ConstantsClazz.isCheckUpdate = true;
					//清空COOKIE
					LiveApplication.INSTANCE.setUserCookie(null);
					LiveApplication.INSTANCE.setUserModel(null);
					LiveApplication.getSp().edit().putString("C_S_PASSWORD", "").putString("C_S_HOST", com.cyrerex.livetranslation.net.UrlProperty.IM_HOST).putString("FIRST_LOGIN", "ok").commit();
					System.exit(0);
				}
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		STATUS sta = STATUS.fromJson(jo);
		//获取消息是否有新，并设置消息图标
		if(url.equals("https://www.service.example/index.php?flow=api&ac=getMessageNoreadNum")){
			if(sta.result==0){
				String num=sta.data;
				// Data is read as a count string: null, empty or "0" means nothing unread, and any
				// other value, such as "3", sets the flag and shows the unread icon; a non-zero
				// result also clears the flag.
				if(num!=null&&"".equals(num)==false&&"0".equals(num)==false){
					LiveApplication.hasUnreadMail=true;
					mMsgBtn.setImageResource(R.drawable.comm_top_msg_unread_selector);
				}else{
					LiveApplication.hasUnreadMail=false;
					mMsgBtn.setImageResource(R.drawable.communication_top_msg_selector);
				}
			}else{
				LiveApplication.hasUnreadMail=false;
				mMsgBtn.setImageResource(R.drawable.communication_top_msg_selector);
			}
		}
		
	}
}
