/*
 * Builds and shows common dialogs. The get methods build a dialog and return it unshown, so the
 * caller owns show and dismiss. The show methods build and display at once and report button
 * presses only through the listeners passed in.
 */
package com.cyrerex.livetranslation.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 常用对话框: 加载中、底部菜单、提示、确认
 */
public class DialogUtil {

	/** "加载中..." 对话框, 由调用者 show()/dismiss() */
	public static Dialog getLoginDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setMessage(message);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** 从底部弹出的菜单, 内容为 menuView */
	public static Dialog getMenuDialog(Activity context, View menuView) {
		Dialog dialog = new Dialog(context);
		// The no-title feature has to be requested before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(menuView);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		if (window != null) {
			// Bottom gravity with full width and content height makes the window sit along the
			// bottom edge of the screen.
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		return dialog;
	}

	/** 只有 "确定" 按钮的提示框 */
	public static void showTipDialog(Context context, String title, String message) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		// A null or empty title is skipped so no title bar appears; the null listener means the
		// button only closes the dialog.
		if (title != null && title.length() > 0) b.setTitle(title);
		b.setMessage(message).setPositiveButton("确定", null).show();
	}

	/** 确定/取消 对话框 */
	public static void showConfirmDialog(Context context, String title, String message, boolean cancelable,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		// With cancelable false the back key cannot close the dialog, so one of the two buttons
		// must be pressed.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
				.setPositiveButton("确定", okListener).setNegativeButton("取消", cancelListener).show();
	}

	/** 消息框, 点 "确定" 时回调 listener (可为 null) */
	public static void showDialog(Context context, String message, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(message).setPositiveButton("确定", listener).show();
	}

	/** 按钮文字为 null 时不显示该按钮 */
	public static void showTheDialog(Context context, String title, String message, String positiveText, String negativeText,
			DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		if (title != null) b.setTitle(title);
		b.setMessage(message);
		if (positiveText != null) b.setPositiveButton(positiveText, positiveListener);
		if (negativeText != null) b.setNegativeButton(negativeText, negativeListener);
		b.show();
	}
}
