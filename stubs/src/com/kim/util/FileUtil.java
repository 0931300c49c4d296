/* Stand-in for the IM client core's com.kim.util.FileUtil (stubs/, not the real library): the app's folders on external storage. */
package com.kim.util;

import java.io.File;

import android.os.Environment;

public class FileUtil {
	/** The folder relDir under the app's folder; callers create it when they write. */
	public static File getDir(String relDir) {
		return new File(Environment.getExternalStorageDirectory(), "kim" + File.separator + relDir);
	}
}
