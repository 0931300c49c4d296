/* Stand-in for the countdown TimeTextView widget (stubs/, not the real library) */
package com.external.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView counting down the time set with setTimes({days, hours, minutes, seconds}); run()
 * starts it, after which it shows the time left and ticks every second until zero.
 */
public class TimeTextView extends TextView implements Runnable {

	private long mSeconds;
	private boolean mRun;

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTimes(long[] times) {
		mSeconds = ((times[0] * 24 + times[1]) * 60 + times[2]) * 60 + times[3];
	}

	public boolean isRun() {
		return mRun;
	}

	@Override
	public void run() {
		removeCallbacks(this);
		long left = Math.max(mSeconds, 0);
		setText(left / 86400 + "天" + left % 86400 / 3600 + "小时" + left % 3600 / 60 + "分" + left % 60 + "秒");
		mRun = left > 0;
		if (mRun) {
			mSeconds = left - 1;
			postDelayed(this, 1000);
		}
	}
}
