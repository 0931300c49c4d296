/* Stand-in for the payment app's ResultChecker (stubs/, not the payment app's library). The stand-in payer's answers carry
   no payment-app signature to verify, so the check reports no failure (1 would mean the signature check failed). */
package com.cyrerex.livetranslation.alipay;

public class ResultChecker {
	public ResultChecker(String result) {
	}

	public int checkSign() {
		return 0;
	}
}
