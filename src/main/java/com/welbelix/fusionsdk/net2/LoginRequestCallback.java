/*
 * Sends the login request with the login type and the account details as JSON. The OK button of
 * the reconnect dialog repeats FusionApi.login with the same account.
 */
package com.welbelix.fusionsdk.net2;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.inf.ApiFusionRequestCallback;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.HashMap;

/**
 * 聚合登录 请求回调
 */
final class LoginRequestCallback extends ApiFusionRequestCallback {
    final FusionApi api;
    final Activity activity;
    /**
     * Must not be null, since handleDataMap reads its loginType and accountDetail.
     */
    final ApiLoginAccount loginAccount;
    final IFusionRequestCallback requestCallback;

    LoginRequestCallback(final FusionApi api, final Activity baseActivity, final String tip, final IFusionRequestCallback baseCallback, final Activity activity, final ApiLoginAccount loginAccount, final IFusionRequestCallback requestCallback) {
        super(baseActivity, tip, baseCallback);
        this.api = api;
        this.activity = activity;
        this.loginAccount = loginAccount;
        this.requestCallback = requestCallback;
    }

    @Override
    public final void onNetworkErrOkCallback() {
        this.api.login(this.activity, this.loginAccount, this.requestCallback);
    }

    @Override
    public final void handleDataMap(FsInitParams initParams, HashMap dataMap) {
        dataMap.put("method", "login");
        dataMap.put("login_type", this.loginAccount.loginType);
        // accountDetail travels as a JSON string inside the ext field, not as separate form
        // fields.
        dataMap.put("ext", MkUtil.getJsonStr4Map(this.loginAccount.accountDetail));
    }
}
