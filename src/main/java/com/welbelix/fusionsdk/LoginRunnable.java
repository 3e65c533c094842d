package com.welbelix.fusionsdk;

import android.app.Activity;

import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;

final class LoginRunnable implements Runnable {
    final FusionSDK sdk;
    final Activity activity;
    final String loginName;

    LoginRunnable(FusionSDK sdk, Activity activity, String loginName) {
        this.sdk = sdk;
        this.activity = activity;
        this.loginName = loginName;
    }

    /**
     * After a logout, switchLogin is used instead of a fresh login.
     */
    @Override
    public final void run() {
        if (UsLocalSaveHelper.getInstance().isLogoutState())
            sdk._adapter.switchLogin(activity, loginName);
        else
            sdk._adapter.login(activity, loginName);
    }
}
