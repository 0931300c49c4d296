/*
 * Bitmap helpers: turning any Drawable into a Bitmap, decoding a file at a reduced power-of-two
 * sample size, and writing a Bitmap to disk in a format picked from the file extension.
 */
package com.cyrerex.livetranslation.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class BitmapUtil {

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// The drawable's own bitmap is returned directly, so the caller shares it with the
		// drawable.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
			return ((BitmapDrawable) drawable).getBitmap();
		// Drawables with no intrinsic size report -1; clamping to 1 still gives a valid 1x1
		// bitmap.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/** 按目标宽高取采样率解码, 图片不小于目标尺寸的一半 */
	public static Bitmap compressBySize(String pathName, int targetWidth, int targetHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, opts);
		int sample = 1;
		// The sample doubles while the halved size still meets both targets. A 4000x3000 file with
		// target 800x600 stops at 4 and decodes about 1000x750, because 8 would give 500x375. Zero
		// or negative targets keep the sample at 1.
		while (targetWidth > 0 && targetHeight > 0
				&& opts.outWidth / (sample * 2) >= targetWidth && opts.outHeight / (sample * 2) >= targetHeight)
			sample *= 2;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(pathName, opts);
	}

	/** 以 JPEG(质量 80) 保存到 filePath (PNG 路径存为 PNG) */
	public static void saveImg(Bitmap bitmap, String filePath) {
		if (bitmap == null) return;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(filePath);
			Bitmap.CompressFormat format = filePath.toLowerCase().endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			bitmap.compress(format, 80, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) try { out.close(); } catch (IOException e) { }
		}
	}
}
