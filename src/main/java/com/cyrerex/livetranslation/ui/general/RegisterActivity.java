/*
 * Registers a new account by phone number in two server round trips: getCode checks the number and
 * asks for an SMS code, and OnClick1 checks the code and password and submits the registration.
 * Both requests go through loginModel, and their replies reach OnMessageResponse, which tells them
 * apart by URL. When the code request succeeds, a background countdown thread posts to myHandler
 * once a second. The handler locks the code button and shows the seconds left, then restores the
 * button when the count reaches zero. A successful registration replaces the task with the login
 * screen.
 */
package com.cyrerex.livetranslation.ui.general;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.util.CheckUtil;
import com.cyrerex.livetranslation.util.DialogUtil;
import com.cyrerex.livetranslation.util.StringUtils;
import com.cyrerex.livetranslation.util.T;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 * 
 */
public class RegisterActivity extends BaseActivity {
	private EditText phone_input, vali_code_input, invitation_code_input,
			login_pwd;
	/**
	 * Seconds left before another code can be requested. myHandler decrements it on the main
	 * thread while the countdown thread reads it, which is why it is volatile.
	 */
	private volatile int countTime = 60;
	private static final int STOP_TIME = 0;
	private static final int UPDATE_TIME = 1;
	private Button button1;
	/**
	 * True while no countdown is running. OnMessageResponse sets it false just before calling
	 * sendtime, and STOP_TIME sets it back to true.
	 */
	private volatile boolean isExit = true;
	private TextView tv_reg;
	private LoginModel loginModel;
	Dialog mLoginDialog;

	/**
	 * Built with the no-argument constructor while the activity is constructed on the main thread,
	 * so it uses that thread's looper and the countdown thread's messages change button1 on the UI
	 * thread.
	 */
	private Handler myHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOP_TIME:

				// Resets the count so the next successful code request starts again from 60, and
				// makes the button clickable again.
				isExit = true;
				countTime = 60;
				button1.setText("重新获取");
				button1.setClickable(true);
				button1.setBackgroundResource(R.drawable.button_normal);
				button1.setTextColor(getResources().getColor(
						R.color.button_normal_color));
				break;
			case UPDATE_TIME:
				button1.setClickable(false);
				// Shows the value and then decrements it, so from 60 the button reads 60 s, 59 s
				// and so on down to 1 s. After that countTime is 0 and the thread sends STOP_TIME.
				button1.setText((countTime--) + " s");
				button1.setTextColor(Color.GRAY);
				button1.setBackground(null);

			}
			super.handleMessage(msg);

		}
	};

	private void initComponent() {
		phone_input = (EditText) this.findViewById(R.id.phone_input);
		vali_code_input = (EditText) this.findViewById(R.id.vali_code_input);
		invitation_code_input = (EditText) findViewById(R.id.invitation_code_input);
		login_pwd = (EditText) findViewById(R.id.login_pwd);
		button1 = (Button) this.findViewById(R.id.button1);
		tv_reg = (TextView) findViewById(R.id.textView2);
	}

	/**
	 * Shows a tip dialog and returns false for an empty number or one CheckUtil.isMobileNO
	 * rejects; callers stop on false.
	 */
	private boolean checkPhoneNo(String phone) {
		if (StringUtils.isEmpty(phone)) {
			DialogUtil.showTipDialog(this, "", "请输入手机号");
			return false;
		}

		if (!CheckUtil.isMobileNO(phone)) {
			DialogUtil.showTipDialog(this, "", "请输入正确手机号");
			return false;
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_page);
		PushManager.getInstance().initialize(this.getApplicationContext());
		initTitleNav();
		initComponent();
		loginModel = new LoginModel(this);
		// Registers this activity so that loginModel delivers its replies to OnMessageResponse.
		loginModel.addResponseListener(this);
		mLoginDialog = DialogUtil.getLoginDialog(this, "执行中");
		tv_reg.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	public void initTitleNav() {
		super.initNav(this, "用户注册", true, false, new OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		}, null, 0);
	}

	/**
	 * Button handler that requests an SMS code. The countdown does not start here but only once
	 * the server's reply confirms the send.
	 */
	public void getCode(View v) {
		String phone = phone_input.getText().toString();
		if (!checkPhoneNo(phone)) {
			return;
		}
		// OnMessageResponse matches the reply by this exact URL string, so the two must stay
		// identical.
		String url = "https://www.service.example/index.php?flow=api&ac=send_phone";
		String username = "";
		// Uses the logged-in user's name when both the application and its user model exist;
		// otherwise the request carries an empty username.
		if (LiveApplication.INSTANCE != null
				&& LiveApplication.INSTANCE.getUserModel() != null) {
			username = LiveApplication.INSTANCE.getUserModel().username;
		}
		Map<String, String> params = Request.getSendSMS(phone, username);
		loginModel.doLoginAction(url, params);
	}

	public void onClickPhone(View v) {
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + "4000000000"));
		startActivity(intent);
	}

	public void OnClick1(View v) {
		String pwd = login_pwd.getText().toString();
		String phone = phone_input.getText().toString();
		String code = vali_code_input.getText().toString();
		String icode = invitation_code_input.getText().toString();
		if (StringUtils.isEmpty(code)) {
			DialogUtil.showTipDialog(this, "", "请先获取验证码");
			return;
		}
		if (StringUtils.isEmpty(pwd)) {
			DialogUtil.showTipDialog(this, "", "请输入有效账户密码");
			return;
		}
		// Accepts 8 to 20 characters inclusive, so a 7- or 21-character password is rejected.
		if (pwd.length() < 8 || pwd.length() > 20) {
			DialogUtil.showTipDialog(this, "", "请输入有效账户密码");
			return;
		}
		if (StringUtils.isEmpty(icode)) {
			icode = "10000";
		}
		// OnMessageResponse dismisses this dialog on every reply, success or failure.
		if (mLoginDialog != null && !mLoginDialog.isShowing()) {
			mLoginDialog.show();
		}
		regMember("", pwd, "", phone, "2", code, icode);
	}

	// 倒计时线程：每秒通知一次按钮更新，计到0时恢复按钮
	private void sendtime() {
		new Thread() {
			public void run() {
				// The outer loop makes at most one pass, because the inner loop only exits by
				// returning once countTime is 0 or less.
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
							// Sends one UPDATE_TIME per second. countTime reaches 0 through the
							// handler's decrements, not through anything on this thread.
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
					}
				}
			};
		}.start();
	}

	public void regMember(String username, String password, String email,
			String phone, String rz_type, String code, String icode) {

		// The reply to this request is recognised in OnMessageResponse by the same URL string.
		String url = "https://www.service.example/index.php?flow=api&ac=register_member";
		Map<String, String> params = Request.getRegisterMember(username,
				password, "", phone, "2", code, icode);
		loginModel.doLoginAction(url, params);

	}

	public void OnClick2(View v) {
		Intent it = new Intent(this, RegProtocolActivity.class);
		startActivity(it);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		super.OnMessageResponse(url, jo, status);
		STATUS sta = STATUS.fromJson(jo);
		if (mLoginDialog != null && mLoginDialog.isShowing()) {
			mLoginDialog.dismiss();
		}

		// A result of 0 means success; any other result shows the server's message instead.
		if (sta.result == 0) {
			if (url.equals("https://www.service.example/index.php?flow=api&ac=send_phone")) {
				T.showLong(this, "验证码已发送");
				isExit = false;
				sendtime();
			}

			if (url.equals("https://www.service.example/index.php?flow=api&ac=register_member")) {
				T.showLong(this, "注册成功");
				Intent it = new Intent(this, LoginActivity.class);
				it.putExtra("fromReg", "1");
				// NEW_TASK together with CLEAR_TASK removes this activity and the rest of the back
				// stack, so pressing Back on the login screen does not return here.
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(it);
				this.finish();
			}
		} else {
			T.showShort(this, sta.message);
		}
	}
}
