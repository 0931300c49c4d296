/*
 * Verifies a phone number for an account through a chain of server calls whose replies all reach
 * OnMessageResponse, which tells them apart by URL. The number comes from the tel extra or, when
 * that is absent, from loadTel using the username and password extras. onClick1 asks for an SMS
 * code and stores the reply's data as i_code. onClick2 sends i_code with the typed code to
 * tel_validate, whose success triggers validate_resigeter, and that success opens
 * RegisterActivity2. A successful code request also runs countThread, which ticks myHandler once a
 * second to lock button1 and count down.
 */
package com.cyrerex.livetranslation.ui.general;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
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

/**
 * 注册_验证手机号页面
 */
public class RegisterActivity1 extends BaseActivity implements BusinessResponse {
	private TextView mobileEt;
	private Button button1;
	/**
	 * i_code holds the data from the send_phone reply and stays null until a code has been
	 * requested; onClick2 sends whatever it holds.
	 */
	String mobile, i_code;
	String username, password, code, tel, i_username;
	private EditText codeEt;
	private volatile int countTime = 60;
	private static final int STOP_TIME = 0;
	private static final int UPDATE_TIME = 1;
	private volatile boolean isExit = true;
	private LoginModel loginModel;

	private Handler myHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case STOP_TIME:
				isExit = true;
				countTime = 60;
				button1.setText("重新获取");
				button1.setBackgroundResource(R.drawable.button_normal);
				button1.setTextColor(getResources().getColor(
						R.color.button_normal_color));
				button1.setClickable(true);
				break;
			case UPDATE_TIME:
				button1.setClickable(false);
				// Shows the value and then decrements it, so the button reads 60 s down to 1 s
				// before STOP_TIME resets the count to 60.
				button1.setText((countTime--) + " s");
				button1.setTextColor(Color.GRAY);
				button1.setBackground(null);

			}
			super.handleMessage(msg);

		}
	};

	// 倒计时：每秒通知一次按钮更新，计到0时恢复按钮
	private Thread countThread = new Thread() {
		public void run() {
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
		};
	};

	private void initComponent() {
		mobileEt = (TextView) this.findViewById(R.id.reg_mobile_input);
		codeEt = (EditText) this.findViewById(R.id.vali_code_input);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_page1);
		PushManager.getInstance().initialize(this.getApplicationContext());
		initTitleNav();
		initComponent();
		Intent it = getIntent();
		this.tel = it.getStringExtra("tel");
		this.i_username = it.getStringExtra("account");
		// Without a tel extra the number is fetched from the server, and the account name
		// i_username falls back to the username extra.
		if (this.tel == null) {
			this.username = it.getStringExtra("username");
			this.password = it.getStringExtra("password");
			this.i_username = this.username;
			mHandler.post(new Runnable() {
				public void run() {
					loadTel();
				}
			});
		}
		// When tel is missing, the getPhoneForuser reply later replaces this text and sets tel.
		mobileEt.setText(this.tel);
		loginModel = new LoginModel(this);
		loginModel.addResponseListener(this);
		// button1 is looked up here rather than in initComponent; myHandler only uses it after a
		// code request succeeds.
		button1 = (Button) this.findViewById(R.id.button1);
	}

	public void initTitleNav() {
		super.initNav(this, "验证手机号", true, false, new OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterActivity1.this.finish();
			}
		}, null, 0);
	}

	// 获取验证码
	public void onClick1(View v) {
		this.mobile = mobileEt.getText().toString();
		if (StringUtils.isEmpty(mobile)) {
			T.showShort(this, "手机号不能为空");
			return;
		}
		String url = "https://www.service.example/index.php?flow=api&ac=send_phone";
		Map<String, String> params = Request.getSendSMS(mobile, i_username);
		loginModel.doLoginAction(url, params);
	}

	public void loadTel() {
		String url = "https://www.service.example/index.php?flow=api&ac=getPhoneForuser";
		// Sends the stored username and password through Request.getLogin to fetch the phone
		// number bound to that account.
		Map<String, String> params = Request.getLogin(username, password);
		loginModel.doLoginAction(url, params);
	}

	public void onClick2(View v) {
		this.mobile = mobileEt.getText().toString();
		this.code = codeEt.getText().toString();
		if (StringUtils.isEmpty(mobile)) {
			T.showShort(this, "手机号不能为空");
			return;
		}
		if (StringUtils.isEmpty(code)) {
			T.showShort(this, "验证码不能为空");
			return;
		}
		String url = "https://www.service.example/index.php?flow=api&ac=tel_validate";
		Map<String, String> params = new HashMap<String, String>();
		// The i_code from the earlier send_phone reply links the typed code to that request.
		params.put("i_code", this.i_code);
		params.put("code", this.code);
		loginModel.doLoginAction(url, params);
	}

	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		STATUS sta = STATUS.fromJson(jo);
		if (sta.result == 0) {
			// This check comes first because validate_resigeter is the last step of the chain, and
			// its success opens the result page with the account name.
			if (url.equals("https://www.service.example/index.php?flow=api&ac=validate_resigeter")) {
				Intent it = new Intent(this, RegisterActivity2.class);
				it.putExtra("account", this.i_username);
				startActivity(it);
			} else {
				if (url.equals("https://www.service.example/index.php?flow=api&ac=send_phone")) {
					T.showLong(this, "验证码已发送");
					this.i_code = sta.data;
					isExit = false;
					new Thread(countThread).start();
				}

				if (url.equals("https://www.service.example/index.php?flow=api&ac=getPhoneForuser")) {
					mobileEt.setText(sta.data);
					this.tel = sta.data;
				}

				if (url.equals("https://www.service.example/index.php?flow=api&ac=tel_validate")) {
					// The user field of the reply's data object is added to the validate_resigeter
					// request, together with the account name and the phone number.
					JSONObject m1 = jo.getJSONObject("data");
					Map<String, String> params = Request
							.getValidateReg(this.i_username, "2", "", this.tel);
					params.put("user", m1.optString("user"));
					loginModel
							.doLoginAction(
									"https://www.service.example/index.php?flow=api&ac=validate_resigeter",
									params);
				}
			}

		} else {
			T.showShort(this, sta.message);
		}
	}
}
