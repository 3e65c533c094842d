/*
 * Links the traceroute library back to BiDataReporter: each finished traceroute takes one queued
 * error and sends it with the traceroute text under the metric given at construction.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;

import com.welbelix.tracerouping.TracerouteWithPing;

/**
 * Sends a loadingCDNResError report once the traceroute of an address is done, with the details of
 * the error that queued it (BiTrackingUtil.tracerouteErrors).
 */
final class TracerouteReportListener implements TracerouteWithPing.OnTracerouteListener {

	TracerouteReportListener(BiDataReporter reporter, Activity activity, String metric) {
		this.reporter = reporter;
		this.activity = activity;
		this.metric = metric;
	}

	@Override
	public void onTracerouteCallback(String tracerouteResult) {
		// Pairs this result with the oldest queued error, so one error must be queued per
		// traceroute, in the same order; poll gives null on an empty queue.
		String[] error = BiTrackingUtil.tracerouteErrors.poll();
		reporter.reportTraceroute(activity, metric, error[0], error[1], error[2], tracerouteResult);
	}

	final BiDataReporter reporter;
	final Activity activity;
	final String metric;
}
