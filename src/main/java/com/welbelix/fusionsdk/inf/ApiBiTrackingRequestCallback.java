/*
 * Base for BI tracking requests. getDataMap hands an empty map to the subclass's handleDataMap, so
 * the form holds only the subclass's fields. onRequestCallback turns the raw answer into a code, a
 * message and a map for the IFusionRequestCallback.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * A BI tracking request (the Beat GET): no shared fields, no loading dialog and no reconnect
 * dialog; the answer, or the local code 10000 when the request failed, goes to the callback on the
 * UI thread.
 */
public abstract class ApiBiTrackingRequestCallback implements MkRequestCallback {
    private final Activity context;
    private final IFusionRequestCallback callback;

    public ApiBiTrackingRequestCallback(Activity context, IFusionRequestCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public abstract void handleDataMap(FsInitParams fsInitParams, HashMap<String, Object> dataMap) throws JSONException;

    @Override
    public HashMap<String, Object> getDataMap(FsInitParams fsInitParams) throws JSONException {
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        handleDataMap(fsInitParams, dataMap);
        return dataMap;
    }

    @Override
    public boolean onRequestCallback(int requestType, final boolean isNetworkSucc, final String result) {
        // Activity.runOnUiThread runs the block at once on the UI thread and otherwise posts it.
        // This method may therefore return before the callback is called.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The answer is parsed only when the network call succeeded; a failed call goes
                // straight to the fallback below.
                Map<String, Object> mapForJson = isNetworkSucc ? MkUtil.getMap4RequestResponseJsonStr(result) : null;
                if (callback == null) {
                    return;
                }
                // errorCode must parse as an Integer. A missing code, or one of another type,
                // takes the fallback: code 10000, the raw result text as the message, and an empty
                // map.
                if (mapForJson != null && mapForJson.get("errorCode") instanceof Integer) {
                    callback.onFusionSDKRequestCallback((Integer) mapForJson.get("errorCode"), (String) mapForJson.get("errorMsg"), mapForJson);
                } else {
                    callback.onFusionSDKRequestCallback(10000, result, new HashMap<String, Object>());
                }
            }
        });
        // Returns false in every case, whatever the answer was.
        return false;
    }
}
