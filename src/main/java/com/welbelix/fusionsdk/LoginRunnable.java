/*
 * When run, starts the adapter's login for the channel, or switchLogin if the locally saved state
 * shows a logout. The choice is made at run time, not when the runnable is built.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;

import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;

final class LoginRunnable implements Runnable {
    final FusionSDK sdk;
    final Activity activity;
    final String channelName;

    LoginRunnable(FusionSDK sdk, Activity activity, String channelName) {
        this.sdk = sdk;
        this.activity = activity;
        this.channelName = channelName;
    }

    @Override
    public final void run() {
        if (UsLocalSaveHelper.getInstance().isLogoutState())
            sdk._adapter.switchLogin(activity, channelName);
        else
            sdk._adapter.login(activity, channelName);
    }
}
