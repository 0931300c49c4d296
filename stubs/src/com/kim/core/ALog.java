/* Stand-in for the IM client core's logger com.kim.core.ALog (stubs/, not the real library): writes to android.util.Log. */
package com.kim.core;

import android.util.Log;

public class ALog {
	private static final String TAG = "kim";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void i(String format, Object... args) {
		Log.i(TAG, String.format(format, args));
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(Exception e) {
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
