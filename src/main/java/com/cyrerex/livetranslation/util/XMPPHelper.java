/*
 * Turns chat text into something displayable: null becomes an empty string and anything else is
 * returned unchanged.
 */
package com.cyrerex.livetranslation.util;

import android.content.Context;

/**
 * 聊天文本处理
 */
public class XMPPHelper {

	/** 聊天内容转为可显示的文本 (没有表情资源, 原样显示) */
	public static CharSequence convertNormalStringToSpannableString(Context context, String message, boolean small) {
		return message == null ? "" : message;
	}
}
