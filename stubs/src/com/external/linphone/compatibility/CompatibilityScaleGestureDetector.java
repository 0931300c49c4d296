/* Stand-in for Linphone's compatibility scale-gesture detector (stubs/, not the real library): wraps Android's ScaleGestureDetector. */
package com.external.linphone.compatibility;

import android.view.ScaleGestureDetector;

public class CompatibilityScaleGestureDetector {
	private ScaleGestureDetector detector;

	public CompatibilityScaleGestureDetector(ScaleGestureDetector detector) {
		this.detector = detector;
	}

	public float getScaleFactor() {
		return detector.getScaleFactor();
	}
}
