/*
 * Reads a boolean from the app's default SharedPreferences, returning defValue when the key has no
 * value.
 */
package com.cyrerex.livetranslation.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 默认 SharedPreferences 读取
 */
public class PreferenceUtils {

	public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
	}
}
