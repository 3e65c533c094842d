/*
 * Asks the server for an order's payment state with the verifyOrder method, the current fusion
 * token and the order id. OK in the reconnect dialog calls FusionApi.verifyOrder again with the
 * same order id.
 */
package com.welbelix.fusionsdk.net2;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.ApiFusionRequestCallback;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;

import java.util.HashMap;

/**
 * 订单支付结果查询 请求回调
 */
final class VerifyCallback extends ApiFusionRequestCallback {
    final FusionApi api;
    final Activity activity;
    final String orderID;
    final IFusionRequestCallback requestCallback;

    VerifyCallback(final FusionApi api, final Activity baseActivity, final String tip, final IFusionRequestCallback baseCallback, final Activity activity, final String orderID, final IFusionRequestCallback requestCallback) {
        super(baseActivity, tip, baseCallback);
        this.api = api;
        this.activity = activity;
        this.orderID = orderID;
        this.requestCallback = requestCallback;
    }

    @Override
    public final void onNetworkErrOkCallback() {
        this.api.verifyOrder(this.activity, this.orderID, this.requestCallback);
    }

    @Override
    public final void handleDataMap(FsInitParams initParams, HashMap dataMap) {
        dataMap.put("method", "verifyOrder");
        dataMap.put("token", UsLocalSaveHelper.getInstance().getFusionToken());
        // The id is sent exactly as passed in, with no check for null or empty.
        dataMap.put("orderId", this.orderID);
    }
}
