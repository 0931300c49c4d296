/* Stand-in for Linphone's LinphoneUtils helper (stubs/, not the real library). */
package com.external.linphone;

import org.linphone.core.LinphoneCall;

public class LinphoneUtils {
	/** True while the call is connected (state 6). */
	public static boolean isCallEstablished(LinphoneCall call) {
		return call != null && call.getState() == 6;
	}
}
