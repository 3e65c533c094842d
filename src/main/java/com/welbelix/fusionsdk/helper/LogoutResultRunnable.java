/*
 * Delivers a delayed logout result on the UI thread, reading success, code and message from the
 * LogoutDelayTask that posted it.
 */
package com.welbelix.fusionsdk.helper;

import com.welbelix.fusionsdk.define.FusionErrType;

final class LogoutResultRunnable implements Runnable {

    final LogoutDelayTask task;

    LogoutResultRunnable(LogoutDelayTask logoutDelayTask) {
        task = logoutDelayTask;
    }

    @Override
    public final void run() {
        if (task.success) {
            // The logout state is stored before the listener runs, so the listener already sees it
            // as set.
            UsLocalSaveHelper.getInstance().setLogoutState(true);
            task.listener.onLogoutSuccess();
        } else {
            // Failures carry the CHANNEL_SDK error type together with the code and message given
            // to notifyLogoutResult.
            task.listener.onLogoutFailed(FusionErrType.CHANNEL_SDK, task.code, task.message);
        }
    }
}
