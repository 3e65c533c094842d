/*
 * Splits a channel adapter into four kinds of calls: configuration queries, the flow entry points
 * initSDK, login, logout, pay and exit, the after* reports that hand results back, and the
 * Activity lifecycle forwards. FusionSDK calls the entry points and lifecycle methods only after
 * init has created the adapter. During init it first calls setAppActivity and setIsLandScape, then
 * isNeedShowPolicy and setPolicyContent. MkPermissionHelper asks isHandlePermission to decide
 * whether the fusion flow requests the base permissions. An implementation must accept lifecycle
 * calls at any point after init, since FusionSDK forwards them without checking flow state.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;

import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.ChannelUserInfo;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;

import org.json.JSONObject;

/**
 * A channel adapter: the channel SDK's calls and the after* reports back to the fusion flow.
 * BaseAdapter implements the common part; AdapterFactory loads the configured one.
 */
public interface IAdapter {

    String getSdkName();

    int getGameID();

    String getSdkParam(String key);

    boolean isDebugMode();

    void setIsLandScape(boolean isLandScape);

    boolean isLandScape();

    boolean isAdapterLoginDialog();

    boolean isShowUserCenter();

    void showUserCenter(Activity activity, boolean isShowUserCenter);

    void setAppActivity(Activity appActivity);

    String getLoginAccount();

    void switchLogin(Activity activity, String channelName);

    void afterInitSDK();

    void afterInitSDKFailed(int msgID, String msg);

    void adapterInitSuccessStartFsSplash();

    void adapterInitFailedStartFsSplash(int errCode, String errMsg);

    void afterLogoutSDK();

    void afterLogoutSDKFailed(int msgID, String msg);

    void afterExitSDK();

    void afterLoginSDKFailed(int fsCode, String msg);

    /**
     * Receives the channel's login answer, whose account map goes to the fusion server as the
     * login ext.
     */
    void afterLoginSDK(ApiLoginAccount accountInfo);

    void afterPaySDK();

    void afterPaySDKFailed(int msgID, String msg);

    void customFsPayLogic(Activity activity);

    void afterCallExtMethod(String methodName, boolean state, Object... result);

    String getPayTokens();

    /**
     * FusionSDK.isSupportMethod returns this directly, so games use it to decide whether
     * callExtMethod is worth calling.
     */
    boolean isSupportMethod(String methodName);

    void callExtMethod(Activity activity, String methodName, Object... params);

    void afterExtendSDK(int type, String msg);

    String getExtrasConfig(String key);

    void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo);

    void showFloatView(Activity activity, boolean isShow);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void onBackPressed();

    ChannelUserInfo getChannelUserInfo();

    boolean isShowLogoutButton();

    void onExtend(int type, Activity activity);

    boolean isForeign();

    String getChannelFeatureFsUrl();

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * Returning null makes FusionSDK fall back to the original context.
     */
    Context attachBaseContext(Context context);

    boolean isUseAdapterUpdataDialog();

    void showUpdataDialog(Activity activity, JSONObject assetsObj);

    /**
     * True means the channel requests its own base permissions, and MkPermissionHelper then asks
     * only for the custom permissions from the config.
     */
    boolean isHandlePermission(Activity activity);

    /**
     * Checked once during init, together with the stored agreement tag.
     */
    boolean isNeedShowPolicy(Activity activity);

    /**
     * The returned text becomes the policy dialog's content.
     */
    SpannableString setPolicyContent();

    void initSDK(Activity activity);

    void login(Activity activity, String ext);

    void logout(Activity activity);

    /**
     * The order's payMoney is in yuan; FsOrderInfo.getPayMoneyLong gives fen.
     */
    void pay(Activity activity, FsOrderInfo orderInfo, GameRoleInfo roleInfo, JSONObject customExt);

    void exit(Activity activity);

    boolean isShowExitDialog();
}
