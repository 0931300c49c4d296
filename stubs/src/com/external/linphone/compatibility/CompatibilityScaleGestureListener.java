/* Stand-in for Linphone's compatibility scale-gesture listener (stubs/, not the real library). */
package com.external.linphone.compatibility;

public interface CompatibilityScaleGestureListener {
	boolean onScale(CompatibilityScaleGestureDetector detector);
}
