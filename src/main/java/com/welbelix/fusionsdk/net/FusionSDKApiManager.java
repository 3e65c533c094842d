/*
 * Builds and sends each fusion-SDK server request: init, login notification, order creation, role
 * report, BI heartbeat, BI action report, pay-result notification and channel-UID lookup. Every
 * method wraps its arguments in an anonymous callback whose handleDataMap adds that request's
 * keys, usually a "method" name plus the saved fusion token, and passes it to MkNetWorker with a
 * fixed request-type number from 10000 to 10007. Except for the heartbeat, each callback's
 * onNetworkErrOkCallback re-invokes the same method with the same arguments, so the reconnect
 * dialog's retry resends a freshly built request. Several methods first check saved login, role or
 * BI state and return without any callback when it is missing.
 */
package com.welbelix.fusionsdk.net;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.ApiBiTrackingRequestCallback;
import com.welbelix.fusionsdk.inf.ApiFusionRequestCallback;
import com.welbelix.fusionsdk.inf.ApiRequestCallback;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.inf.MkRequestCallback;
import com.welbelix.fusionsdk.resource.utils.ResourceString;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.PostParamesUtil;
import com.welbelix.fusionsdk.util.UsStatUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FusionSDKApiManager {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static FusionSDKApiManager instance = null;
    private static String TIP_INIT = "";
    private static String TIP_LOGIN = "";
    private static String TIP_PAY = "";
    private static String TIP_PAY_NOTIFY = "";

    public static FusionSDKApiManager getInstance() {
        if (instance == null) {
            instance = new FusionSDKApiManager();
        }

        // Tips are re-read on every call, not only on first creation, so the next request gets
        // whatever ResourceString returns now.
        TIP_INIT = ResourceString.getString("fs_api_init_tip");
        TIP_LOGIN = ResourceString.getString("fs_api_login_tip");
        TIP_PAY = ResourceString.getString("fs_api_pay_tip");
        TIP_PAY_NOTIFY = ResourceString.getString("fs_api_pay_notify_tip");
        return instance;
    }

    /**
     * 聚合SDK初始化
     */
    public void callFusionSDKInit(final Activity activity, final IFusionRequestCallback fusionRequestCallback) {
        // Init sends only method=init and passes TIP_INIT as the loading tip.
        ApiRequestCallback initRequest = new ApiFusionRequestCallback(activity, TIP_INIT, fusionRequestCallback) {

            @Override
            public void onNetworkErrOkCallback() {
                // Retry goes back through the public method, building a new callback instead of
                // reusing this one.
                callFusionSDKInit(activity, fusionRequestCallback); //网络连接错误后，确定时，再次请求数据
            }

            @Override
            public void handleDataMap(FsInitParams fsInitParams, HashMap<String, Object> dataMap) throws JSONException {

                dataMap.put("method", "init");
            }

        };

        String realUrl = MkUtil.getFusionSDKRealUrl();
        // 10000 is the request-type number handed to MkNetWorker; each method here uses its own,
        // from 10000 for init to 10007 for the channel-UID lookup.
        MkNetWorker.requestData(activity, realUrl, initRequest, 10000);
    }

    /**
     * 登录通知
     */
    public void callFusionSDKLoginNotify(final Activity activity, final ApiLoginAccount loginAccountInfo, final IFusionRequestCallback fusionRequestCallback) {
        ApiRequestCallback loginRequest = new ApiFusionRequestCallback(activity, TIP_LOGIN, fusionRequestCallback) {

            @Override
            public void onNetworkErrOkCallback() {
                callFusionSDKLoginNotify(activity, loginAccountInfo, fusionRequestCallback); //网络连接错误后，确定时，再次请求数据
            }

            @Override
            public void handleDataMap(FsInitParams fsInitParams, HashMap<String, Object> dataMap) throws JSONException {

                dataMap.put("method", "login");
                dataMap.put("login_type", loginAccountInfo.loginType);
                // ext is the account detail map turned into a JSON string by MkUtil, sent
                // alongside login_type.
                dataMap.put("ext", MkUtil.getJsonStr4Map(loginAccountInfo.accountDetail));
            }

        };

        String realUrl = MkUtil.getFusionSDKRealUrl();
        MkNetWorker.requestData(activity, realUrl, loginRequest, 10001);
    }

    /**
     * 创建支付订单
     */
    public void callFusionSDKPay(final Activity activity, final FsPayParams fsPayParams, final GameRoleInfo gameRoleInfo,
                                 final IFusionRequestCallback fusionRequestCallback) {
        //判断权限
        if (MkUtil.usersFusionTokenIsEmpty()) {
            // Without a saved fusion token no order is created and fusionRequestCallback is never
            // called; only a log line is written.
            MkLog.e("fusionsdk \u672a\u83b7\u53d6\u767b\u5f55\u6570\u636e\uff0c\u8bf7\u786e\u8ba4\u662f\u5426\u5df2\u7ecf\u767b\u5f55");
            return;
        }

        //判断角色数据是否完整
        if (gameRoleInfo.getParamsIsEmpty()) {
            // Incomplete role info is shown to the player as a tip as well as logged; again no
            // callback fires.
            MkUtil.showTip(activity, "\u89d2\u8272\u4fe1\u606f\u4e3a\u7a7a \u8bf7\u5148\u4f20\u9012\u76f8\u5173\u89d2\u8272\u4fe1\u606f");
            MkLog.e("fusionsdk \u89d2\u8272\u4fe1\u606f\u4e3a\u7a7a \u8bf7\u5148\u4f20\u9012\u76f8\u5173\u89d2\u8272\u4fe1\u606f");
            return;
        }

        // Amounts of 0 or below are rejected and 1 passes; the same long value is sent as totalFee
        // below.
        if (fsPayParams.getPayMoneyLong() < 1) {
            MkUtil.showTip(activity, "\u5145\u503c\u91d1\u989d\u4e0d\u80fd\u5c0f\u4e8e1\u5206");
            MkLog.e("fusionsdk \u5145\u503c\u91d1\u989d\u4e0d\u80fd\u5c0f\u4e8e1\u5206");
            return;
        }

        ApiRequestCallback payRequest = new ApiFusionRequestCallback(activity, TIP_PAY, fusionRequestCallback) {

            @Override
            public void onNetworkErrOkCallback() {
                callFusionSDKPay(activity, fsPayParams, gameRoleInfo, fusionRequestCallback); //网络连接错误后，确定时，再次请求数据
            }

            @Override
            public void handleDataMap(FsInitParams fsInitParams, HashMap<String, Object> dataMap) throws JSONException {

                dataMap.put("method", "createAndroidOrder");
                // The token is read inside handleDataMap rather than captured when
                // callFusionSDKPay runs, so it reflects the saved token at build time.
                dataMap.put("token", UsLocalSaveHelper.getInstance().getFusionToken());
                dataMap.put("cpOrderId", fsPayParams.getCpOrderId());
                // serverId goes out as a string here and in the role report, while totalFee, ratio
                // and coinNum are put as their getters return them.
                dataMap.put("serverId", String.valueOf(gameRoleInfo.getServerID()));
                dataMap.put("serverName", gameRoleInfo.getServerName());
                dataMap.put("roleId", gameRoleInfo.getRoleID());
                dataMap.put("roleName", gameRoleInfo.getRoleName());
                dataMap.put("productId", fsPayParams.getGoodsId());
                dataMap.put("productName", fsPayParams.getGoodsName());
                dataMap.put("productDes", fsPayParams.getGoodsDesc());
                dataMap.put("customInfo", fsPayParams.getCpExt());
                dataMap.put("totalFee", fsPayParams.getPayMoneyLong());
                dataMap.put("ratio", fsPayParams.getExchangeGoldRate());
                // userInfo is the saved pay-extras map turned into a JSON string.
                dataMap.put("userInfo", MkUtil.getJsonStr4Map(UsLocalSaveHelper.getInstance().getUsPayExts()));
                dataMap.put("coinNum", gameRoleInfo.getCoinNum());
            }

        };

        String realUrl = MkUtil.getFusionSDKRealUrl();
        MkNetWorker.requestData(activity, realUrl, payRequest, 10002);
    }

    /**
     * 上报游戏角色信息
     */
    public void callFusionSDKSubmitRoleInfo(final Activity activity, final GameRoleInfo gameRoleInfo,
                                            final IFusionRequestCallback fusionRequestCallback) {
        //判断权限
        if (MkUtil.usersFusionTokenIsEmpty()) {
            // Role reports also need a token; without one nothing is sent and the callback is not
            // called.
            MkLog.e("\u63d0\u4ea4\u805a\u5408\u6570\u636e\u5931\u8d25\uff01\u672a\u83b7\u53d6\u767b\u5f55\u6570\u636e\uff0c\u8bf7\u786e\u8ba4\u662f\u5426\u5df2\u7ecf\u767b\u5f55");
            return;
        }

        // Built without a loading tip, unlike init, login and pay.
        ApiRequestCallback submitRequest = new ApiFusionRequestCallback(activity, fusionRequestCallback) {

            @Override
            public void onNetworkErrOkCallback() {
                callFusionSDKSubmitRoleInfo(activity, gameRoleInfo, fusionRequestCallback); //网络连接错误后，确定时，再次请求数据
            }

            @Override
            public void handleDataMap(FsInitParams fsInitParams, HashMap<String, Object> dataMap) throws JSONException {
                dataMap.put("method", "reportRole");
                dataMap.put("token", UsLocalSaveHelper.getInstance().getFusionToken());
                dataMap.put("serverId", String.valueOf(gameRoleInfo.getServerID()));
                dataMap.put("serverName", gameRoleInfo.getServerName());
                dataMap.put("roleId", gameRoleInfo.getRoleID());
                dataMap.put("roleName", gameRoleInfo.getRoleName());
                // roleLevel is turned into a string while vipLevel, roleBalance and rolePower are
                // put as their getters return them.
                dataMap.put("roleLevel", String.valueOf(gameRoleInfo.getRoleLevel()));
                dataMap.put("type", MkUtil.getFusionSDKRoleRealType(gameRoleInfo));
                dataMap.put("vipLevel", gameRoleInfo.getVipLevel());
                dataMap.put("roleBalance", gameRoleInfo.getCoinNum());
                dataMap.put("guildName", gameRoleInfo.getFamilyName());
                dataMap.put("rolePower", gameRoleInfo.getRolePower());
            }

        };

        String realUrl = MkUtil.getFusionSDKRealUrl();
        MkNetWorker.requestData(activity, realUrl, submitRequest, 10003);
    }

    /**
     * Bi心跳上传
     */
    public void callFusionSDKBiBeatTracking(final Activity activity, final GameRoleInfo gameRoleInfo, final IFusionRequestCallback requestCallback) {
        // The heartbeat is skipped with only a log line while the account ID is 0, the role info
        // is incomplete, or either BI id is empty, checked in that order.
        if (UsLocalSaveHelper.getInstance().getAccountID() == 0) {
            MkLog.e("\u5f53\u524d\u805a\u5408\u7528\u6237ID\u4e3a\u7a7a \u6682\u65f6\u4e0d\u8fdb\u884cBi\u5fc3\u8df3\u62a5\u9001");
            return;
        }

        if (gameRoleInfo.getParamsIsEmpty()) {
            MkLog.e("\u5f53\u524d\u89d2\u8272\u4fe1\u606f\u4e3a\u7a7a \u6682\u65f6\u4e0d\u8fdb\u884cBi\u5fc3\u8df3\u62a5\u9001");
            return;
        }

        if (TextUtils.isEmpty(MkUtil.getBiSNID()) || TextUtils.isEmpty(MkUtil.getBiGameID())) {
            MkLog.e("Bi\u53c2\u6570\u4e3a\u7a7a, snID=" + MkUtil.getBiSNID() + ", gameID=" + MkUtil.getBiGameID() + ", \u6682\u65f6\u4e0d\u8fdb\u884cBi\u5fc3\u8df3\u62a5\u9001");
            return;
        }

        // Unlike every other method here it overrides no retry handler, so this class never
        // re-sends a failed heartbeat.
        MkRequestCallback trackingRequest = new ApiBiTrackingRequestCallback(activity, requestCallback) {

            @Override
            public void handleDataMap(FsInitParams fsInitParams, HashMap<String, Object> dataMap) throws JSONException {

                //构建 Json 字符串
                HashMap<String, String> jsonHashMap = new HashMap<String, String>();
                // All values in this inner map are strings; the whole map becomes the jsonString
                // parameter below.
                jsonHashMap.put("userid", String.valueOf(UsLocalSaveHelper.getInstance().getAccountID()));
                jsonHashMap.put("udid", UsStatUtil.getDeviceID(activity));
                jsonHashMap.put("kingdom", "");  //维度数据 预留接口
                jsonHashMap.put("phylum", "");  //维度数据 预留接口
                jsonHashMap.put("classfield", "");  //维度数据 预留接口
                jsonHashMap.put("family", "");  //维度数据 预留接口
                jsonHashMap.put("genus", "");  //维度数据 预留接口
                jsonHashMap.put("value", "");
                jsonHashMap.put("ip", UsStatUtil.getIpAddress(activity));
                jsonHashMap.put("creative", UsLocalSaveHelper.getInstance().getBiCreative());  //维度数据
                // date repeats the day value also sent as ds; time is the seconds-level stamp.
                jsonHashMap.put("date", MkUtil.getCurrentData4Day());
                jsonHashMap.put("time", MkUtil.getCurrentData4seconds());

                HashMap<String, Object> extHashMap = new HashMap<String, Object>();
                extHashMap.put("roleid", gameRoleInfo.getRoleID());  //角色ID
                // extra wraps roleid in its own JSON string, which is then nested inside
                // jsonString.
                jsonHashMap.put("extra", PostParamesUtil.getBiTrackingJsonStrExtStr(extHashMap));  //Json格式扩展字段

                dataMap.put("snid", MkUtil.getBiSNID());
                dataMap.put("gameid", MkUtil.getBiGameID());
                dataMap.put("clientid", String.valueOf(gameRoleInfo.getServerID()));
                dataMap.put("ds", MkUtil.getCurrentData4Day());
                dataMap.put("metric", "Beat");
                dataMap.put("ip", UsStatUtil.getIpAddress(activity));
                dataMap.put("jsonString", MkUtil.getJsonStr4Map(jsonHashMap));

                // Writes the full parameter map, including IP and the serialized user data, to the
                // debug log.
                Log.d("\u5fc3\u8df3datamap", dataMap.toString());
            }

        };
        String requestUrl = MkUtil.getBiTrackingRequestUrl();
        // Sent as a GET through requestData4Get to the BI tracking URL, with request type 10004.
        MkNetWorker.requestData4Get(activity, requestUrl, trackingRequest, 10004);
    }

    /**
     * Bi数据上传
     */
    public void callFusionSDKSendBiData(final Activity activity, final String metric, final String biExtJsonString,
                                        final IFusionRequestCallback fusionRequestCallback) {

        // No checks run first: the token may be empty and metric and biExtJsonString are sent
        // exactly as given.
        ApiRequestCallback sendRequest = new ApiFusionRequestCallback(activity, fusionRequestCallback) {

            @Override
            public void onNetworkErrOkCallback() {
                //网络连接错误后，确定时，再次请求数据
                callFusionSDKSendBiData(activity, metric, biExtJsonString, fusionRequestCallback);
            }

            @Override
            public void handleDataMap(FsInitParams fsInitParams, HashMap<String, Object> dataMap) throws JSONException {
                dataMap.put("method", "reportAction");
                dataMap.put("token", UsLocalSaveHelper.getInstance().getFusionToken());
                dataMap.put("metric", metric);
                dataMap.put("ext", biExtJsonString);
            }

        };

        // Uses the report address instead of getFusionSDKRealUrl.
        String realUrl = MkUtil.getFusionSDKReportUrl();
        // 10005 is the BI-data request type.
        MkNetWorker.requestData(activity, realUrl, sendRequest, 10005);
    }

    /**
     * 支付结果通知
     */
    public void callFusionSDKPayNotify(final Activity context, final FsOrderInfo fsOrderInfo, final JSONObject jsPayArgs,
                                       final IFusionRequestCallback unionRequestCallback) {

        // Sent to the per-order notify URL taken from fsOrderInfo, with TIP_PAY_NOTIFY as the
        // loading tip.
        ApiRequestCallback notifyRequest = new ApiFusionRequestCallback(context, TIP_PAY_NOTIFY, unionRequestCallback) {

            @Override
            public void onNetworkErrOkCallback() {
                callFusionSDKPayNotify(context, fsOrderInfo, jsPayArgs, unionRequestCallback); //网络连接错误后，确定时，再次请求数据
            }

            @Override
            public void handleDataMap(FsInitParams fsInitParams, HashMap<String, Object> dataMap) throws JSONException {
                // Unlike every other request here no method key is added, and ext is put as the
                // JSONObject itself rather than as a JSON string.
                dataMap.put("token", UsLocalSaveHelper.getInstance().getFusionToken());
                dataMap.put("ext", jsPayArgs);
                Log.d("\u8bf7\u6c42123", String.valueOf(jsPayArgs));
            }

        };
        MkLog.i("afterPayNotifyrequestData" + notifyRequest.toString());
        MkNetWorker.requestData(context, fsOrderInfo.getUsNotifyUrl(), notifyRequest, 10006);
    }

    /**
     * 通过聚合用户id获取第三方渠道用户id
     */
    public void callFusionSDKGetChannelUID4FsUID(final Activity context, final String fsAccountID,
                                                 final IFusionRequestCallback unionRequestCallback) {

        ApiRequestCallback channelUidRequest = new ApiFusionRequestCallback(context, "", unionRequestCallback) {

            @Override
            public void onNetworkErrOkCallback() {
                callFusionSDKGetChannelUID4FsUID(context, fsAccountID, unionRequestCallback); //网络连接错误后，确定时，再次请求数据
            }

            @Override
            public void handleDataMap(FsInitParams fsInitParams, HashMap<String, Object> dataMap) throws JSONException {
                dataMap.put("method", "getChannelUid");
                dataMap.put("token", UsLocalSaveHelper.getInstance().getFusionToken());
                // uid is the fusion account ID supplied by the caller, sent with the current saved
                // token.
                dataMap.put("uid", fsAccountID);
            }

        };

        String realUrl = MkUtil.getFusionSDKRealUrl();
        // 10007 is the last request type used in this class.
        MkNetWorker.requestData(context, realUrl, channelUidRequest, 10007);
    }

}
