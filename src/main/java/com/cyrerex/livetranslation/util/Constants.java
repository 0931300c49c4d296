/*
 * Holds shared static values: an app id, a version number, a database name, directory fields that
 * can be set later, and a test UID.
 */
package com.cyrerex.livetranslation.util;

import java.io.File;

public class Constants {
	 public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final int VERSION = 1;
    public static String DATEBASENAME="testdb";
    public static String ENVIROMENT_DIR_CACHE;
    public static File ENVIROMENT_DIR_SAVE=null;
    //测试用UID
    public static String test_UID="24";
}
