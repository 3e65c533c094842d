/*
 * Sends the createAndroidOrder request. Its form joins the current fusion token, the game's order
 * and product fields from payParams, the role's server and role fields, and the stored pay extras.
 */
package com.welbelix.fusionsdk.net2;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.ApiFusionRequestCallback;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.HashMap;

/**
 * 聚合下单 请求回调
 */
final class PayRequestCallback extends ApiFusionRequestCallback {
    final FusionApi api;
    final Activity activity;
    /**
     * Neither payParams nor roleInfo may be null, because handleDataMap reads both without a
     * check.
     */
    final FsPayParams payParams;
    final GameRoleInfo roleInfo;
    final IFusionRequestCallback requestCallback;

    PayRequestCallback(final FusionApi api, final Activity baseActivity, final String tip, final IFusionRequestCallback baseCallback, final Activity activity, final FsPayParams payParams, final GameRoleInfo roleInfo, final IFusionRequestCallback requestCallback) {
        super(baseActivity, tip, baseCallback);
        this.api = api;
        this.activity = activity;
        this.payParams = payParams;
        this.roleInfo = roleInfo;
        this.requestCallback = requestCallback;
    }

    /**
     * A retry goes back through FusionApi.pay, so its checks run again.
     */
    @Override
    public final void onNetworkErrOkCallback() {
        this.api.pay(this.activity, this.payParams, this.roleInfo, this.requestCallback);
    }

    @Override
    public final void handleDataMap(FsInitParams initParams, HashMap dataMap) {
        dataMap.put("method", "createAndroidOrder");
        dataMap.put("token", UsLocalSaveHelper.getInstance().getFusionToken());
        dataMap.put("cpOrderId", this.payParams.getCpOrderId());
        // The server id is sent as text: a server id of 12 becomes "12".
        dataMap.put("serverId", String.valueOf(this.roleInfo.getServerID()));
        dataMap.put("serverName", this.roleInfo.getServerName());
        dataMap.put("roleId", this.roleInfo.getRoleID());
        dataMap.put("roleName", this.roleInfo.getRoleName());
        dataMap.put("productId", this.payParams.getGoodsId());
        dataMap.put("productName", this.payParams.getGoodsName());
        dataMap.put("productDes", this.payParams.getGoodsDesc());
        dataMap.put("customInfo", this.payParams.getCpExt());
        // The amount comes from getPayMoneyLong, not from a decimal money value.
        dataMap.put("totalFee", this.payParams.getPayMoneyLong());
        dataMap.put("ratio", this.payParams.getExchangeGoldRate());
        // The stored pay extras map becomes a JSON string in userInfo.
        dataMap.put("userInfo", MkUtil.getJsonStr4Map(UsLocalSaveHelper.getInstance().getUsPayExts()));
        dataMap.put("coinNum", this.roleInfo.getCoinNum());
    }
}
