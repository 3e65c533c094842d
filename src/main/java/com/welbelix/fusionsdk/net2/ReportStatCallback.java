/*
 * Sends one BI metric as a reportAction request, with the current fusion token. It uses the
 * constructor without a loading tip. OK in the reconnect dialog calls FusionApi.reportStat again
 * with the same metric and data.
 */
package com.welbelix.fusionsdk.net2;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.ApiFusionRequestCallback;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;

import java.util.HashMap;

/**
 * Bi 数据上报回调: the metric and its JSON data.
 */
final class ReportStatCallback extends ApiFusionRequestCallback {
    final FusionApi api;
    final Activity activity;
    final String metric;
    final String jsonData;
    final IFusionRequestCallback requestCallback;

    ReportStatCallback(final FusionApi api, final Activity baseActivity, final IFusionRequestCallback baseCallback, final Activity activity, final String metric, final String jsonData, final IFusionRequestCallback requestCallback) {
        super(baseActivity, baseCallback);
        this.api = api;
        this.activity = activity;
        this.metric = metric;
        this.jsonData = jsonData;
        this.requestCallback = requestCallback;
    }

    @Override
    public final void onNetworkErrOkCallback() {
        this.api.reportStat(this.activity, this.metric, this.jsonData, this.requestCallback);
    }

    @Override
    public final void handleDataMap(FsInitParams initParams, HashMap dataMap) {
        dataMap.put("method", "reportAction");
        dataMap.put("token", UsLocalSaveHelper.getInstance().getFusionToken());
        dataMap.put("metric", this.metric);
        // jsonData is already a JSON string and is put into ext unchanged.
        dataMap.put("ext", this.jsonData);
    }
}
