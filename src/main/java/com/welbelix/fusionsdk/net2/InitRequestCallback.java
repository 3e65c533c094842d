/*
 * Sends the init request, whose form is the shared fields plus method=init. The OK button of the
 * reconnect dialog calls FusionApi.init again, which starts a new request instead of resending
 * this one.
 */
package com.welbelix.fusionsdk.net2;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.inf.ApiFusionRequestCallback;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;

import java.util.HashMap;

/**
 * 聚合初始化 请求回调
 */
final class InitRequestCallback extends ApiFusionRequestCallback {
    final FusionApi api;
    final Activity activity;
    final IFusionRequestCallback requestCallback;

    /**
     * baseActivity and baseCallback serve this request. activity and requestCallback are kept only
     * to be passed to the retry.
     */
    InitRequestCallback(final FusionApi api, final Activity baseActivity, final String tip, final IFusionRequestCallback baseCallback, final Activity activity, final IFusionRequestCallback requestCallback) {
        super(baseActivity, tip, baseCallback);
        this.api = api;
        this.activity = activity;
        this.requestCallback = requestCallback;
    }

    @Override
    public final void onNetworkErrOkCallback() {
        this.api.init(this.activity, this.requestCallback);
    }

    @Override
    public final void handleDataMap(FsInitParams initParams, HashMap dataMap) {
        dataMap.put("method", "init");
    }
}
