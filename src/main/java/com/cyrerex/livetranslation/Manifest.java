/*
 * Holds the two custom permission name strings the app declares, exposed as constants under a
 * nested permission class.
 */
package com.cyrerex.livetranslation;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.cyrerex.livetranslation.permission.C2D_MESSAGE";
        public static final String livetranslation = "getui.permission.GetuiService.com.cyrerex.livetranslation";
    }
}
