/* Stand-in for the payment app's MobileSecurePayHelper (stubs/, not the payment app's library). */
package com.cyrerex.livetranslation.alipay;

import android.app.Activity;

public class MobileSecurePayHelper {
	public MobileSecurePayHelper(Activity activity) {
	}

	/** The stand-in payer (MobileSecurePayer) is always there, so the charge goes on to it; it takes no money. */
	public boolean detectMobile_sp() {
		return true;
	}
}
