/*
 * Login screen that checks the account and password fields, then runs the login call on a
 * background thread while a watchdog thread times the attempt. Both threads report by posting an
 * empty message to mHandler, whose code runs on the main thread. The handler stops the watchdog
 * and dismisses the progress dialog, then opens FriendsActivity or shows a toast. initView, called
 * from onCreate, creates the dialog and the watchdog that onLoginClick starts, and onDestroy stops
 * the watchdog.
 */
package com.cyrerex.livetranslation.im;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.net.UrlProperty;
import com.cyrerex.livetranslation.sip.CallOutActivity;
import com.cyrerex.livetranslation.sip.SipRegistration;
import com.cyrerex.livetranslation.util.DialogUtil;
import com.cyrerex.livetranslation.util.T;
import com.umeng.analytics.MobclickAgent;

public class IMLoginActivity extends FragmentActivity {

	public static final String LOGIN_ACTION = "com.cyrerex.livetranslation.im.LOGIN";
	private Button mLoginBtn;
	private EditText mAccountEt;
	private EditText mPasswordEt;
	private String testAccount = "demo_user";
	private String testPassword = "YOUR_PASSWORD";
	private static final int LOGIN_OUT_TIME = 0;
	private static final int LOGIN_SUCCESS = 1;
	private static final int LOGIN_FAILURE = 2;
	private Dialog mLoginDialog = null;
	private ConnectionOutTimeProcess mLoginOutTimeProcess = null;
	private String mAccount;
	private String mPassword;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every outcome ends the attempt, so the watchdog stops and the dialog closes before
			// the switch. The guards let a later message for the same attempt skip these steps,
			// though its toast still shows.
			if (null != mLoginOutTimeProcess && mLoginOutTimeProcess.running) {
				mLoginOutTimeProcess.stop();
			}
			if (null != mLoginDialog && mLoginDialog.isShowing()) {
				mLoginDialog.dismiss();
			}
			switch (msg.what) {
			case LOGIN_OUT_TIME:
				T.showShort(IMLoginActivity.this, "连接超时");
				break; 
			case LOGIN_SUCCESS:
				Intent it0 = new Intent(IMLoginActivity.this, FriendsActivity.class);
				startActivity(it0);
				break;
			case LOGIN_FAILURE:
				T.showShort(IMLoginActivity.this, "登录失败...");
				break;
			default:
				break;
			}
		}

	};
	private SipRegistration tutorial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_page);
		PushManager.getInstance().initialize(this.getApplicationContext());
		initView();
        tutorial = new SipRegistration();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mLoginOutTimeProcess) {
			mLoginOutTimeProcess.stop();
			mLoginOutTimeProcess = null;
		}
	};
	/**
	 * Polls the clock every 10 ms on its own thread. Once more than 20 seconds have passed since
	 * start, it posts LOGIN_OUT_TIME on each poll until running is cleared. For example, if
	 * started at 1000 ms, the first poll after 21000 ms posts.
	 */
	class ConnectionOutTimeProcess implements Runnable {
		public boolean running = false;

		private long startTime = 0;
		private Thread thread = null;

		@Override
		public void run() {
			while (running) {
				// 当年登录时间超过20秒，则为超时
				if (System.currentTimeMillis() - startTime > 20 * 1000) {
					mHandler.sendEmptyMessage(LOGIN_OUT_TIME);
				}
				try {
					Thread.sleep(10);
				} catch (Exception e) {
				}
			}
		}

		public void start() {
			thread = new Thread(this);
			// running is set before the thread starts so the loop sees true on its first check
			// instead of exiting at once.
			running = true;
			startTime = System.currentTimeMillis();
			thread.start();
		}

		public void stop() {
			// Only clears the flag; the thread leaves its loop on its next check, within about one
			// 10 ms sleep, and is not interrupted.
			running = false;
			thread = null;
			startTime = 0;
		}
	}
	private void initView() {
		mAccountEt = (EditText) findViewById(R.id.account_input);
		mPasswordEt = (EditText) findViewById(R.id.password_input);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mAccountEt.setText(testAccount);
		mPasswordEt.setText(testPassword);
		mLoginDialog = DialogUtil.getLoginDialog(this, "登录中");
		mLoginOutTimeProcess = new ConnectionOutTimeProcess();
	}
	/**
	 * An empty account is reported before an empty password, so only one toast shows. Valid input
	 * is copied into mAccount and mPassword for the login thread to read, then the dialog,
	 * watchdog and thread start in that order.
	 */
	public void onLoginClick(View v) {
		mAccount = mAccountEt.getText().toString();
		mPassword = mPasswordEt.getText().toString();
		if (TextUtils.isEmpty(mAccount)) {
			T.showShort(this, "账号不能为空");
		} else if (TextUtils.isEmpty(mPassword)) {
			T.showShort(this, "密码不能为空");
		} else {
			if (null != mLoginDialog && !mLoginDialog.isShowing()) {
				mLoginDialog.show();
			}
			if (null != mLoginOutTimeProcess && !mLoginOutTimeProcess.running) {
				mLoginOutTimeProcess.start();
			}
			new TutorialLaunchingThread().start();

		}
	}

	public void onRegisterClick(View v) {
		Intent it = new Intent(this, CallOutActivity.class);
		startActivity(it);
	}
	 
	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * A null return from LiveApplication.login counts as success and any non-null error string as
	 * failure; the result goes to mHandler.
	 */
	private class TutorialLaunchingThread extends Thread {
		public void run(){
			String error = LiveApplication.login(UrlProperty.IM_HOST, mAccount, mPassword);
			mHandler.sendEmptyMessage(error == null ? LOGIN_SUCCESS : LOGIN_FAILURE);
		}
	}

 
}
