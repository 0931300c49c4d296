package com.cyrerex.livetranslation.sip;

import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.im.TestParam;

import org.linphone.core.LinphoneCoreException;

/**
 * 用 TestParam 中的测试 SIP 账号（sip:用户@域）通过应用的通话管理器注册。
 */
public class SipRegistration {

	public SipRegistration() {
		String[] account = TestParam.mySipUser.substring("sip:".length()).split("@");
		try {
			LiveApplication.INSTANCE.callManager.reRegisters(account[0], TestParam.mySipPwd, account[1]);
		} catch (LinphoneCoreException e) {
			e.printStackTrace();
		}
	}
}
