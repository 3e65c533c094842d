/*
 * Static logging helpers that write debug and error lines to the Android log under one fixed tag.
 */
package com.welbelix.permission.utils;

import android.util.Log;

/**
 * <p>权限框架日志.</p>
 */
public class LogUtil {

    private static final String TAG = "MkPermission";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null", so a null argument is still
        // logged.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
