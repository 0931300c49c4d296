/*
 * Base for the app's screens. It gives a Handler made on the thread that creates the activity and
 * typed access to LiveApplication. Its title-bar setup finds the title, back and right buttons by
 * id and skips any view the layout lacks. It also takes network callbacks as a BusinessResponse,
 * with an empty default that subclasses override.
 */
package com.cyrerex.livetranslation;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有页面的基类：标题栏、Application、主线程Handler
 */
public class BaseActivity extends Activity implements BusinessResponse {

	/**
	 * Made while the activity is constructed on the main thread, so posted runnables run on the UI
	 * thread.
	 */
	protected Handler mHandler = new Handler();

	public LiveApplication getLApp() {
		return (LiveApplication) super.getApplication();
	}

	//标题栏  次要动作按钮
	protected void initNav(final Activity ctx, String title, boolean isShowLeft, boolean isShowRight, View.OnClickListener leftLsn, View.OnClickListener rightLsn, int rightR) {
		TextView navTitle = (TextView) ctx.findViewById(R.id.navigationbar_title);
		ImageView navLeft = (ImageView) ctx.findViewById(R.id.nav_back_button);
		ImageView navRight = (ImageView) ctx.findViewById(R.id.item_grid_button);

		if (navTitle != null) navTitle.setText(title);
		// rightR and rightLsn are read only when isShowRight is true; otherwise the button is just
		// hidden.
		if (navRight != null) {
			if (isShowRight) {
				navRight.setImageResource(rightR);
				navRight.setOnClickListener(rightLsn);
			} else
				navRight.setVisibility(View.GONE);
		}
		if (navLeft != null) {
			// A hidden left button gets no listener. With no leftLsn, the default closes ctx, the
			// activity passed in, which need not be this one.
			if (!isShowLeft) navLeft.setVisibility(View.GONE);
			else if (leftLsn != null) navLeft.setOnClickListener(leftLsn);
			else navLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ctx.finish();
				}
			});
		}
	}

	protected void initNav(Activity ctx, String title) {
		// The common case is a back button that finishes ctx and no right button; the 0 for rightR
		// is never read because isShowRight is false.
		initNav(ctx, title, true, false, null, null, 0);
	}

	/**
	 * Empty, so screens that make no requests need not implement it.
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
	}
}
