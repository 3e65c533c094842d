/*
 * Receives FusionSDK result callbacks and reports each one as a toast on the activity given to the
 * constructor; failures and extension results are also logged through MkLog. Error tips turn the
 * type into text with FusionErrType.getErrorDesc. A successful logout starts a new login through
 * FusionSDKUtils. A successful exit finishes the activity and ends the process.
 */
package com.welbelix.sdkdemo;

import android.app.Activity;
import android.widget.Toast;

import com.welbelix.fusionsdk.define.FusionErrType;
import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;

/**
 * SDK 回调接口
 */
public class SDKDemoListener implements FusionSDKListener {

    /**
     * Target of every toast and the activity finished on exit; showErrTip skips its toast when it
     * is null or finishing.
     */
    private Activity _activity;

    public SDKDemoListener(Activity activity) {
        _activity = activity;
    }

    @Override
    public void onInitSuccess(String msg) {
        showTip("调用init函数成功,msg:" + msg);
    }

    @Override
    public void onInitFailed(int type, int errCode, String errMsg) {
        showErrTip("(>_<)调用Init函数失败", type, errCode, errMsg);
    }


    @Override
    public void onLoginSuccess(String platformName, LoginUserInfo loginUserInfo) {
        showTip("调用login函数成功,platformName=" + platformName + "\r\n,LoginUserInfo=" + loginUserInfo.toString());
    }

    @Override
    public void onLoginFailed(String platformName, int type, int errCode, String errMsg) {
        showErrTip("(>_<)调用login函数失败,platformName=" + platformName, type, errCode, errMsg);
    }


    @Override
    public void onLogoutSuccess() {
        showTip("调用Logout函数成功，接下来调用login函数");

        try {
            // Logging out chains straight into a new login.
            FusionSDKUtils.login();
        } catch (Exception e) {
            showErrTip("onLogoutSuccess失败", FusionErrType.FUSION_SDK, -1, e.getMessage());
        }
    }

    @Override
    public void onLogoutFailed(int type, int errCode, String errMsg) {
        showErrTip("(>_<)调用Logout函数失败", type, errCode, errMsg);
    }

    @Override
    public void onPaySuccess() {
        showTip("调用充值成功");
    }

    @Override
    public void onPayFailed(int type, int errCode, String errMsg) {
        showErrTip("(>_<)调用充值失败", type, errCode, errMsg);
    }


    @Override
    public void onExitSuccess() {
        showTip("调用Exit函数成功");
        // System.exit(0) then ends the whole process, so no later callbacks arrive.
        _activity.finish();
        System.exit(0);
    }

    @Override
    public void onCallExtMethodResult(String methodName, boolean state, Object... result) {
        // Only the first element of result is shown.
        String tip = "onCallExtMethodResult：methodName=" + methodName + ",msg=" + state + ",result=" + result[0].toString();
        showTip(tip);
    }

    @Override
    public void onExtendResult(int type, String msg) {
        // Extension results go through the error path, so they are logged as well as shown.
        String tip = "ExtendResult：type=" + type + ",msg=" + msg;
        showErrTip(tip);
    }

    private void showTip(final String tip) {
        Toast.makeText(_activity, tip, Toast.LENGTH_SHORT).show();
    }

    private void showErrTip(final String startTip, final int type, final int errCode, final String errMsg) {
        // Example: startTip "X", errCode 5 and errMsg "m" give "X：type=<description of
        // type>,errCode=5,errMsg=m".
        String tip = startTip + "：type=" + FusionErrType.getErrorDesc(type) + ",errCode=" + errCode + ",errMsg=" + errMsg;
        showErrTip(tip);
    }

    private void showErrTip(final String tip) {
        // Logged first so the message is kept even when no toast can be shown.
        MkLog.e(tip);
        if (_activity == null || _activity.isFinishing()) {
            return;
        }
        try {
            Toast.makeText(_activity, tip, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }
}
