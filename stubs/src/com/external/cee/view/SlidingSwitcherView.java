/* Stand-in for the "cee" library's SlidingSwitcherView (stubs/, not the real library) */
package com.external.cee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * Shows its child pages one at a time, moving to the next every few seconds while on screen.
 */
public class SlidingSwitcherView extends ViewFlipper {

	public SlidingSwitcherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFlipInterval(3000);
		setAutoStart(true);
	}
}
