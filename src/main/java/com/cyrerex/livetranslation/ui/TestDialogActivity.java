/*
 * Test screen in which one button opens an IosExitDialog and a second button does nothing when
 * clicked. The dialog is created once in onCreate and reused on every click, and the options menu
 * is inflated from the splash menu resource.
 */
package com.cyrerex.livetranslation.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.view.IosExitDialog;

public class TestDialogActivity extends BaseActivity {

	Button btn1;
	Button btn01;
	private IosExitDialog mExitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);

		// igexin 个推
		PushManager.getInstance().initialize(this.getApplicationContext());

		btn1 = (Button) findViewById(R.id.button1);
		// The dialog is built once here, so repeated clicks show the same instance.
		mExitDialog = new IosExitDialog(this);
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mExitDialog.showDialog();
			}
		});

		btn01 = (Button) findViewById(R.id.Button01);
		btn01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.splash, menu);
		// Returning true makes the inflated menu show.
		return true;
	}
}
