/* Stand-in for ShareSDK's framework entry (stubs/, not the real library); sharing goes through OnekeyShare */
package cn.sharesdk.framework;

import android.content.Context;

/** Start and stop of the share SDK. No platform accounts are used, so there is nothing to set up. */
public final class ShareSDK {

	private ShareSDK() {
	}

	/**
	 * Empty in this stub; ShareSDK's initSDK loads the SDK's settings and platforms.
	 */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
