/* Stand-in for the payment app's MobileSecurePayer (stubs/, not the payment app's library). The payment app can't be had:
   this payer takes no money and answers every order as not paid (the payment app's "cancelled" answer), which ChargeActivity
   shows as failed. Only a test's own call to reportPaidForTest(true) makes it answer paid, echoing the order (with its
   out_trade_no) the way the payment app reports a success. */
package com.cyrerex.livetranslation.alipay;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {
	private static boolean paid;

	/** For tests only. */
	public static void reportPaidForTest(boolean reportPaid) {
		paid = reportPaid;
	}

	/** Posts the result to callback as message what; true = the payment was started. */
	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		String result = paid ? "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}"
				: "resultStatus={6001};memo={未支付};result={}";
		callback.sendMessage(callback.obtainMessage(what, result));
		return true;
	}
}
