/*
 * Callback that passes on an activity result: the request code, the result code and the returned
 * intent.
 */
package com.cyrerex.livetranslation.ui;

import android.content.Intent;

public interface TabActivityResultListener {

	public void onTabActivityResult(int requestCode, int resultCode, Intent data);

}
