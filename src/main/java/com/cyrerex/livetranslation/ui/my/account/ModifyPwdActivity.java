/*
 * Changes the login password using an SMS code sent to the bound phone. getVcode requests the
 * code, and OnClick1 checks the form and submits the phone, the code and the new password.
 * OnMessageResponse handles both replies from the shared LoginModel. Once the code is sent, a
 * background thread ticks once per second through myHandler, which shows the remaining seconds on
 * button1 and enables it again at zero. A successful reset closes the screen.
 */
package com.cyrerex.livetranslation.ui.my.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import com.cyrerex.livetranslation.util.DialogUtil;
import com.cyrerex.livetranslation.util.StringUtils;
import com.cyrerex.livetranslation.util.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改登录密码
 * */
public class ModifyPwdActivity extends BaseActivity implements BusinessResponse {
	private LoginModel loginModel;
	private TextView vali_phone;
	private EditText pay_pwd, confirm_pwd, vali_code_input;
	private Button button1;
	private String i_code;
	private Dialog mLoginDialog;

	private static final int STOP_TIME = 0;
	private static final int UPDATE_TIME = 1;
	/**
	 * Seconds left before another code can be requested. Only myHandler changes it, on the main
	 * thread, while the countdown thread reads it.
	 */
	private volatile int countTime = 60;
	/**
	 * Gates the countdown thread's outer loop; it is false from the moment a code is sent until
	 * STOP_TIME runs.
	 */
	private volatile boolean isExit = true;
	MemberModel user = null;

	private void initComponent() {
		vali_phone = (TextView) this.findViewById(R.id.vali_phone);
		confirm_pwd = (EditText) this.findViewById(R.id.confirm_pwd);
		vali_code_input = (EditText) this.findViewById(R.id.vali_code_input);
		pay_pwd = (EditText) this.findViewById(R.id.pay_pwd);
		button1 = (Button) this.findViewById(R.id.button1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_pwd_page);
		PushManager.getInstance().initialize(this.getApplicationContext());
		initTitleNav();
		initComponent();

		// When the phone has exactly 11 characters, only the first three and last three are shown,
		// e.g. "98765432100" becomes "987*****100".
		if (LiveApplication.INSTANCE.phone.length() == 11) {
			vali_phone.setText("已验证手机："
					+ LiveApplication.INSTANCE.phone.substring(0, 3) + "*****"
					+ LiveApplication.INSTANCE.phone.substring(8, 11));
		} else {
			vali_phone.setText("已验证手机：" + LiveApplication.INSTANCE.phone);
		}
		user = getLApp().getUserModel();
		loginModel = new LoginModel(this);
		loginModel.addResponseListener(this);
	}

	public void initTitleNav() {
		super.initNav(this, "修改登录密码", true, false, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, null, 0);
	}

	/**
	 * Skips the request when no phone is bound; a successful reply starts the countdown in
	 * OnMessageResponse.
	 */
	public void getVcode(View v) {
		if (StringUtils.isEmpty(LiveApplication.INSTANCE.phone)) {
			T.showShort(this, "未绑定手机号");
		} else {
			String url = "https://www.backend.example/index.php?flow=api&ac=send_phone";
			Map<String, String> params = Request.getSendSMS(
					LiveApplication.INSTANCE.phone, LiveApplication.INSTANCE
							.getUserModel().username);
			loginModel.doLoginAction(url, params);
		}
	}

	public void OnClick1(View v) {
		String vcode = vali_code_input.getText().toString();
		String pp = pay_pwd.getText().toString();
		String cp = confirm_pwd.getText().toString();

		if (StringUtils.isEmpty(vcode)) {
			T.showShort(this, "请先获取验证码");
		} else if ((pp.length() < 8) || (pp.length() > 20)) {
			// Passwords must be 8 to 20 characters long, e.g. 7 or 21 characters show this
			// message; the confirm field must then match exactly.
			T.showShort(this, "密码不能少于8位且不能大于20位");
		} else if (!pp.equals(cp)) {
			T.showShort(this, "2次密码输入不匹配");
		} else {
			mLoginDialog = DialogUtil.getLoginDialog(this, "加载中...");
			if (mLoginDialog != null && !mLoginDialog.isShowing()) {
				mLoginDialog.show();
			}

			// The new password is sent as entered, together with the bound phone and the code the
			// user typed.
			String url = "https://www.backend.example/index.php?flow=api&ac=reset_password_for_unlogin";
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", LiveApplication.INSTANCE.phone);
			params.put("code", vcode);
			params.put("newpassword", pp);
			params.put("user", getLApp().getUserCookie());
			loginModel.doLoginAction(url, params);
		}
	}

	/**
	 * Bound to the main thread's Looper because it is created while the activity is constructed,
	 * so the UI calls below need no thread switch.
	 */
	private Handler myHandler = new Handler() {

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Restores the button and resets the counter to 60, so the next code request starts a
			// full countdown.
			case STOP_TIME:
				isExit = true;
				countTime = 60;
				button1.setText("重新获取");
				button1.setBackgroundResource(R.drawable.button_normal);
				button1.setTextColor(getResources().getColor(
						R.color.button_normal_color));
				button1.setClickable(true);
				break;
			// Each tick disables the button and shows countTime before decrementing it, so a
			// countdown displays 60 s down to 1 s.
			case UPDATE_TIME:
				button1.setClickable(false);
				button1.setText(String.valueOf(countTime--) + " s");
				button1.setTextColor(Color.GRAY);
				button1.setBackground(null);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	/**
	 * Never started by itself; OnMessageResponse wraps it in a new Thread each time. The inner
	 * loop only exits by returning after STOP_TIME is sent, so the outer isExit test runs once per
	 * countdown.
	 */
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
		}
	};

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (mLoginDialog != null && mLoginDialog.isShowing()) {
			mLoginDialog.dismiss();
		}
		STATUS sta = STATUS.fromJson(jo);
		if (sta.result == 0) {
			// Only the send_phone reply starts a countdown; any other successful reply means the
			// reset went through, and the screen closes.
			if (url.equals("https://www.backend.example/index.php?flow=api&ac=send_phone")) {
				T.showLong(this, "验证码已发送");
				i_code = sta.data;
				isExit = false;
				// a Thread can be started only once, so run the countdown on a fresh one
				new Thread(countThread).start();
			} else {
				T.showShort(this, "密码设置成功!");
				finish();
			}
		} else {
			// A failure shows only the server message and keeps the form open for another attempt.
			T.showShort(this, sta.message);
		}
	}

	@Override
	public void onBackPressed() {
		// Dismisses a loading dialog that is still showing before the default back handling
		// finishes the activity.
		if (mLoginDialog != null && mLoginDialog.isShowing()) {
			mLoginDialog.dismiss();
		}
		super.onBackPressed();
	}

	@Override
	public LiveApplication getLApp() {
		return ((LiveApplication) super.getApplication());
	}

}
