package com.cyrerex.livetranslation.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * 图片相关: 大V等级标志, Bitmap 转字节
 */
public class ImageUtils {

	/** 大V最高等级 */
	public static final int MAX_V_GRADE = 10;

	/** 大V等级 (v_certification) 1..MAX_V_GRADE 画成 "V n" 标志; 无认证、审核中(-1)或其它值返回 null */
	public static Drawable getDrawableByBigVGrade(Context context, String grade) {
		int g;
		try {
			g = Integer.parseInt(grade == null ? "" : grade.trim());
		} catch (NumberFormatException e) {
			return null;
		}
		if (g < 1 || g > MAX_V_GRADE) return null;
		float density = context.getResources().getDisplayMetrics().density;
		String text = "V" + g;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(12 * density);
		paint.setFakeBoldText(true);
		int w = (int) (paint.measureText(text) + 8 * density);
		int h = (int) (16 * density);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		paint.setColor(Color.rgb(0xF5, 0x8A, 0x00));
		canvas.drawRoundRect(new RectF(0, 0, w, h), 4 * density, 4 * density, paint);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, w / 2f, h / 2f - (paint.ascent() + paint.descent()) / 2, paint);
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	public static byte[] bitmapToByte(Bitmap bitmap) {
		if (bitmap == null) return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
