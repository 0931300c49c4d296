/* Stand-in for the payment app's helper BaseHelper (stubs/, not the payment app's library): log, message dialog, progress dialog. */
package com.cyrerex.livetranslation.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

public class BaseHelper {
	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void showDialog(Activity context, String title, String msg, int icon) {
		new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(msg).setPositiveButton("确定", null).show();
	}

	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence msg, boolean indeterminate,
			boolean cancelable) {
		return ProgressDialog.show(context, title, msg, indeterminate, cancelable);
	}
}
