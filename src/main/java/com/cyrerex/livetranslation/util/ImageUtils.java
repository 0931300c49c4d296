/*
 * Image helpers: mapping a big-V grade string to its badge drawable, and encoding a Bitmap as PNG
 * bytes.
 */
package com.cyrerex.livetranslation.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.cyrerex.livetranslation.R;

import java.io.ByteArrayOutputStream;

/**
 * 图片相关: 大V等级标志, Bitmap 转字节
 */
public class ImageUtils {

	/** 大V等级 1..10 的标志图 */
	private static final int[] BIG_V = { R.drawable.big_v1, R.drawable.big_v2, R.drawable.big_v3, R.drawable.big_v4,
			R.drawable.big_v5, R.drawable.big_v6, R.drawable.big_v7, R.drawable.big_v8, R.drawable.big_v9, R.drawable.big_v10 };

	/** 大V等级 (v_certification) 的标志; 没有标志图的等级 (无认证、审核中(-1)或其它值) 返回 null */
	public static Drawable getDrawableByBigVGrade(Context context, String grade) {
		int g;
		try {
			g = Integer.parseInt(grade == null ? "" : grade.trim());
		} catch (NumberFormatException e) {
			return null;
		}
		// Grade g picks BIG_V[g - 1], so "3" gives big_v3, while "0", "-1", "11" or text that is
		// not a number give null.
		return g < 1 || g > BIG_V.length ? null : context.getResources().getDrawable(BIG_V[g - 1]);
	}

	public static byte[] bitmapToByte(Bitmap bitmap) {
		if (bitmap == null) return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG keeps the pixels exactly; a null bitmap gives null rather than an empty array.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
