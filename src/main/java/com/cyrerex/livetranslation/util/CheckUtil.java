/*
 * Input checks for phone numbers and password strength.
 */
package com.cyrerex.livetranslation.util;

/**
 * 输入校验
 */
public class CheckUtil {

	/** 11 位中国大陆手机号 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 密码强度: "0" 弱 (只有一类字符或少于 6 位), "1" 中 (两类), "2" 强 (三类以上);
	 * 与会员信息 password_rzq 的 0/1/2 同义
	 */
	public static String checkSecurity(String password) {
		if (password == null || password.length() < 6) return "0";
		int kinds = 0;
		if (password.matches(".*\\d.*")) kinds++;
		if (password.matches(".*[a-z].*")) kinds++;
		if (password.matches(".*[A-Z].*")) kinds++;
		if (password.matches(".*[^a-zA-Z0-9].*")) kinds++;
		// Counts character classes: "abc123" has two and gives "1", "Ab1!xy" has four and gives
		// "2", and "abcdefgh" has one and gives "0".
		return kinds <= 1 ? "0" : kinds == 2 ? "1" : "2";
	}
}
