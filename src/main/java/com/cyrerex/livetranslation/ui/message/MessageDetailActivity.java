/*
 * Shows one message passed in by MessageActivity and lets the user delete it or reply to its
 * sender. The message arrives as a serialized MessageModel under the bundle "message" and the key
 * "msg1". A blank or "admin" username is shown as a system message and hides the reply controls.
 * Delete posts to the server, and the response handler closes the screen on success, after which
 * MessageActivity's onResume reloads its list.
 */
package com.cyrerex.livetranslation.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.MessageModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.util.Constants;
import com.cyrerex.livetranslation.util.StringUtils;
import com.cyrerex.livetranslation.util.T;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailActivity extends BaseActivity implements
		BusinessResponse {
	private TextView msg_content, msg_time,send_user;
	private MessageModel mm;
	private LoginModel loginModel;
	private LinearLayout reply_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail);
		PushManager.getInstance().initialize(this.getApplicationContext());
		// Requires the bundle that MessageActivity puts under "message"; without it, this line
		// throws.
		mm = (MessageModel) getIntent().getBundleExtra("message").get("msg1");
		send_user = (TextView) findViewById(R.id.msg_send_user);
		msg_time = (TextView) findViewById(R.id.msg_txt);
		msg_content = (TextView) findViewById(R.id.msg_content);
		reply_layout=(LinearLayout)findViewById(R.id.reply_layout);
		send_user.setText(mm.username);
		// System messages cannot be replied to, so the reply layout is hidden.
		if(StringUtils.isBlank(mm.username)
				||mm.username.equals("admin")){
			send_user.setText("系统");
			reply_layout.setVisibility(View.GONE);
		}
		msg_time.setText(mm.addtime);
		// HTML content is reduced to plain text before display: tags are dropped and entities
		// decoded.
		msg_content.setText(Html.fromHtml(mm.content).toString());
		loginModel = new LoginModel(this);
		loginModel.addResponseListener(this);
	}

	public void onClickDelete(View v) {
		// Falls back to Constants.test_UID when no user model is set; the cookie is added to the
		// request separately.
		String user_id = Constants.test_UID;
		if (getLApp().getUserModel() != null) {
			user_id = getLApp().getUserModel().user_id;
		}
		String url = "https://www.service.example/index.php?flow=api&ac=delete_message";
		Map<String,String> params=Request.getDeleteMessage(mm.id,user_id);
		
		params.put("user", getLApp().getUserCookie());
		loginModel.doLoginAction(url, params);
	}


	//处理“回复”按钮
	public void onClickReply(View v){
		Intent it = new Intent(this, MessageAddActivity.class);
		// The reply target is this message's username, which MessageAddActivity reads as
		// recept_username.
		it.putExtra("recept_username", mm.username);
		startActivity(it);
	}
	
	public void onClkFinish(View v) {
		this.finish();
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		STATUS sta = STATUS.fromJson(jo);
		// Only the delete request reports here: success shows the server's message and closes the
		// screen, and failure shows the code and message and stays.
		if (sta.result == 0) {
			T.showShort(this, sta.message);
			this.finish();
		} else {
			T.showShort(this, "失败,原因：" + sta.result + "." + sta.message);
		}
	}

	@Override
	public LiveApplication getLApp() {
		return ((LiveApplication) super.getApplication());
	}
}
