/*
 * Image view that drives its own Matrix. When its size changes it fits the bitmap and centers it,
 * a ScaleGestureDetector zooms around the fingers between that fit scale and five times it, and a
 * single finger pans. After every zoom or pan keepInView centers a small image or snaps the edges
 * of a large one, so the image never drifts out of place. The matrix is the shared state:
 * currentScale reads it and every gesture rewrites it.
 */
package com.cyrerex.livetranslation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 图片查看区: 居中显示, 双指缩放, 单指拖动
 */
public class ViewArea extends ImageView {

	/**
	 * Measured relative to the fit scale, not as an absolute scale.
	 */
	private static final float MAX_SCALE = 5f;
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final Bitmap bitmap;
	/**
	 * Fit scale set in onSizeChanged; zooming never goes below it.
	 */
	private float minScale = 1f;
	/**
	 * Pointer position at the previous event, used to work out drag deltas.
	 */
	private float lastX, lastY;
	/**
	 * Set on the first finger down and cleared when a second finger lands, so after a pinch there
	 * is no panning until a new gesture starts.
	 */
	private boolean dragging;

	public ViewArea(Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
		setScaleType(ScaleType.MATRIX);
		setImageBitmap(bitmap);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				float cur = currentScale();
				float f = d.getScaleFactor();
				// Clamps the factor so the result lands exactly on the bound. With minScale 0.5,
				// cur 0.6 and f 0.5, the product 0.3 is too small, so f becomes 0.5/0.6 ≈ 0.833
				// and the scale ends at 0.5.
				if (cur * f < minScale) f = minScale / cur;
				if (cur * f > minScale * MAX_SCALE) f = minScale * MAX_SCALE / cur;
				matrix.postScale(f, f, d.getFocusX(), d.getFocusY());
				keepInView();
				return true;
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (bitmap == null || w == 0 || h == 0) return;
		// 适应屏幕居中
		minScale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		matrix.reset();
		matrix.postScale(minScale, minScale);
		matrix.postTranslate((w - bitmap.getWidth() * minScale) / 2, (h - bitmap.getHeight() * minScale) / 2);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) return false;
		// The detector sees every event first, so the pinch state is up to date before the drag
		// branch checks isInProgress.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			dragging = true;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Pans only with one finger and no pinch running. The last position is updated in
			// every case, so the next delta never jumps.
			if (dragging && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				keepInView();
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	private float currentScale() {
		float[] v = new float[9];
		matrix.getValues(v);
		// Reading only the x scale is enough because the matrix is only ever scaled by the same
		// factor on both axes.
		return v[Matrix.MSCALE_X];
	}

	/** 图片比视图小时居中, 比视图大时不留空边 */
	private void keepInView() {
		// Maps the bitmap's bounds through the matrix to get where the image sits on screen now.
		RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(r);
		float w = getWidth(), h = getHeight(), dx = 0, dy = 0;
		// A 1080-wide view showing an 800-wide image with its left edge at 100 gets dx = 140 − 100
		// = 40, which centers it. An image wider than the view with its left edge at 50 gets dx =
		// −50, which closes the gap on the left.
		if (r.width() <= w) dx = (w - r.width()) / 2 - r.left;
		else if (r.left > 0) dx = -r.left;
		else if (r.right < w) dx = w - r.right;
		if (r.height() <= h) dy = (h - r.height()) / 2 - r.top;
		else if (r.top > 0) dy = -r.top;
		else if (r.bottom < h) dy = h - r.bottom;
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}
}
