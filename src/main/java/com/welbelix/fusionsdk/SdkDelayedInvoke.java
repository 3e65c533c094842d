/*
 * Captures a metric name and its JSON text with the activity, so the report can be sent later, for
 * example when posted as a runnable, through the BiDataReporter singleton.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;

import com.welbelix.fusionsdk.util.BiDataReporter;

final class SdkDelayedInvoke implements Runnable {
    final FusionSDK sdk;
    final Activity activity;
    final String metric;
    final String jsonString;

    SdkDelayedInvoke(FusionSDK sdk, Activity activity, String metric, String jsonString) {
        this.sdk = sdk;
        this.activity = activity;
        this.metric = metric;
        this.jsonString = jsonString;
    }

    /**
     * The metric and its JSON go to the metric report.
     */
    @Override
    public final void run() {
        BiDataReporter.getInstance().reportMetric(activity, metric, jsonString);
    }
}
