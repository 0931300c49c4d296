/*
 * Runs a two-step flow for changing the account's bound phone, sending SMS codes and form values
 * to the server through LoginModel and receiving every reply in OnMessageResponse. In step one the
 * user requests a code for the currently bound number and submits it, and a successful reply
 * returns a token and switches the screen to step two through nextBinding. In step two the user
 * requests a code for a new number, then submits the code, the number and the token, and the
 * activity finishes when the server succeeds. After each code is sent, a CountThread counts down
 * on the send button by posting messages to myHandler, sharing isExit and countTime with the main
 * thread.
 */
package com.cyrerex.livetranslation.ui.my.account;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.util.StringUtils;
import com.cyrerex.livetranslation.util.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeBindingPhoneActivity extends BaseActivity implements BusinessResponse{
	private LoginModel dataModel;
	private Button pdemand_next,button1;
	private EditText vali_code_input,new_phone_input;
	private TextView phone;
	private String phoneNo;
	private TextView tip;
	/**
	 * yesverificat is the token from the first step's reply and is sent back with the new phone in
	 * the second step; i_code keeps the data string of the send-code reply.
	 */
	private String yesverificat,i_code;
	/**
	 * True during step one, when onClick1 sends the code to the bound number; nextBinding clears
	 * it so onClick1 reads the new-phone field instead.
	 */
	private boolean checkingOldPhone = true;
	/**
	 * Both fields are written on the main thread and read by CountThread, hence volatile;
	 * countTime is the number of seconds still to show on the send button.
	 */
	private volatile boolean isExit = true;
	private ImageView img1;
	private LinearLayout valid_phone;
	private volatile int countTime = 60;
	private static final int STOP_TIME = 0;
	private static final int UPDATE_TIME = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_binding_phone);
		PushManager.getInstance().initialize(this.getApplicationContext());
		initTitleNav();
		
		button1 = (Button) findViewById(R.id.button1);
		pdemand_next = (Button) findViewById(R.id.pdemand_next);
		phone =(TextView) findViewById(R.id.phone);
		tip =(TextView) findViewById(R.id.tip);
		vali_code_input=(EditText) findViewById(R.id.vali_code_input);
		new_phone_input=(EditText) findViewById(R.id.new_phone_input);
		valid_phone = (LinearLayout) findViewById(R.id.valid_phone);
		img1 = (ImageView) findViewById(R.id.img1);
		
		phoneNo = LiveApplication.INSTANCE.phone;
		// An 11-digit number keeps its first three and last three digits, e.g. 13812345678 is
		// shown as 138*****678; any other length is shown unmasked.
		if (phoneNo.length()==11) {
			phone.setText(phoneNo.substring(0, 3)+"*****"+phoneNo.substring(8, 11));
		}else {
			phone.setText(phoneNo);
		}
		
		dataModel = new LoginModel(this);
		dataModel.addResponseListener(this);
		
		//第一部生成的验证码
		pdemand_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String cc =  vali_code_input.getEditableText().toString();
				if (cc==null || "".equals(cc)) {
					T.showShort(ChangeBindingPhoneActivity.this, "请先获取验证码");
					return;
				}
				String url = "https://www.server.example/index.php?flow=api&ac=changeBindingPhone";
				Map<String, String> params = new HashMap<String, String>();
				params.put("code", cc);
				params.put("user", LiveApplication.INSTANCE.getUserCookie());
				dataModel.doLoginAction(url, params);
			}
		});
		
	}
	
	public void initTitleNav() {
		super.initNav(this,"修改绑定手机",true,false,new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null, 0);
	}

	/**
	 * Sends a code request for the bound number in step one or for the typed number in step two,
	 * and shows a different prompt when that number is empty.
	 */
	public void onClick1(View v){
		if(!checkingOldPhone){
			phoneNo = new_phone_input.getEditableText().toString();
		}
		if(StringUtils.isEmpty(phoneNo)){
			if(!checkingOldPhone){
				T.showShort(this, "请输入手机号");
			}else{
				T.showShort(this, "您尚未绑定手机号");
			}
		}else{
			String url = "https://www.server.example/index.php?flow=api&ac=send_phone";
			Map<String, String> params = Request.getSendSMS(phoneNo, LiveApplication.INSTANCE.getUserModel().username);
			dataModel.doLoginAction(url, params);
		}
		
	}
	
	private void nextBinding(){
		pdemand_next.setText("确定");
		checkingOldPhone = false;
		tip.setTextColor(getResources().getColor(R.color.lightOrange));
		img1.setBackgroundResource(R.drawable.step2);
		new_phone_input.setVisibility(View.VISIBLE);
		valid_phone.setVisibility(View.GONE);
		vali_code_input.setText("");
		
		// Replacing the listener means the same button now posts the new phone, its code and the
		// step-one token instead of re-verifying the old phone.
		pdemand_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = vali_code_input.getEditableText().toString();
				String phone = new_phone_input.getEditableText().toString();
				if(StringUtils.isEmpty(code)){
					T.showShort(ChangeBindingPhoneActivity.this, "请先获取验证码");
					return;
				}
				
				// The code cannot be empty past the check above, so in practice this returns
				// without a message when the new-phone field is empty.
				if(code == null || phone == null || "".equals(code) || "".equals(phone)){
					return;
				}
				String url = "https://www.server.example/index.php?flow=api&ac=changeNewPhone";
				Map<String, String> params = new HashMap<String, String>();
				params.put("yesverificat", yesverificat);//生成的验证码
				params.put("code", code);
				params.put("phone", phone);
				params.put("user", LiveApplication.INSTANCE.getUserCookie());
				dataModel.doLoginAction(url, params);
			}
		});
	}
	
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		STATUS sta = STATUS.fromJson(jo);			
		// A result of 0 means success; the reply is then matched by its request URL to the step
		// that sent it, and any other result only shows the server message.
		if(sta.result == 0){	
			if (url.equals("https://www.server.example/index.php?flow=api&ac=send_phone")) {//发送验证码
				T.showLong(this, "验证码已发送");
				i_code = sta.data;
				// Clearing isExit lets the new CountThread enter its loop; each successful code
				// request starts one more thread.
				isExit = false;
				Thread countThread = new CountThread();
				countThread.start();
			}
			if (url.equals("https://www.server.example/index.php?flow=api&ac=changeBindingPhone")) {//验证通过生成验证码
				yesverificat = jo.getJSONObject("data").optString("yesverificat");
				isExit = true;
				// Setting countTime to 0 makes a running CountThread post STOP_TIME at its next
				// check, which restores the send button and resets the count to 60 for step two.
				countTime = 0;
				
				nextBinding();
			}
			if (url.equals("https://www.server.example/index.php?flow=api&ac=changeNewPhone")) {
				T.showShort(this, sta.message);
				
				isExit = true;
				finish();
			}
		}else {
			T.showShort(this, sta.message);
		}
	}
	
	private Handler myHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case STOP_TIME:
					isExit = true;
					countTime = 60;
					button1.setText("发送验证码");
					button1.setBackgroundResource(R.drawable.button_normal);
					button1.setTextColor(getResources().getColor(R.color.button_normal_color));
					button1.setClickable(true);
					break;
				case UPDATE_TIME:
					button1.setClickable(false);
					// Shows the value and then decrements it, so a fresh countdown shows 60 s,
					// then 59 s, down to 1 s, after which CountThread sees 0 and posts STOP_TIME.
					button1.setText((countTime--)+" s");
					button1.setTextColor(Color.GRAY);
					button1.setBackgroundResource(R.drawable.short_btn_white);
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	class CountThread extends Thread{
		@Override
		public void run() {
			// The outer check runs only once on entry, because the inner loop leaves only by
			// returning when countTime reaches 0. Until then it posts one UPDATE_TIME message per
			// second.
			while (!isExit) {
				while (true) {
					if (countTime <= 0) {
						Message message = new Message();
						message.what = STOP_TIME;
						myHandler.sendMessage(message);
						return;
					}
						try {
							Message message = new Message();
							message.what = UPDATE_TIME;
							myHandler.sendMessage(message);
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
				}
			}
		}
	}
	

}
