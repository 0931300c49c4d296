/* Stand-in for the IM client core's message tab com.kim.t.TabMessageT (stubs/, not the real library): the screen a new-message
   notification opens; a plain page. */
package com.kim.t;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class TabMessageT extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setText("新消息");
		setContentView(tv);
	}
}
