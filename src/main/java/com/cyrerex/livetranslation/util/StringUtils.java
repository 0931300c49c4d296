/*
 * Adds app-specific text helpers to the inherited commons-lang StringUtils, so callers reach both
 * through one class.
 */
package com.cyrerex.livetranslation.util;

import java.math.BigDecimal;

/**
 * 字符串工具: commons-lang 的 StringUtils 加上本应用的几个方法
 */
public class StringUtils extends org.apache.commons.lang.StringUtils {

	/** 保留两位小数, 如 "4.8500" -> "4.85"; 不是数字则原样返回 */
	public static String subDot2String(String s) {
		if (isBlank(s)) return "";
		try {
			// Rounds half up: "4.855" gives "4.86" and "3" gives "3.00".
			return new BigDecimal(s.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			return s;
		}
	}

	/** 超过 maxLen 个字符时截断并加 "..." */
	public static String subString(String s, int maxLen) {
		if (s == null) return "";
		return s.length() > maxLen ? s.substring(0, maxLen) + "..." : s;
	}

	/** 全角转半角 (全角空格及 ！到～) */
	public static String ToDBC(String input) {
		if (input == null) return null;
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				// Full-width forms sit 65248 above their ASCII counterparts: U+FF01 minus 65248 is
				// U+0021, the ASCII exclamation mark.
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}
}
