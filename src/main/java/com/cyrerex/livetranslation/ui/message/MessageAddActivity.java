/*
 * Composes and sends a text message to the user named by the "recept_username" extra. onClick1
 * rejects empty text, shows a loading dialog and posts the message through loginModel.
 * OnMessageResponse closes the dialog, then finishes the screen on success or keeps it open with
 * the error shown so the user can try again.
 */
package com.cyrerex.livetranslation.ui.message;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.MemberModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.util.Constants;
import com.cyrerex.livetranslation.util.DialogUtil;
import com.cyrerex.livetranslation.util.StringUtils;
import com.cyrerex.livetranslation.util.T;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageAddActivity extends BaseActivity implements
		BusinessResponse {
	private EditText contentEt;
	/**
	 * The recipient comes from the launching intent; MessageDetailActivity passes the username of
	 * the message being replied to.
	 */
	String recept_username;
	String content;
	private Dialog mLoginDialog;
	private LoginModel loginModel;
	
	private void initComponent(){
		contentEt=(EditText)findViewById(R.id.content_et);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_add);
		PushManager.getInstance().initialize(this.getApplicationContext());
		initComponent();
		recept_username=getIntent().getStringExtra("recept_username");
		loginModel=new LoginModel(this);
		loginModel.addResponseListener(this);
	}
	
	//处理“发送”按钮
	public void onClick1(View v){
		content=contentEt.getText().toString();
		if(StringUtils.isEmpty(content)){
			T.showShort(this, "发送内容不能为空");
		
		}else{
			// The dialog stays up until OnMessageResponse or a back press dismisses it.
			mLoginDialog = DialogUtil.getLoginDialog(this, "加载中...");
			if (mLoginDialog != null && !mLoginDialog.isShowing())
				mLoginDialog.show();
			// These defaults apply when no user model is set: Constants.test_UID with an empty
			// username and cookie; a logged-in user's values replace all three.
			String user_id=Constants.test_UID;
			String username="";
			String user="";
			if(getLApp().getUserModel()!=null){
				MemberModel userModel=getLApp().getUserModel();
				user_id=userModel.user_id;
				username=userModel.username;
				user=getLApp().getUserCookie();
			}
			String url = "https://www.service.example/index.php?flow=api&ac=send_message";
			Map<String,String> params=Request.getSendMessage(user_id,username,recept_username,content,user);
			loginModel.doLoginAction(url, params);
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (mLoginDialog != null && mLoginDialog.isShowing())
			mLoginDialog.dismiss();
		STATUS sta = STATUS.fromJson(jo);
		// A result of 0 means the message was sent: the server's message is shown and the screen
		// closes. Any other result shows the code and message joined by a dot, and the text stays
		// for a retry.
		if (sta.result == 0) {
			T.showShort(this, sta.message);
			finish();
		} else {
			T.showShort(this, "登录失败,原因：" + sta.result + "." + sta.message);
		}
	}
	
	public void onClkFinish(View v) {
		this.finish();
	}

	@Override
	public void onBackPressed() {
		// The dialog is dismissed before leaving, so it is not left showing over a finished
		// activity.
		if (mLoginDialog != null && mLoginDialog.isShowing())
			mLoginDialog.dismiss();
		super.onBackPressed();
	}

	@Override
	public LiveApplication getLApp() {
		return ((LiveApplication) super.getApplication());
	}

}
