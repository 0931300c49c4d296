/* Stand-in for the IM client core's com.kim.util.BaseActivity (stubs/, not the real library): the plain base of the call
   screen, which overrides the lifecycle methods as public. */
package com.kim.util;

import android.app.Activity;

public class BaseActivity extends Activity {
}
