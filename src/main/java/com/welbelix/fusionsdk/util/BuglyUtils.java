/*
 * Passes the id straight to Bugly's CrashReport.setUserId so later crash reports carry it.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Bugly crash reporting: crashes are filed under the game's role id.
 */
public class BuglyUtils {
	public static void setBuglyUserID(Activity activity, String userId) {
		CrashReport.setUserId(activity, userId);
	}
}
