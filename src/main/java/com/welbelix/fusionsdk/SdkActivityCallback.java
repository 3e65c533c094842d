/*
 * A completion listener; when the awaited work completes, it hands the SDK and activity to
 * FusionSDK.handleCompletion.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;

import com.welbelix.fusionsdk.listener.CompletionListener;

final class SdkActivityCallback implements CompletionListener {
    final FusionSDK sdk;
    final Activity activity;

    SdkActivityCallback(FusionSDK sdk, Activity activity) {
        this.sdk = sdk;
        this.activity = activity;
    }

    @Override
    public final void onCompleted() {
        FusionSDK.handleCompletion(sdk, activity);
    }
}
