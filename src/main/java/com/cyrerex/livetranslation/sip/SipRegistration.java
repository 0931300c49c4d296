package com.cyrerex.livetranslation.sip;

/**
 * IM 测试登录页（IMLoginActivity）的 SIP 注册。会员登录时应用已用自己的分机注册（LiveApplication.regSipUser），
 * 这里不再用 TestParam 的测试账号重新注册，以免顶掉会员的注册。
 */
public class SipRegistration {
}
