/*
 * Supplies the fields of the reportRole POST and can restart the whole report. handleDataMap
 * copies the saved fusion token and the role's server, name, level, type, VIP level, balance,
 * guild and power into the request map under fixed keys, with method set to reportRole.
 */
package com.welbelix.fusionsdk.net2;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.ApiFusionRequestCallback;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.HashMap;

/**
 * 聚合角色数据 上报回调
 */
final class ReportRoleCallback extends ApiFusionRequestCallback {
    final FusionApi api;
    final Activity activity;
    final GameRoleInfo roleInfo;
    final IFusionRequestCallback requestCallback;

    ReportRoleCallback(final FusionApi api, final Activity baseActivity, final IFusionRequestCallback baseCallback, final Activity activity, final GameRoleInfo roleInfo, final IFusionRequestCallback requestCallback) {
        super(baseActivity, baseCallback);
        this.api = api;
        this.activity = activity;
        this.roleInfo = roleInfo;
        this.requestCallback = requestCallback;
    }

    @Override
    public final void onNetworkErrOkCallback() {
        // Calls FusionApi.reportRole again with the same arguments, so the token check runs again
        // and a new callback builds a new request.
        this.api.reportRole(this.activity, this.roleInfo, this.requestCallback);
    }

    @Override
    public final void handleDataMap(FsInitParams initParams, HashMap dataMap) {
        dataMap.put("method", "reportRole");
        // The token is read when the map is built, not when reportRole was called, so a token
        // saved in between is the one that gets sent.
        dataMap.put("token", UsLocalSaveHelper.getInstance().getFusionToken());
        // serverId and roleLevel pass through String.valueOf, while the other role values go in
        // exactly as their getters return them.
        dataMap.put("serverId", String.valueOf(this.roleInfo.getServerID()));
        dataMap.put("serverName", this.roleInfo.getServerName());
        dataMap.put("roleId", this.roleInfo.getRoleID());
        dataMap.put("roleName", this.roleInfo.getRoleName());
        dataMap.put("roleLevel", String.valueOf(this.roleInfo.getRoleLevel()));
        dataMap.put("type", MkUtil.getFusionSDKRoleRealType(this.roleInfo));
        dataMap.put("vipLevel", this.roleInfo.getVipLevel());
        dataMap.put("roleBalance", this.roleInfo.getCoinNum());
        dataMap.put("guildName", this.roleInfo.getFamilyName());
        dataMap.put("rolePower", this.roleInfo.getRolePower());
    }
}
