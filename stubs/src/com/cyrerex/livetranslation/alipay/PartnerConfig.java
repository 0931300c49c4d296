/* Stand-in for the payment app's PartnerConfig (stubs/, not the payment app's library): the merchant's settings, which
   ChargeActivity fills from the server's getAlipay answer. */
package com.cyrerex.livetranslation.alipay;

public class PartnerConfig {
	public static String PARTNER = "";
	public static String SELLER = "";
	public static String RSA_PRIVATE = "";
	public static String RSA_ALIPAY_PUBLIC = "";
}
