package com.welbelix.fusionsdk.net2;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.MkRequestCallback;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkMD5;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.PostParamesUtil;

import java.util.HashMap;

/**
 * 请求发送封装
 */
public final class RequestSender {
    /**
     * These are the method selectors checked by dispatch; any other value is only logged and
     * nothing is sent.
     */
    public static int TYPE_POST = 1;
    public static int TYPE_GET = 2;

    /**
     * 发送Post请求
     */
    public static void send(Activity activity, String url, MkRequestCallback callback, int requestResult) {
        dispatch(activity, url, TYPE_POST, callback, requestResult);
    }

    /**
     * 发送Get请求
     */
    public static void sendGet(Activity activity, String url, MkRequestCallback callback) {
        // All GET requests share request code 10004, a value FusionApi leaves free for the BI
        // heartbeat.
        dispatch(activity, url, TYPE_GET, callback, 10004);
    }

    /**
     * 根据请求方式进行POST或GET调用
     * @param currentActivity
     * @param requestUrl
     * @param templet
     * @param requestResult
     */
    private static void dispatch(Activity currentActivity, String requestUrl, int netWorkerType, MkRequestCallback templet, int requestResult) {
        // Nothing can be sent before the init parameters are saved. Without them the request is
        // dropped with only a debug log, and the callback is never told.
        FsInitParams mkInitParams = UsLocalSaveHelper.getInstance().getUsInitParams();
        if (mkInitParams == null) {
            MkLog.d("初始化参数为空");
            return;
        }
        try {
            if (netWorkerType == TYPE_POST) {
                postSigned(requestUrl, templet, requestResult, mkInitParams);
            } else if (netWorkerType == TYPE_GET) {
                getWithParams(requestUrl, templet, requestResult, mkInitParams);
            } else {
                MkLog.d("MkNetWorker 暂不支持该请求方法");
            }
        } catch (Exception e) {
            // Errors while building the request show a tip and reach the callback as a failed request.
            MkLog.e(e.getMessage(), e);
            MkUtil.showTip(currentActivity, "发送API请求数据出错！");
            HttpClient.notifyCallback(requestResult, false, e.getMessage(), templet);
        }
    }

    /**
     * Post请求
     * @param requestUrl
     * @param templet
     * @param requestResult
     * @throws Exception
     */
    private static void postSigned(String requestUrl, MkRequestCallback templet, int requestResult, FsInitParams mkInitParams) throws Exception {
        HashMap<String, Object> dataMap = templet.getDataMap(mkInitParams);
        String signStr = PostParamesUtil.createSignString(dataMap);
        // The sign is the MD5 of the sign string of all fields with the API key appended.
        String sign = MkMD5.stringToMD5(signStr + MkUtil.getFusionSDKApiKey());
        // The sign is added only after signing, so the sign field is never part of the signed
        // text.
        dataMap.put("sign", sign);
        StringBuffer requestStr = PostParamesUtil.getRequestDataUrlEncoder(dataMap, "utf-8");
        MkLog.w(MkUtil.isDebugNetApi(requestUrl));
        doPost(requestUrl, requestStr.toString(), templet, requestResult);
    }

    /**
     * Get 请求发送组装
     * @param requestUrl
     * @param templet
     * @param requestResult
     * @throws Exception
     */
    private static void getWithParams(String requestUrl, MkRequestCallback templet, int requestResult, FsInitParams mkInitParams) throws Exception {
        // GET fields are sent without a sign.
        HashMap<String, Object> dataMap = templet.getDataMap(mkInitParams);
        StringBuffer stringBuffer = PostParamesUtil.getRequestDataUrlEncoder(dataMap, "utf-8");
        // The query string is appended as is, with no separator added here.
        requestUrl += stringBuffer.toString();
        doGet(requestUrl, templet, requestResult);
    }

    /**
     * Post请求发送
     * @param requestUrl
     * @param dataBuffer
     * @param templet
     * @param requestResult
     */
    private static void doPost(String requestUrl, String dataBuffer, MkRequestCallback templet, int requestResult) {
        HttpClient.getInstance().postForm(requestUrl, requestResult, dataBuffer, templet);
    }

    /**
     * Get请求发送
     * @param requestUrl
     * @param templet
     * @param requestResult
     */
    private static void doGet(String requestUrl, MkRequestCallback templet, int requestResult) {
        HttpClient.getInstance().get2(requestUrl, requestResult, templet);
    }
}
