/* Stand-in for the IM client core's com.kim.util.DateUtil (stubs/, not the real library). */
package com.kim.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DateUtil {
	public static final DateFormat MM_dd = new SimpleDateFormat("MM-dd");
}
