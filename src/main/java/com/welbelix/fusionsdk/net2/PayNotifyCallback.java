/*
 * Sends the pay notify request, adding the current fusion token and the extras to the shared
 * fields. The order info takes no part in the form; it is kept only so the reconnect dialog's OK
 * button can call FusionApi.payNotify again with the same arguments.
 */
package com.welbelix.fusionsdk.net2;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.ApiFusionRequestCallback;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 支付结果通知 请求回调
 */
final class PayNotifyCallback extends ApiFusionRequestCallback {
    final FusionApi api;
    final Activity activity;
    final FsOrderInfo orderInfo;
    final JSONObject extrasParams;
    final IFusionRequestCallback requestCallback;

    PayNotifyCallback(final FusionApi api, final Activity baseActivity, final String tip, final IFusionRequestCallback baseCallback, final Activity activity, final FsOrderInfo orderInfo, final JSONObject extrasParams, final IFusionRequestCallback requestCallback) {
        super(baseActivity, tip, baseCallback);
        this.api = api;
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.extrasParams = extrasParams;
        this.requestCallback = requestCallback;
    }

    @Override
    public final void onNetworkErrOkCallback() {
        this.api.payNotify(this.activity, this.orderInfo, this.extrasParams, this.requestCallback);
    }

    @Override
    public final void handleDataMap(FsInitParams initParams, HashMap dataMap) {
        // The token is read when the form is built, so a retry picks up a token set since the
        // first try.
        dataMap.put("token", UsLocalSaveHelper.getInstance().getFusionToken());
        // ext holds the JSONObject itself rather than a string made from it.
        dataMap.put("ext", this.extrasParams);
    }
}
