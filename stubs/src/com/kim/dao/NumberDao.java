/* Stand-in for the IM client core's phone number lookup com.kim.dao.NumberDao (stubs/, not the real library): the app only
   calls setup and looks nothing up, so there is nothing to open. */
package com.kim.dao;

import android.content.Context;

public class NumberDao {
	public static void setup(Context context) {
	}
}
