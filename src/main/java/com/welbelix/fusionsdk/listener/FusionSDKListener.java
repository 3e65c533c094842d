/*
 * One success and one failure method for each SDK call. Every failure carries a type, code and
 * message. Login passes the platform name in both cases.
 */
package com.welbelix.fusionsdk.listener;

import com.welbelix.fusionsdk.entity.LoginUserInfo;

/**
 * Results of the SDK calls, reported to the game. type tells who failed: 2 the channel SDK, 3 the
 * fusion server (see FusionErrType).
 */
public interface FusionSDKListener {

    void onInitSuccess(String msg);

    void onInitFailed(int type, int code, String msg);

    void onLoginSuccess(String platformName, LoginUserInfo userInfo);

    void onLoginFailed(String platformName, int type, int code, String msg);

    void onLogoutSuccess();

    void onLogoutFailed(int type, int code, String msg);

    void onPaySuccess();

    void onPayFailed(int type, int code, String msg);

    void onExitSuccess();

    void onExtendResult(int type, String msg);

    /**
     * Reports an extension call by name, with a success flag and any number of result values.
     */
    void onCallExtMethodResult(String methodName, boolean state, Object... result);
}
