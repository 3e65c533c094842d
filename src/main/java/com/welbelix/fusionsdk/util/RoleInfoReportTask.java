/*
 * A TimerTask whose every run decides afresh whether to report: the config switch and the
 * foreground check must both pass before BiDataReporter.reportRoleInfo is called with the stored
 * Activity.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;

import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;

import java.util.TimerTask;

/**
 * One tick of BiDataReporter's periodic role report, run on the Timer's thread.
 */
final class RoleInfoReportTask extends TimerTask {

	RoleInfoReportTask(BiDataReporter reporter, Activity activity) {
		this.reporter = reporter;
		this.activity = activity;
	}

	@Override
	public void run() {
		// The config is read on every tick: only "true" (any case) for mk_bi_beat_tracking_loop
		// reports, and only while the app is in the foreground.
		String isRequest = FusionConfigParamsHelper.getInstance().getSDKParam("mk_bi_beat_tracking_loop");
		// A missing setting gives null, and Boolean.parseBoolean(null) is false, so no report is
		// sent.
		if (MkUtil.appIsRunningForeground(activity) && Boolean.parseBoolean(isRequest)) {
			reporter.reportRoleInfo(activity);
		}
	}

	final BiDataReporter reporter;
	final Activity activity;
}
