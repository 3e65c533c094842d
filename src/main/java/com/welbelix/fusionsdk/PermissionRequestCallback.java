/*
 * On grant, runs the permission-granted hook, the init preparation and the SDK name from config,
 * in that order, then posts initSDK. On refusal it exits the app.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;

import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.inf.IPermssionRequestCallback;
import com.welbelix.fusionsdk.util.MkUtil;

final class PermissionRequestCallback implements IPermssionRequestCallback {
    final FusionSDK sdk;
    final Activity activity;

    PermissionRequestCallback(FusionSDK sdk, Activity activity) {
        this.sdk = sdk;
        this.activity = activity;
    }

    @Override
    public final void onGranted() {
        FusionSDK.onPermissionGranted(activity);
        FusionSDK.prepareInit(activity);
        FusionSDK.applySdkName(activity, FusionConfigParamsHelper.getInstance().getSDKName());
        // The steps above run on the calling thread; only initSDK is moved to the UI thread.
        activity.runOnUiThread(new InitSdkRunnable(this));
    }

    @Override
    public final void onRefused() {
        MkUtil.exitApp(activity);
    }
}
