/*
 * Performs exit cleanup. It ends the tracking session and tells third-party components the process
 * is being killed, using the adapter's activity, then reports exit success if a listener is set.
 */
package com.welbelix.fusionsdk.baseadapter;

import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;
import com.welbelix.fusionsdk.util.TrackingIOWrapper;

final class KillProcessTask implements Runnable {
    final BaseAdapter adapter;

    KillProcessTask(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        TrackingIOWrapper.exitSdk();
        ThirdComponentsUtil.getInstance().onKillProcess(BaseAdapter.getActivity(adapter));
        FusionSDKListener listener = UsLocalSaveHelper.getInstance().getUsListener();
        // Cleanup above runs whether or not a listener exists; only the success callback depends
        // on it.
        if (listener != null) {
            listener.onExitSuccess();
        }
    }
}
