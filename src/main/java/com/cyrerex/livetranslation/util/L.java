/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.cyrerex.livetranslation.util;

import android.util.Log;

/**
 * 调试日志
 */
public class L {
	private static final String TAG = "LiveTranslation";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
