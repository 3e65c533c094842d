/*
 * Base for fusion server requests. getDataMap builds the form, and the results come back through
 * onApiRequestCallback to the IFusionRequestCallback given at construction. Subclasses add their
 * own fields in handleDataMap and implement onNetworkErrOkCallback to repeat their call. Cancel in
 * the reconnect dialog ends the request with code 10000.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Activity;

import com.welbelix.fusionsdk.constant.MkConstant;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.resource.utils.ResourceString;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.UsStatUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * A fusion server request: the form carries the fields every request shares, then the method's
 * own (handleDataMap); the answer goes to the IFusionRequestCallback.
 */
public abstract class ApiFusionRequestCallback extends ApiRequestCallback {
    /**
     * Kept as well as being handed to the superclass, because the package manager and the device
     * id are read from it.
     */
    private final Activity activity;
    private final IFusionRequestCallback callback;

    public ApiFusionRequestCallback(Activity context, IFusionRequestCallback callback) {
        super(context);
        this.activity = context;
        this.callback = callback;
    }

    /**
     * Passes loadingTip to ApiRequestCallback; the other constructor passes none.
     */
    public ApiFusionRequestCallback(Activity context, String loadingTip, IFusionRequestCallback callback) {
        super(context, loadingTip);
        this.activity = context;
        this.callback = callback;
    }

    public abstract void handleDataMap(FsInitParams fsInitParams, HashMap<String, Object> dataMap) throws JSONException;

    @Override
    public HashMap<String, Object> getDataMap(FsInitParams fsInitParams) throws JSONException {
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("gameId", FusionConfigParamsHelper.getInstance().getGameID());
        dataMap.put("channel", FusionConfigParamsHelper.getInstance().getSDKName());
        dataMap.put("sdkVersion", MkConstant.FUSIONSDK_VERSION);
        dataMap.put("appVersion", getAppVersionCode());
        dataMap.put("deviceId", UsStatUtil.getDeviceID(activity));
        // Unix seconds, truncated: 12345 ms becomes 12.
        dataMap.put("time", System.currentTimeMillis() / 1000);
        handleDataMap(fsInitParams, dataMap);
        return dataMap;
    }

    private int getAppVersionCode() {
        try {
            // Uses the int versionCode of the running package. If the lookup throws, the error is
            // logged and 0 is sent as appVersion.
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return 0;
        }
    }

    /**
     * A failed request has no answer map; the callback gets an empty one.
     */
    @Override
    public void onApiRequestCallback(int errorCode, String errorMsg, Map<String, Object> dataMap) {
        // With no callback, the result is dropped.
        if (callback != null) {
            callback.onFusionSDKRequestCallback(errorCode, errorMsg, dataMap == null ? new HashMap<String, Object>() : dataMap);
        }
    }

    /**
     * The player gave up on the unreachable server: the request fails with the local code 10000.
     */
    @Override
    public void onNetworkErrCancelCallback() {
        onApiRequestCallback(10000, ResourceString.getString("fs_msg_request_net_failed"), null);
    }
}
