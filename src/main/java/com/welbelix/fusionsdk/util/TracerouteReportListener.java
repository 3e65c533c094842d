package com.welbelix.fusionsdk.util;

import android.app.Activity;

import com.welbelix.tracerouping.TracerouteWithPing;

/**
 * Sends a loadingCDNResError report once the traceroute of its address is done.
 */
final class TracerouteReportListener implements TracerouteWithPing.OnTracerouteListener {

	TracerouteReportListener(BiDataReporter reporter, Activity activity, String metric, String fileUrl, String inetAddress, String type) {
		this.reporter = reporter;
		this.activity = activity;
		this.metric = metric;
		this.fileUrl = fileUrl;
		this.inetAddress = inetAddress;
		this.type = type;
	}

	@Override
	public void onTracerouteCallback(String tracerouteResult) {
		reporter.reportTraceroute(activity, metric, fileUrl, inetAddress, type, tracerouteResult);
	}

	final BiDataReporter reporter;
	final Activity activity;
	final String metric;
	final String fileUrl;
	final String inetAddress;
	final String type;
}
