/*
 * Turns an MkRequestCallback into an HTTP request: the callback supplies the parameter map, and
 * this class encodes it, signs it for POST and passes it to HttpClient with the request code.
 * Every request needs the saved init params; without them nothing is sent and the callback is not
 * notified. POST bodies carry an MD5 sign over the parameters plus the API key, while GET
 * parameters are appended to the URL unsigned.
 */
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
     * dispatch handles only these two values; any other method value is logged and dropped.
     */
    public static int TYPE_POST = 1;
    public static int TYPE_GET = 2;

    /**
     * 发送Post请求
     */
    public static void send(Activity activity, String url, MkRequestCallback callback, int requestCode) {
        dispatch(activity, url, TYPE_POST, callback, requestCode);
    }

    /**
     * 发送Get请求
     */
    public static void sendGet(Activity activity, String url, MkRequestCallback callback) {
        // Every GET shares request code 10004, so the callback cannot tell one GET request from
        // another by its code.
        dispatch(activity, url, TYPE_GET, callback, 10004);
    }

    /**
     * 根据请求方式进行POST或GET调用
     * @param currentActivity
     * @param requestUrl
     * @param callback
     * @param requestCode
     */
    private static void dispatch(Activity currentActivity, String requestUrl, int requestMethod, MkRequestCallback callback, int requestCode) {
        FsInitParams mkInitParams = UsLocalSaveHelper.getInstance().getUsInitParams();
        // Returns before the try block, so neither the tip nor notifyCallback runs and the
        // callback is never called for this request.
        if (mkInitParams == null) {
            MkLog.d("初始化参数为空");
            return;
        }
        try {
            if (requestMethod == TYPE_POST) {
                postSigned(requestUrl, callback, requestCode, mkInitParams);
            } else if (requestMethod == TYPE_GET) {
                getWithParams(requestUrl, callback, requestCode, mkInitParams);
            } else {
                MkLog.d("MkNetWorker 暂不支持该请求方法");
            }
        } catch (Exception e) {
            // Errors while building the request show a tip and reach the callback as a failed request.
            MkLog.e(e.getMessage(), e);
            MkUtil.showTip(currentActivity, "发送API请求数据出错！");
            HttpClient.notifyCallback(requestCode, false, e.getMessage(), callback);
        }
    }

    /**
     * Post请求
     * @param requestUrl
     * @param callback
     * @param requestCode
     * @throws Exception
     */
    private static void postSigned(String requestUrl, MkRequestCallback callback, int requestCode, FsInitParams mkInitParams) throws Exception {
        HashMap<String, Object> dataMap = callback.getDataMap(mkInitParams);
        // The sign is computed before "sign" is added to the map, so it covers only the callback's
        // fields; the API key is appended to the sign string but is not put into the request.
        String signStr = PostParamesUtil.createSignString(dataMap);
        String sign = MkMD5.stringToMD5(signStr + MkUtil.getFusionSDKApiKey());
        dataMap.put("sign", sign);
        // The map, now including sign, is URL-encoded as UTF-8 and becomes the form body.
        StringBuffer requestStr = PostParamesUtil.getRequestDataUrlEncoder(dataMap, "utf-8");
        MkLog.w(MkUtil.isDebugNetApi(requestUrl));
        doPost(requestUrl, requestStr.toString(), callback, requestCode);
    }

    /**
     * Get 请求发送组装
     * @param requestUrl
     * @param callback
     * @param requestCode
     * @throws Exception
     */
    private static void getWithParams(String requestUrl, MkRequestCallback callback, int requestCode, FsInitParams mkInitParams) throws Exception {
        HashMap<String, Object> dataMap = callback.getDataMap(mkInitParams);
        StringBuffer stringBuffer = PostParamesUtil.getRequestDataUrlEncoder(dataMap, "utf-8");
        // The encoded parameters are appended as they are and no separator is added here, so any
        // '?' or '&' must come from the URL or from the encoder's output.
        requestUrl += stringBuffer.toString();
        doGet(requestUrl, callback, requestCode);
    }

    /**
     * Post请求发送
     * @param requestUrl
     * @param dataBuffer
     * @param callback
     * @param requestCode
     */
    private static void doPost(String requestUrl, String dataBuffer, MkRequestCallback callback, int requestCode) {
        HttpClient.getInstance().postForm(requestUrl, requestCode, dataBuffer, callback);
    }

    /**
     * Get请求发送
     * @param requestUrl
     * @param callback
     * @param requestCode
     */
    private static void doGet(String requestUrl, MkRequestCallback callback, int requestCode) {
        HttpClient.getInstance().get(requestUrl, requestCode, callback);
    }
}
