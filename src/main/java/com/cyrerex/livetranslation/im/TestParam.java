/*
 * Static, non-final SIP account and callee strings that any class can read or reassign.
 */
package com.cyrerex.livetranslation.im;

public class TestParam {
	public static String mySipUser = "sip:sip_user_a@sip.linphone.org";
	public static String mySipPwd = "YOUR_SIP_PASSWORD";
	public static String callSipUser = "sip:sip_user_b@sip.linphone.org";
}
