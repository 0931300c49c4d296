/* Stand-in for ActiveAndroid's util.Log (stubs/, not the real library) */
package com.external.activeandroid.util;

/** Writes to the Android log. */
public final class Log {

	private Log() {
	}

	/**
	 * Always logs here, as does e; ActiveAndroid's Log writes only after logging has been enabled.
	 */
	public static int d(String tag, String msg) {
		return android.util.Log.d(tag, msg);
	}

	public static int e(String tag, String msg) {
		return android.util.Log.e(tag, msg);
	}
}
