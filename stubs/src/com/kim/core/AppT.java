/* Stand-in for the IM client core's task activity com.kim.core.AppT (stubs/, not the real library): executeWeb shows the
   progress text, runs doTask off the UI thread and hands its result, or the thrown exception's message, to taskDone on the
   UI thread; getSp reads the "SHARE_PREFER" preferences LiveApplication.getSp() writes. */
package com.kim.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

public class AppT extends Activity {
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private ProgressDialog progress;

	public void executeWeb(final int flag, String progressMessage, final Object... params) {
		if (progressMessage != null) {
			progress = ProgressDialog.show(this, null, progressMessage, true, false);
		}
		new Thread() {
			@Override
			public void run() {
				Object result;
				try {
					result = doTask(flag, params);
				} catch (Exception e) {
					result = e.getMessage() != null ? e.getMessage() : e.toString();
				}
				final Object done = result;
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						taskDone(flag, done);
					}
				});
			}
		}.start();
	}

	/** Runs off the UI thread; subclasses answer their own flags. */
	public Object doTask(int flag, Object... params) throws Exception {
		return null;
	}

	/** Runs on the UI thread with what doTask returned (or its exception's message). */
	public void taskDone(int flag, Object result) {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}

	public String getSp(String key, String def) {
		return getSharedPreferences("SHARE_PREFER", 0).getString(key, def);
	}
}
