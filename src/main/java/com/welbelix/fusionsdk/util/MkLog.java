/*
 * Sends the SDK's debug, info, warning and error lines to Logcat under one fixed tag; the
 * two-argument forms also let Log append the throwable's stack trace.
 */
package com.welbelix.fusionsdk.util;

import android.util.Log;

/**
 * The SDK's log: android.util.Log under the one tag "FusionSDK". A null message (such as
 * e.getMessage() of many exceptions) is written as "null".
 */
public class MkLog {
	private static final String TAG = "FusionSDK";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String msg, Throwable tr) {
		Log.d(TAG, String.valueOf(msg), tr);
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String msg, Throwable tr) {
		Log.e(TAG, String.valueOf(msg), tr);
	}
}
