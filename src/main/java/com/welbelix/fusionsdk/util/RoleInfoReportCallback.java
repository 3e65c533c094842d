/*
 * Completion callback for BiDataReporter's periodic role report: it only writes the returned data
 * map to the debug log, dropping code and msg.
 */
package com.welbelix.fusionsdk.util;

import com.welbelix.fusionsdk.inf.IFusionRequestCallback;

import java.util.Map;

/**
 * The answer to a periodic role report is only logged.
 */
final class RoleInfoReportCallback implements IFusionRequestCallback {

	RoleInfoReportCallback(BiDataReporter reporter) {
		this.reporter = reporter;
	}

	@Override
	public void onFusionSDKRequestCallback(int code, String msg, Map data) {
		MkLog.d("biTrackingBeat " + data);
	}

	final BiDataReporter reporter;
}
