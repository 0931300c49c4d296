/*
 * Shows short or long Toast messages through one method, which does nothing when the context is
 * null.
 */
package com.cyrerex.livetranslation.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class T {

	public static void showShort(Context context, String message) {
		show(context, message, Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, String message) {
		show(context, message, Toast.LENGTH_LONG);
	}

	public static void show(Context context, String message, int duration) {
		if (context == null) return;
		Toast.makeText(context, message, duration).show();
	}
}
