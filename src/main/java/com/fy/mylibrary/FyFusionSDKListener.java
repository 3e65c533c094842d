/*
 * Receives the Fusion SDK's asynchronous results and reports them. Login and logout outcomes
 * become flat JSON objects of string values, sent to Unity through UnityCommunication with
 * "success" set to "1" or "0". An init success hides the SDK logo through FusionSDKUtils. Failures
 * and extend results are formatted and written to the error log by showErrTip, and an exit success
 * ends the process.
 */
package com.fy.mylibrary;

import android.app.Activity;

import com.welbelix.fusionsdk.define.FusionErrType;
import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FyFusionSDKListener implements FusionSDKListener {
    /**
     * Activity passed in by FusionSDKUtils.doInitSDK at init time.
     */
    private Activity _activity;

    public FyFusionSDKListener(Activity _activity) {
        this._activity = _activity;
    }

    @Override
    public void onInitSuccess(String msg) {
        FusionSDKUtils.HideLogo();
    }

    @Override
    public void onInitFailed(int type, int code, String message) {
        showErrTip("(>_<)调用Init函数失败", type, code, message);
    }

    @Override
    public void onLoginSuccess(String platformName, LoginUserInfo userInfo) {

        // Every value is a string, including accountID and the success flag "1", so the Unity side
        // must parse them. Success and failure both go to OnLoginCallBack.
        Map<String, String> reStr = new HashMap<String, String>();

        String tempStr = "1";
        reStr.put("success", tempStr);

        tempStr = String.valueOf(userInfo.getAccountID());
        reStr.put("accountID", tempStr);

        tempStr = userInfo.getAccountName();
        reStr.put("accountName", tempStr);

        tempStr = userInfo.getAccessToken();
        reStr.put("accessToken", tempStr);

        tempStr = userInfo.getChannelUID();
        reStr.put("channelUID", tempStr);

        tempStr = platformName;
        reStr.put("platformName", tempStr);

        JSONObject result = new JSONObject(reStr);

        UnityCommunication.SendToUnity(UnityCommunication.OnLoginCallBack,result.toString());
    }

    @Override
    public void onLoginFailed(String platform, int type, int code, String message) {
        // The failure is logged first. Unity then gets success "0" with type, errCode and errMsg
        // on the same callback as a successful login.
        showErrTip("(>_<)调用login函数失败,platformName=" + platform, type, code, message);

        Map<String, String> reStr = new HashMap<String, String>();

        String tempStr = "0";
        reStr.put("success", tempStr);

        tempStr = platform;
        reStr.put("platformName", tempStr);

        tempStr = String.valueOf(type);
        reStr.put("type", tempStr);

        tempStr = String.valueOf(code);
        reStr.put("errCode", tempStr);

        reStr.put("errMsg", message);

        JSONObject result = new JSONObject(reStr);
        UnityCommunication.SendToUnity(UnityCommunication.OnLoginCallBack,result.toString());
    }

    @Override
    public void onLogoutSuccess() {
        try
        {
            // Guarded so that a failure while building or sending the message is logged as an
            // SDK-type error with code -1 instead of escaping the callback.
            Map<String, String> reStr = new HashMap<String, String>();

            String tempStr = "1";
            reStr.put("success", tempStr);
            JSONObject result = new JSONObject(reStr);
            UnityCommunication.SendToUnity(UnityCommunication.OnLogoutCallBack,result.toString());
        }
        catch (Exception e)
        {
            showErrTip("onLogoutSuccess失败", FusionErrType.FUSION_SDK, -1, e.getMessage());
        }
    }

    @Override
    public void onLogoutFailed(int type, int code, String message) {
        // Same payload shape as a login failure but without platformName. It goes to
        // OnLogoutCallBack before the error is logged.
        Map<String, String> reStr = new HashMap<String, String>();

        String tempStr = "0";
        reStr.put("success", tempStr);

        tempStr = String.valueOf(type);
        reStr.put("type", tempStr);

        tempStr = String.valueOf(code);
        reStr.put("errCode", tempStr);

        reStr.put("errMsg", message);

        JSONObject result = new JSONObject(reStr);

        UnityCommunication.SendToUnity(UnityCommunication.OnLogoutCallBack,result.toString());

        showErrTip("(>_<)调用Logout函数失败", type, code, message);
    }

    @Override
    public void onPaySuccess() {
        // Payment results go only to showTip and showErrTip; nothing is sent to Unity.
        showTip("调用充值成功");
    }

    @Override
    public void onPayFailed(int type, int code, String message) {
        showErrTip("(>_<)调用充值失败", type, code, message);
    }

    @Override
    public void onExitSuccess() {
        showTip("调用Exit函数成功");
        // Ends the process as soon as the SDK reports a finished exit.
        System.exit(0);
    }

    @Override
    public void onExtendResult(int type, String msg) {
        showErrTip("ExtendResult：type=" + type + ",msg=" + msg);
    }

    @Override
    public void onCallExtMethodResult(String methodName, boolean isSupport, Object... objects) {

    }

    //仅用于cp接口联调，显示错误信息
    private void showErrTip(String desc, int type, int code, String message) {
        // Converts the numeric type to text with FusionErrType.getErrorDesc, then joins the
        // description, code and message into one log line.
        showErrTip(desc + "：type=" + FusionErrType.getErrorDesc(type) + ",errCode=" + code + ",errMsg=" + message);
    }

    private void showErrTip(String tips) {
        MkLog.e(tips);
        if (_activity == null || _activity.isFinishing()) {
            return;
        }
    }

    private void showTip(String tips) {
    }
}
