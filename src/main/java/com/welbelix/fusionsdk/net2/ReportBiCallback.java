/*
 * Fills the query fields of the BI heartbeat request sent by FusionApi.reportBi. The outer map
 * names the BI game and server, the date, the metric "Beat" and the IP address. An inner log
 * record is packed as a JSON string under jsonString. That record carries the user ID, device ID,
 * IP address, creative, date, time and a JSON extra holding the role ID, and its remaining fields
 * are sent empty.
 */
package com.welbelix.fusionsdk.net2;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.ApiBiTrackingRequestCallback;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.PostParamesUtil;
import com.welbelix.fusionsdk.util.UsStatUtil;

import java.util.HashMap;

/**
 * Bi 聚合请求上报回调
 */
final class ReportBiCallback extends ApiBiTrackingRequestCallback {
    final FusionApi api;
    final Activity activity;
    final GameRoleInfo roleInfo;

    ReportBiCallback(final FusionApi api, final Activity baseActivity, final IFusionRequestCallback baseCallback, final Activity activity, final GameRoleInfo roleInfo) {
        super(baseActivity, baseCallback);
        this.api = api;
        this.activity = activity;
        this.roleInfo = roleInfo;
    }

    @Override
    public final void handleDataMap(FsInitParams initParams, HashMap dataMap) {
        // Inner record; all of its values are serialized together into the single jsonString
        // parameter.
        HashMap<String, String> log = new HashMap<>();
        log.put("userId", String.valueOf(UsLocalSaveHelper.getInstance().getAccountID()));
        log.put("udId", UsStatUtil.getDeviceID(this.activity));
        log.put("kingdom", "");
        log.put("phylum", "");
        log.put("classfield", "");
        log.put("family", "");
        log.put("genus", "");
        log.put("value", "");
        log.put("ip", UsStatUtil.getIpAddress(this.activity));
        log.put("creative", UsLocalSaveHelper.getInstance().getBiCreative());
        log.put("date", MkUtil.getCurrentData4Day());
        log.put("time", MkUtil.getCurrentData4seconds());
        // The role ID goes into its own small map, which is turned into a JSON string under extra,
        // so it ends up nested inside the jsonString value.
        HashMap<String, Object> extMap = new HashMap<>();
        extMap.put("roleid", this.roleInfo.getRoleID());
        log.put("extra", PostParamesUtil.getBiTrackingJsonStrExtStr(extMap));
        dataMap.put("snid", MkUtil.getBiSNID());
        dataMap.put("gameid", MkUtil.getBiGameID());
        // clientid is the role's server ID as text; for example, server 5 gives "5".
        dataMap.put("clientid", String.valueOf(this.roleInfo.getServerID()));
        dataMap.put("ds", MkUtil.getCurrentData4Day());
        dataMap.put("metric", "Beat");
        dataMap.put("ip", UsStatUtil.getIpAddress(this.activity));
        dataMap.put("jsonString", MkUtil.getJsonStr4Map(log));
    }
}
