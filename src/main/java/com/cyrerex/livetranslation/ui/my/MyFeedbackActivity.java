/*
 * A feedback screen that submits the user's text to the server or lets the user reach support
 * another way. On creation it starts the push SDK and shows a full-screen overlay, dismissed by
 * tapping an image inside it. It then sets up the navigation bar and registers itself as the
 * response listener of a LoginModel. Public click handlers send the typed feedback, launch another
 * installed app by package name, or place a phone call. A submission shows a progress dialog;
 * OnMessageResponse closes it and finishes the activity when the result is 0.
 */
package com.cyrerex.livetranslation.ui.my;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.util.DialogUtil;
import com.cyrerex.livetranslation.util.StringUtils;
import com.cyrerex.livetranslation.util.T;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFeedbackActivity extends BaseActivity implements
		BusinessResponse {
	private EditText contentEt;

	/**
	 * Progress dialog for an in-flight submission; it is closed on response or on back press.
	 */
	private Dialog mLoginDialog;
	private LoginModel loginModel;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.myfeedback);
        
        PushManager.getInstance().initialize(this.getApplicationContext()); 
        
        // Declared final so the click listener inside it can dismiss it.
        final Dialog dialog = new Dialog(MyFeedbackActivity.this,
		R.style.Dialog_Fullscreen);
		dialog.setContentView(R.layout.beg_backg);
		ImageView iv = (ImageView) dialog
				.findViewById(R.id.ivNavigater_clickable);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.show();

		super.initNav(this, "意见反馈", true, false, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, null, 0);

		contentEt = (EditText) findViewById(R.id.content_et);

		// Submissions are sent through loginModel; because of addResponseListener, their replies
		// arrive in OnMessageResponse.
		loginModel = new LoginModel(this);
		loginModel.addResponseListener(this);

	}

	public void onClickMsg(View v) {
		sendMsg();
	}

	public void onClickWeChat(View v) {
		getResolveInfos("com.tencent.mm", "微信");
	}

	public void onClickQQ(View v) {
		getResolveInfos("com.tencent.mobileqq", "QQ");
	}

	public void onClickPhone(View v) {
		// ACTION_CALL dials at once rather than opening the dialer, which on Android requires the
		// CALL_PHONE permission.
		Intent intent = new Intent("android.intent.action.CALL",
				Uri.parse("tel:4000000000"));
		startActivity(intent);
	}

	/**
	 * 功能描述：提交反馈内容
	 */
	private void sendMsg() {
		String content = contentEt.getText().toString();
		// Empty input only shows a toast; no request is sent.
		if (StringUtils.isEmpty(content)) {
			T.showLong(this, "请输入反馈内容");
		} else {
			mLoginDialog = DialogUtil.getLoginDialog(this, "正在提交...");
			// The dialog is shown only if it is not already visible, so a repeat tap does not
			// stack a second show.
			if (mLoginDialog != null && !mLoginDialog.isShowing()) {
				mLoginDialog.show();
			}
			String url = "https://www.livetranslation.example/index.php?flow=api&ac=feedBack";
			Map<String, String> params = Request.getFeedbck(content);
			// The user cookie is added under "user" so the server can tie the feedback to the
			// logged-in account.
			params.put("user", LiveApplication.INSTANCE.getUserCookie());
			loginModel.doLoginAction(url, params);
		}
	}

	/**
	 * 功能描述：启动QQ或微信
	 */
	private void getResolveInfos(String pkgStr, String tip) {
		// Lists every launcher activity, then scans for the first whose package equals pkgStr.
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager pm = getPackageManager();
		List<ResolveInfo> appList = pm.queryIntentActivities(intent, 0);
		// 按显示名称排序
		Collections.sort(appList, new ResolveInfo.DisplayNameComparator(pm));

		// 查检是否有app
		boolean isFind = false;
		for (int i = 0; i < appList.size(); i++) {
			String pkg = appList.get(i).activityInfo.packageName;
			String cls = appList.get(i).activityInfo.name;
			Log.e("debug", "packageName = " + pkg);
			if (pkgStr.equals(pkg)) {
				isFind = true;
				ComponentName componet = new ComponentName(pkg, cls);
				Intent componentIntent = new Intent();
				// The target runs in its own task, separate from this app's back stack.
				componentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				componentIntent.setComponent(componet);
				startActivity(componentIntent);
				break;
			}
		}
		// Reached only when no launcher activity of the package is installed.
		if (!isFind) {
			Toast.makeText(this, "未检测到" + tip + "，请先安装！", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {

		if (mLoginDialog != null && mLoginDialog.isShowing()) {
			mLoginDialog.dismiss();
		}

		STATUS sta = STATUS.fromJson(jo);
		// Result 0 means success: the message is shown and the screen closes. Any other result
		// shows the message and keeps the screen open, so the text can be resent.
		if (sta.result == 0) {
			T.showShort(this, sta.message);
			MyFeedbackActivity.this.finish();
		} else {
			T.showShort(this, sta.message);
		}
	}

	@Override
	public void onBackPressed() {
		// The progress dialog is dismissed before leaving so its window does not outlive the
		// activity.
		if (mLoginDialog != null && mLoginDialog.isShowing()) {
			mLoginDialog.dismiss();
		}
		super.onBackPressed();
	}
}
