/*
 * Runs on the background thread started by FusionFlowHelper.notifyLogoutResult. It waits 500 ms
 * and then posts a LogoutResultRunnable, which reads this task's fields on the UI thread.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;

import com.welbelix.fusionsdk.listener.FusionSDKListener;

final class LogoutDelayTask implements Runnable {

    final Activity activity;

    final boolean success;

    final FusionSDKListener listener;

    final int code;

    final String message;

    LogoutDelayTask(Activity activity, boolean isSuccess, FusionSDKListener fusionSDKListener, int code, String msg) {
        this.activity = activity;
        success = isSuccess;
        listener = fusionSDKListener;
        this.code = code;
        message = msg;
    }

    @Override
    public final void run() {
        try {
            // If the thread is interrupted during the sleep, the result is never posted and the
            // listener is not called.
            Thread.sleep(500L);
            activity.runOnUiThread(new LogoutResultRunnable(this));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
