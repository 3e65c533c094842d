package com.welbelix.fusionsdk;

import android.app.Activity;

import com.welbelix.fusionsdk.util.BiDataReporter;

final class SdkDelayedInvoke implements Runnable {
    final FusionSDK sdk;
    final Activity activity;
    final String firstParam;
    final String secondParam;

    SdkDelayedInvoke(FusionSDK sdk, Activity activity, String firstParam, String secondParam) {
        this.sdk = sdk;
        this.activity = activity;
        this.firstParam = firstParam;
        this.secondParam = secondParam;
    }

    /**
     * The first and second params go to the metric report in the same order.
     */
    @Override
    public final void run() {
        BiDataReporter.getInstance().reportMetric(activity, firstParam, secondParam);
    }
}
