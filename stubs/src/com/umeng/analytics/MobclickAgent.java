/* Stand-in for the Umeng analytics SDK's MobclickAgent (stubs/, not the real library); no analytics here */
package com.umeng.analytics;

import android.content.Context;

/** Page-time analytics hooks. Nothing is collected or sent. */
public final class MobclickAgent {

	private MobclickAgent() {
	}

	/**
	 * Umeng's SDK starts timing a page session here; this stub does nothing.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
