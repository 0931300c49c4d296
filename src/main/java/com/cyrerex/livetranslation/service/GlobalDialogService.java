/*
 * Shows a forced-logout alert from a started service, so it can appear over whatever screen is in
 * front. Repeated starts while the alert is visible reuse it. The only exit is its button, which
 * clears the stored cookie and user, opens the login screen and stops the service; stopping the
 * service runs onDestroy, which dismisses any alert still showing.
 */
package com.cyrerex.livetranslation.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.view.WindowManager;

import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.ui.general.LoginActivity;

/**
 * 收到"droppingMessage"（账号在别处登录、被迫下线）时，在任何界面之上弹出提示；
 * 确认后清除本机登录状态并打开登录页。
 */
public class GlobalDialogService extends Service {
	private AlertDialog dialog;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Prevents stacking a second dialog when another start arrives while one is showing.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new AlertDialog.Builder(this).setTitle("下线通知")
					.setMessage("您的账号已在其他设备登录，您已被迫下线。如非本人操作，请尽快修改密码。")
					.setCancelable(false)
					.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							LiveApplication.INSTANCE.setUserCookie(null);
							LiveApplication.INSTANCE.setUserModel(null);
							Intent it = new Intent(GlobalDialogService.this, LoginActivity.class);
							// A Service context has no task of its own, so starting an activity
							// from it needs FLAG_ACTIVITY_NEW_TASK.
							it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(it);
							stopSelf();
						}
					}).create();
			// The window type must be set before show(). From API 26, apps can no longer use
			// TYPE_SYSTEM_ALERT and must use TYPE_APPLICATION_OVERLAY instead.
			dialog.getWindow().setType(Build.VERSION.SDK_INT >= 26
					? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
