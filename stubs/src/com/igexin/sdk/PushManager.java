/* Stand-in for the Getui push SDK's PushManager (stubs/, not the real library); no push service here */
package com.igexin.sdk;

import android.content.Context;

/** Push service entry. There is no push service here, so initialising connects to nothing. */
public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	private PushManager() {
	}

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
	}
}
