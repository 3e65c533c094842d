/*
 * Runs after the channel SDK's initialisation ends. It reports a channelSdkInit metric, then
 * either continues the fusion init flow on success or reports the failure to the SDK listener. The
 * adapter is used only to reach its activity.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;

import com.welbelix.fusionsdk.define.FusionErrType;
import com.welbelix.fusionsdk.helper.FusionFlowHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.BiDataReporter;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.HashMap;
import java.util.Map;

final class InitSuccessTask implements Runnable {
    final BaseAdapter adapter;
    final boolean initSuccess;
    final int errorCode;
    final String errorMessage;

    InitSuccessTask(BaseAdapter adapter, boolean initSuccess, int errorCode, String errorMessage) {
        this.adapter = adapter;
        this.initSuccess = initSuccess;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void run() {
        MkLog.i("afterInitSDK,isInitSuccess=" + initSuccess);
        BiDataReporter reporter = BiDataReporter.getInstance();
        Activity activity = BaseAdapter.getActivity(adapter);
        // A failure while building or sending the metric is only logged, so the listener handling
        // below still runs.
        try {
            Map<String, String> params = new HashMap<>();
            params.put("metric", "channelSdkInit");
            // 1 = success, 2 = failure
            params.put("actionStatus", String.valueOf(initSuccess ? 1 : 2));
            reporter.reportMetric(activity, "channelSdkInit", MkUtil.getJsonStr4Map(params));
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        FusionSDKListener listener = UsLocalSaveHelper.getInstance().getUsListener();
        // Without a listener neither branch runs, so FusionFlowHelper.initSDK is skipped as well
        // and nothing is notified.
        if (listener != null) {
            if (initSuccess) {
                FusionFlowHelper.initSDK(BaseAdapter.getActivity(adapter), listener);
            } else {
                // The failure is tagged CHANNEL_SDK and carries the channel's own code and message
                // exactly as given to the constructor.
                listener.onInitFailed(FusionErrType.CHANNEL_SDK, errorCode, errorMessage);
            }
        }
    }
}
