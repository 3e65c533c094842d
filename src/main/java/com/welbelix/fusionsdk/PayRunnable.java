/*
 * Holds one payment request until it is run. Running it passes the activity, payment parameters
 * and game role info to PayLauncher.startPay. The thread it runs on, and when, is set by whoever
 * posts it.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;

import com.welbelix.fusionsdk.pay.PayLauncher;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;

final class PayRunnable implements Runnable {
    final FusionSDK sdk;
    final Activity activity;
    final String extraParam;
    final FsPayParams payParams;
    final GameRoleInfo roleInfo;

    PayRunnable(FusionSDK sdk, Activity activity, String extraParam, FsPayParams payParams, GameRoleInfo roleInfo) {
        this.sdk = sdk;
        this.activity = activity;
        this.extraParam = extraParam;
        this.payParams = payParams;
        this.roleInfo = roleInfo;
    }

    @Override
    public final void run() {
        PayLauncher.startPay(activity, payParams, roleInfo);
    }
}
