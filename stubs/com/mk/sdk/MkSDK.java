// Stand-in for the channel SDK (sign-in and billing), not rebuilt. It answers on the caller's
// thread: init checks its ids and key, login hands out a channel user of its own, pay answers
// unpaid unless a test has set paid, and every call is printed and kept as one "MkSDK: ..." line.
package com.mk.sdk;

import android.app.Activity;
import android.content.Intent;

import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.biz.output.MKRole;
import com.mk.sdk.models.biz.output.MKUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MkSDK {
    public interface IMKSDKInitCallback {
        void initSuccess();

        void initFail(String msg);
    }

    public interface IMKSDKLogoutCallback {
        void logout();
    }

    public interface IMKSDKLoginCallback {
        void loginSuccess(MKUser user);

        void loginFail(String msg);
    }

    public interface IMKSDKPayResultCallback {
        void onPaySuccess(MKOrderIdStatusModel model);

        void onPayFailed();
    }

    public interface IMKSDKExitCallback {
        void exit(boolean isExit);
    }

    /**
     * Test switches. A billing stand-in answers unpaid: only a test sets paid. failInit and
     * failLogin make the next init or login fail. userIndex picks the channel account the device
     * is signed in with, so the same index gives the same channel user on every login.
     */
    public static volatile boolean paid = false;
    public static volatile boolean failInit = false;
    public static volatile boolean failLogin = false;
    public static volatile int userIndex = 1;

    /**
     * Every call, in order, as "MkSDK: <method> <arguments>".
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static MkSDK instance;
    private static int loginCount = 0;

    private IMKSDKLogoutCallback logoutCallback;
    private IMKSDKLoginCallback loginCallback;
    private IMKSDKPayResultCallback payResultCallback;

    public static synchronized MkSDK getInstance() {
        if (instance == null) {
            instance = new MkSDK();
        }
        return instance;
    }

    /**
     * Puts the test switches back and forgets the recorded calls.
     */
    public static void reset() {
        paid = false;
        failInit = false;
        failLogin = false;
        userIndex = 1;
        calls.clear();
    }

    public void mkInit(Activity activity, int gameId, int subGameId, String apiKey, String ryAppId, String ryKey,
            String ryChannelId, IMKSDKInitCallback cb) {
        record("mkInit gameId=" + gameId + " subGameId=" + subGameId + " ryAppId=" + ryAppId
                + " ryChannelId=" + ryChannelId);
        if (failInit) {
            cb.initFail("init failed");
        } else if (gameId <= 0 || subGameId <= 0) {
            cb.initFail("invalid gameId or subGameId");
        } else if (apiKey == null || apiKey.length() == 0) {
            cb.initFail("empty apiKey");
        } else {
            cb.initSuccess();
        }
    }

    public void setSdkLogoutCallback(IMKSDKLogoutCallback cb) {
        logoutCallback = cb;
    }

    public void setSdkLoginCallback(IMKSDKLoginCallback cb) {
        loginCallback = cb;
    }

    public void setIMKSDKPayResultCallback(IMKSDKPayResultCallback cb) {
        payResultCallback = cb;
    }

    public void mkLogin() {
        record("mkLogin userIndex=" + userIndex);
        if (loginCallback == null) {
            return;
        }
        if (failLogin) {
            loginCallback.loginFail("login failed");
            return;
        }
        int count;
        synchronized (MkSDK.class) {
            count = ++loginCount;
        }
        String userId = String.valueOf(100000 + userIndex);
        String session = userId + "-" + count + "-" + Long.toHexString(System.currentTimeMillis());
        loginCallback.loginSuccess(new MKUser(userId, "mk_user" + userIndex, "tk-" + session, "at-" + session));
    }

    public void mkLogout() {
        record("mkLogout");
        if (logoutCallback != null) {
            logoutCallback.logout();
        }
    }

    public void showGameFloatView(Activity activity) {
        record("showGameFloatView");
    }

    public void hideGameFloatView(Activity activity) {
        record("hideGameFloatView");
    }

    public void mkPay(MKOrder order) {
        record("mkPay " + order + (paid ? " -> paid" : " -> unpaid"));
        if (payResultCallback == null) {
            return;
        }
        if (paid) {
            payResultCallback.onPaySuccess(new MKOrderIdStatusModel(order.getTotalFee(), order.getProductName()));
        } else {
            payResultCallback.onPayFailed();
        }
    }

    public void mkExit(IMKSDKExitCallback cb) {
        record("mkExit");
        cb.exit(true);
    }

    public void mkSaveRole(MKRole role) {
        record("mkSaveRole " + role);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        record("onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
    }

    public void onPause(Activity activity) {
        record("onPause");
    }

    public void onResume(Activity activity) {
        record("onResume");
    }

    private static void record(String call) {
        String line = "MkSDK: " + call;
        calls.add(line);
        System.out.println(line);
    }
}
