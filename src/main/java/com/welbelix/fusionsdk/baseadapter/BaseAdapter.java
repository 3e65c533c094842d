/*
 * Gives channel adapters a common base: subclasses call the after* methods when their channel SDK
 * finishes init, login, logout, exit, pay or an extension call. The base then posts the outcome to
 * the UI thread of the stored activity, records tracking, and passes it to the game's
 * FusionSDKListener held in UsLocalSaveHelper. A login success goes first to the fusion server,
 * whose reply fills the shared account state that getLoginAccount, getSDKApaterUid and
 * getUsLoginExts later read. setAppActivity has to run first, since these methods post through or
 * send the stored activity. The other hooks have empty or neutral defaults for subclasses to
 * override.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;

import com.welbelix.fusionsdk.define.FusionErrType;
import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.ChannelUserInfo;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.helper.BaseAdapterHelper;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.MkPermissionHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.net.FusionSDKApiManager;
import com.welbelix.fusionsdk.pay.PayLauncher;
import com.welbelix.fusionsdk.resource.utils.ResourceString;
import com.welbelix.fusionsdk.util.BiTrackingUtil;
import com.welbelix.fusionsdk.util.BuglyUtils;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;
import com.welbelix.fusionsdk.util.TrackingIOUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseAdapter implements IAdapter {

    /**
     * Null until setAppActivity. The methods that post to the UI thread go through it, and when it
     * is null the resulting exception is caught and logged. Only afterPaySDK turns that exception
     * into a reported failure.
     */
    private Activity mActivity = null;
    private boolean _isLandScape = true;     //游戏的横竖断判断   true 横屏，false 竖屏
    private boolean _isAdapterLoginDialog = false;  //渠道是否有自定义的登录 通过此字段判断。

    //设置、获取渠道相关参数
    public String getAppName(Activity mContext) {
        return MkUtil.getAppName(mContext);
    }

    @Override
    public String getSdkName() {
        return FusionConfigParamsHelper.getInstance().getSDKName();
    }

    @Override
    public int getGameID() {
        return FusionConfigParamsHelper.getInstance().getGameID();
    }

    @Override
    public String getSdkParam(String key) {
        return FusionConfigParamsHelper.getInstance().getSDKParam(key);
    }

    @Override
    public boolean isDebugMode() {
        String isDebugMode = getSdkParam("is_debug");
        return isDebugMode != null && isDebugMode.toLowerCase(Locale.US).equals("true");
    }

    @Override
    public void setIsLandScape(boolean isLandScape) {
        this._isLandScape = isLandScape;
    }

    @Override
    public boolean isLandScape() {
        return this._isLandScape;
    }

    @Override
    public boolean isAdapterLoginDialog() {
        return _isAdapterLoginDialog;
    }

    @Override
    public boolean isShowUserCenter() {
        // By default no user center is offered, and showUserCenter does nothing.
        return false;
    }

    @Override
    public void showUserCenter(Activity mContext, boolean isShowUserCenter) {

    }

    public void setIsAdapterLoginDialog(boolean isShow) {
        _isAdapterLoginDialog = isShow;
    }

    @Override
    public void setAppActivity(Activity appActivity) {
        mActivity = appActivity;
    }

    public Activity getAppActivity() {
        return mActivity;
    }

    /**
     * Lets other classes in this package read an adapter's activity directly; it reads the same
     * field as getAppActivity.
     */
    static Activity getActivity(BaseAdapter adapter) {
        return adapter.mActivity;
    }


    //设置、获取CS中的相关设置
    @Override
    public String getLoginAccount() {
        // The account ID is the one stored from the fusion server's login reply in afterLoginSDK,
        // turned into a string.
        return String.valueOf(UsLocalSaveHelper.getInstance().getAccountID());
    }

    public static ApiLoginAccount getApiLoginAccount(String accountName, String accountID, String token) {
        // Packs the channel's user name, user ID and token under fixed keys into the map
        // ApiLoginAccount is built from.
        Map<String, String> kv = new HashMap<>();
        kv.put("accountName", accountName);  //渠道用户名
        kv.put("accountID", accountID);      //渠道用户ID
        kv.put("token", token);              //渠道MKey

        return new ApiLoginAccount(kv);
    }

    public static ApiLoginAccount getApiLoginAccount(HashMap<String, String> accountHashMap) {
        return new ApiLoginAccount(accountHashMap);
    }

    public Map<String, Object> getUsLoginExts() {
        return UsLocalSaveHelper.getInstance().getUsLoginExts();
    }

    public void setUsPayExts(Map<String, String> fsPayExts) {
        UsLocalSaveHelper.getInstance().setUsPayExts(fsPayExts);
    }

    public String getSDKApaterUid() {
        return UsLocalSaveHelper.getInstance().getSdkAdapterUid();
    }


    //渠道初始化、注销、登录、支付回调
    @Override
    public void switchLogin(Activity mContext, String channelName) {
        // A switch is handled as a fresh channel login with the chosen channel name.
        login(mContext, channelName);
    }

    @Override
    public void afterInitSDK() {
        afterInitSDK(true, 0, "");
    }

    @Override
    public void afterInitSDKFailed(int msgID, String msg) {
        afterInitSDK(false, msgID, msg);
    }

    /**
     * Shared by the success and failure entry points; success calls pass code 0 and an empty
     * message. On success the listener goes to BaseAdapterHelper.initRequest for the next init
     * step. On failure the listener gets onInitFailed as a channel SDK error. With no listener
     * set, only the BI result is sent.
     */
    private void afterInitSDK(final boolean isInitSuccess, final int msgID, final String msg) {
        try {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    MkLog.i("afterInitSDK,isInitSuccess=" + isInitSuccess);
                    BiTrackingUtil.getInstance().sendChannelSdkInitResult(mActivity, isInitSuccess);

                    FusionSDKListener fsListener = UsLocalSaveHelper.getInstance().getUsListener();
                    if (fsListener != null) {
                        if (isInitSuccess) {
                            BaseAdapterHelper.initRequest(mActivity, fsListener);
                        } else {
                            fsListener.onInitFailed(FusionErrType.CHANNEL_SDK, msgID, msg);
                        }
                    }
                }
            });
        } catch (Exception ex) {
            MkLog.e(ex.getMessage(), ex);
        }
    }

    @Override
    public void adapterInitSuccessStartFsSplash() {
        // Unlike afterInitSDK, this reports through the helper callback stored in
        // UsLocalSaveHelper rather than the game listener; with no callback set, nothing happens.
        IAdapterHelperCallback helperCallback = UsLocalSaveHelper.getInstance().getAdapterHelperCallback();
        if (helperCallback != null) {
            helperCallback.onInitSuccess(ResourceString.getString("fs_init_success"));
        }

    }

    @Override
    public void adapterInitFailedStartFsSplash(int errCode, String errMsg) {
        IAdapterHelperCallback helperCallback = UsLocalSaveHelper.getInstance().getAdapterHelperCallback();
        if (helperCallback != null) {
            helperCallback.onInitFailed(FusionErrType.CHANNEL_SDK, errCode, errMsg);
        }
    }

    @Override
    public void afterLogoutSDK() {
        afterLogoutSDK(true, 0, "");
    }

    @Override
    public void afterLogoutSDKFailed(int msgID, String msg) {
        afterLogoutSDK(false, msgID, msg);
    }

    /**
     * Third-party components hear of the logout only on success. The result and the listener,
     * which may be null, are then handed to BaseAdapterHelper.logout on the UI thread.
     */
    private void afterLogoutSDK(final boolean isSuccess, final int msgID, final String msg) {
        try {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    MkLog.i("afterLogoutSDK,isSuccess=" + isSuccess);
                    if (isSuccess) {
                        ThirdComponentsUtil.getInstance().onUserLogout(mActivity);
                    }

                    FusionSDKListener ln = UsLocalSaveHelper.getInstance().getUsListener();
                    BaseAdapterHelper.logout(mActivity, isSuccess, msgID, msg, ln);
                }
            });
        } catch (Exception ex) {
            MkLog.e(ex.getMessage(), ex);
        }
    }

    @Override
    public void afterExitSDK() {
        try {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // Order: exit tracking, then the third-party kill-process notice, then
                    // onExitSuccess to the game if a listener is set.
                    TrackingIOUtil.TIExitSDK();

                    ThirdComponentsUtil.getInstance().onKillProcess(mActivity);
                    FusionSDKListener ln = UsLocalSaveHelper.getInstance().getUsListener();
                    if (ln != null) {
                        ln.onExitSuccess();
                    }
                }
            });
        } catch (Exception ex) {
            MkLog.e(ex.getMessage(), ex);
        }
    }

    @Override
    public void afterLoginSDKFailed(int fsCode, String msg) {
        BiTrackingUtil.getInstance().sendChannelCallback(mActivity, msg);
        this.onLoginFailed(fsCode, msg);
    }

    /**
     * Same as the two-argument form, but also sends the channel's own error code to BI tracking.
     */
    public void afterLoginSDKFailed(int fsCode, int channelCode, String msg) {
        BiTrackingUtil.getInstance().sendChannelCallback(mActivity, channelCode, msg);
        this.onLoginFailed(fsCode, msg);
    }

    /**
     * The failure is reported with the stored channel name and a channel SDK error type; without a
     * listener it is only logged.
     */
    private void onLoginFailed(int fsCode, String msg) {
        try {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    MkLog.i("afterLoginSDKFailed");
                    FusionSDKListener fsUsListener = UsLocalSaveHelper.getInstance().getUsListener();
                    String channelName = UsLocalSaveHelper.getInstance().getChannelName();

                    if (fsUsListener != null) {
                        fsUsListener.onLoginFailed(channelName, FusionErrType.CHANNEL_SDK, fsCode, msg);
                    }
                }
            });
        } catch (Exception ex) {
            MkLog.e(ex.getMessage(), ex);
        }
    }

    @Override
    public void afterLoginSDK(final ApiLoginAccount accountInfo) {
        try {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    MkLog.i("afterLoginSDK");
                    String channelName = UsLocalSaveHelper.getInstance().getChannelName();//渠道名
                    // Runs the login on the UI thread with the stored channel name as platform and
                    // no adapter callback, so the game listener gets onLoginSuccess.
                    afterLoginSDK(mActivity, accountInfo, channelName, null);
                }
            });
        } catch (Exception ex) {
            MkLog.e(ex.getMessage(), ex);
        }
    }

    /**
     * Stores the channel login result and clears the logout flag before notifying the fusion
     * server, then handles the server's reply in the callback. A subclass may pass adapterCallback
     * to receive the raw reply map instead of having the listener told of success. Failures always
     * go to the listener.
     */
    public void afterLoginSDK(final Activity activity, final ApiLoginAccount accountInfo, final String platform, final IAdapterCallback adapterCallback) {
        UsLocalSaveHelper.getInstance().setSdkUserLoginRet(accountInfo);
        UsLocalSaveHelper.getInstance().setLogoutState(false);

        BiTrackingUtil.getInstance().sendLoginChannel4Fs(activity);
        BiTrackingUtil.getInstance().sendChannelCallback(mActivity, accountInfo.accountDetail.toString());

        final FusionSDKListener fsUsListener = UsLocalSaveHelper.getInstance().getUsListener();

        FusionSDKApiManager.getInstance().callFusionSDKLoginNotify(activity, accountInfo, new IFusionRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> mapForJson) {
                // Code 0 is success; any other code shows the server message as a tip and reports
                // error 12002 with type FUSION_SERVER.
                if (code == 0) {
                    // userId must arrive as an Integer for this cast; the other fields are read as
                    // strings.
                    int accountID = (int) mapForJson.get("userId");
                    String accountName = (String) mapForJson.get("username");
                    String fusionToken = (String) mapForJson.get("token");
                    String accessToken = (String) mapForJson.get("accessToken");
                    String channelUid = (String) mapForJson.get("channelUid");
                    String channelName = (String) mapForJson.get("channelName");
                    String extString = String.valueOf(mapForJson.get("ext"));

                    // The ext string is parsed into a map and stored for getUsLoginExts only when
                    // it is non-empty.
                    if (!TextUtils.isEmpty(extString)) {
                        Map<String, Object> extMap = new HashMap<>();
                        extMap = MkUtil.getMap4RequestResponseJsonStr(extString);
                        UsLocalSaveHelper.getInstance().setUsLoginExts(extMap);
                    }

                    // These setters fill the shared login state read later by getLoginAccount,
                    // getSDKApaterUid and the stored helpers. They run before the listener or
                    // callback is told, so its handler already sees the new values.
                    UsLocalSaveHelper.getInstance().setAccountID(accountID);
                    UsLocalSaveHelper.getInstance().setAccountName(accountName);
                    UsLocalSaveHelper.getInstance().setAccessToken(accessToken);
                    UsLocalSaveHelper.getInstance().setSdkAdapterUid(channelUid);
                    UsLocalSaveHelper.getInstance().setFusionToken(fusionToken);
                    UsLocalSaveHelper.getInstance().setChannelName(channelName);

                    TrackingIOUtil.TIStartGame(String.valueOf(accountID));

                    // isFirstTimeLogin is given the ext string; when it returns true, a
                    // first-start event and a third-party register event are sent in addition to
                    // the normal login ones.
                    if (BaseAdapterHelper.isFirstTimeLogin(activity, extString)) {
                        TrackingIOUtil.TIFirstStartGame(String.valueOf(accountID));
                    }

                    BiTrackingUtil.getInstance().sendLogin4Fs(activity);

                    //第三方数据统计
                    if (BaseAdapterHelper.isFirstTimeLogin(activity, extString)) {
                        ThirdComponentsUtil.getInstance().onUsersRegister(activity);
                    }
                    ThirdComponentsUtil.getInstance().onUsersLogin(activity);

                    if (adapterCallback == null) {
                        LoginUserInfo loginUser = new LoginUserInfo(accountID, accountName, accessToken, channelUid);
                        MkLog.i(loginUser.toString());
                        fsUsListener.onLoginSuccess(platform, loginUser);
                    } else {
                        adapterCallback.onCallback(code, msg, mapForJson);
                    }
                } else {
                    MkUtil.showTip(mActivity, msg);
                    fsUsListener.onLoginFailed(platform, FusionErrType.FUSION_SERVER, 12002, msg);
                }
            }
        });
    }

    @Override
    public void afterPaySDK() {
        afterPaySDK(true, 0, "");
    }

    @Override
    public void afterPaySDKFailed(int msgID, String msg) {
        afterPaySDK(false, msgID, msg);
    }

    /**
     * Called from the catch in afterPaySDK, so it runs on the caller's thread and reports the
     * exception message with error code 34002.
     */
    private void afterPaySDKFailed(final String errorMsg) {
        FusionSDKListener UsListener = UsLocalSaveHelper.getInstance().getUsListener();
        if (UsListener != null) {
            UsListener.onPayFailed(FusionErrType.CHANNEL_SDK, 34002, errorMsg);
        }
    }

    /**
     * On success, a stored order, when present, drives pay tracking and the third-party purchase
     * event before onPaySuccess; a missing order still yields onPaySuccess. A failure passes the
     * channel's code and message through unchanged.
     */
    private void afterPaySDK(final boolean isPaySuccess, final int msgID, final String msg) {
        try {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    MkLog.i("afterPaySDK,isPaySuccess=" + isPaySuccess);
                    FusionSDKListener UsListener = UsLocalSaveHelper.getInstance().getUsListener();
                    if (UsListener != null) {
                        if (isPaySuccess) {
                            FsOrderInfo usOrderInfo = UsLocalSaveHelper.getInstance().getUsOrderInfo();
                            if (usOrderInfo != null) {
                                TrackingIOUtil.TIPayNotify(usOrderInfo.getUsBillNo(), "default", (float) usOrderInfo.getPayMoney());
                            }

                            //付费
                            if (usOrderInfo != null) {
                                ThirdComponentsUtil.getInstance().onPaySuccess(mActivity, usOrderInfo);
                            }

                            UsListener.onPaySuccess();
                        } else {
                            UsListener.onPayFailed(FusionErrType.CHANNEL_SDK, msgID, msg);
                        }
                    } else {
                        MkLog.e("afterPaySDK，未设置SDK支付监听器,无法回调支付结果");
                    }

                }
            });
        } catch (Exception ex) {
            MkLog.e(ex.getMessage(), ex);
            // A failing runOnUiThread, e.g. because no activity was set, becomes a pay failure so
            // the game still gets an answer.
            afterPaySDKFailed(ex.getMessage());
        }
    }

    /**
     * Reports the order and the channel's pay arguments to the fusion server using the stored
     * activity, and only logs the reply; exceptions from starting the request are logged at debug
     * level.
     */
    public void afterPayNotify(final Activity context, final FsOrderInfo fsOrderInfo, final JSONObject jsPayArgs) {
        MkLog.i("afterPayNotify11");
        try {
            FusionSDKApiManager.getInstance().callFusionSDKPayNotify(mActivity, fsOrderInfo, jsPayArgs, new IFusionRequestCallback() {
                @Override
                public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> mapForJson) {
                    MkLog.d("afterPayNotify "+mapForJson.toString());
                }
            });
        } catch (Exception ex) {
            MkLog.d(ex.getMessage(), ex);
        }
    }

    /**
     * Same request as the three-argument form, but the reply code, message and map go to
     * adapterCallback when one is given.
     */
    public void afterPayNotify(final Activity context, final FsOrderInfo fsOrderInfo, final JSONObject jsPayArgs, final IAdapterCallback adapterCallback) {
        MkLog.i("afterPayNotify111");
        try {
            FusionSDKApiManager.getInstance().callFusionSDKPayNotify(mActivity, fsOrderInfo, jsPayArgs, new IFusionRequestCallback() {
                @Override
                public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> mapForJson) {
                    if(adapterCallback != null) {
                        MkLog.i("afterPayNotify mapForJson: "+mapForJson.toString());
                        adapterCallback.onCallback(code, msg, mapForJson);
                    }
                }
            });
        } catch (Exception ex) {
            MkLog.d(ex.getMessage(), ex);
        }
    }

    /**
     * Asks the fusion server for the channel user ID that matches a fusion account ID and passes
     * the reply to adapterCallback, if any; errors starting the request are only logged.
     */
    public void getChannelUID4FsAccountID(Activity mContext, String accountID, final IAdapterCallback adapterCallback) {
        MkLog.i("getChannelUID4FsAccountID");
        try {
            FusionSDKApiManager.getInstance().callFusionSDKGetChannelUID4FsUID(mActivity, accountID, new IFusionRequestCallback() {
                @Override
                public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> mapForJson) {
                    if(adapterCallback != null) {
                        adapterCallback.onCallback(code, msg, mapForJson);
                    }
                }
            });
        } catch (Exception ex) {
            MkLog.d(ex.getMessage(), ex);
        }
    }

    /**
     * Sends the action type and result as a BI channel callback using the stored activity.
     */
    public void sendBiChannelCallback(Activity mContext, int acctionType, String result) {
        BiTrackingUtil.getInstance().sendChannelCallback(this.mActivity, acctionType, result);
    }

    public void sendRequestPermissionResult(Activity mContext, String permission_status) {
        BiTrackingUtil.getInstance().sendRequestPermissionResult(mContext, permission_status);
    }

    //代码入侵支付
    public void setIsInvadeFsPay(boolean state) {
        UsLocalSaveHelper.getInstance().setInvadeFsPay(state);
    }

    @Override
    public void customFsPayLogic(Activity activity) {
    }

    /**
     * The parameter shadows the field, so the pay is dispatched with the passed activity. The pay
     * params and role info are whatever was last stored in UsLocalSaveHelper.
     */
    public void fusionSDKPay(Activity mActivity) {
        FsPayParams fsPayParams = UsLocalSaveHelper.getInstance().getCsFsPayParams();
        GameRoleInfo gameRoleInfo = UsLocalSaveHelper.getInstance().getCsGameRoleInfo();

        PayLauncher.dispatchPay(mActivity, fsPayParams, gameRoleInfo);
    }

    //扩展接口
    @Override
    public void afterCallExtMethod(final String methodName, final boolean state, final Object... result) {
        try {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // The varargs result goes to the listener unchanged; MkUtil renders it only
                    // for the log.
                    MkLog.i("afterCallExtMethod, methodName=" + methodName + ", state=" + state + ", result=" + MkUtil.getExtPatamObjectsStr(result));
                    FusionSDKListener UsListener = UsLocalSaveHelper.getInstance().getUsListener();
                    if (UsListener != null) {
                        UsListener.onCallExtMethodResult(methodName, state, result);
                    } else {
                        MkLog.e("afterCallExtMethod，未设置SDK监听器,无法回调结果");
                    }
                }
            });
        } catch (Exception ex) {
            MkLog.e(ex.getMessage(), ex);
        }
    }

    /**
     * These defaults report no tokens, no supported extension methods and no extras, and
     * callExtMethod does nothing; subclasses override them to expose channel features.
     */
    @Override
    public String getPayTokens() {
        return "";
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    @Override
    public void callExtMethod(Activity context, String methodName, Object... paramObjects) {
    }

    @Override
    public void afterExtendSDK(final int type, final String msg) {
        try {
            // Forwards the extend type and message to the listener on the UI thread; without a
            // listener nothing is sent.
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    MkLog.i("afterExtendSDK");
                    FusionSDKListener fsListener = UsLocalSaveHelper.getInstance().getUsListener();
                    if (fsListener != null) {
                        fsListener.onExtendResult(type, msg);
                    }
                }
            });
        } catch (Exception ex) {
            MkLog.e(ex.getMessage(), ex);
        }
    }

    @Override
    public String getExtrasConfig(String key) {
        return null;
    }

    @Override
    public void submitGameRoleInfo(Activity context, GameRoleInfo gameRoleInfo) {
        // Every data type is submitted. Third-party components get only start-game, create-role
        // and level-up. Start-game also starts BI heartbeat tracking and sets the Bugly user ID to
        // the role ID. Any exception is logged and not rethrown.
        try {
            MkLog.i("syncSubmitGameRole");
            BaseAdapterHelper.submitGameData(context, gameRoleInfo);

            if (gameRoleInfo.getDataType() == GameRoleInfo.COMMIT_START_GAME || gameRoleInfo.getDataType() == GameRoleInfo.COMMIT_CREATE_ROLE || gameRoleInfo.getDataType() == GameRoleInfo.COMMIT_LEVEL_UP) {
                ThirdComponentsUtil.getInstance().submitGameRoleInfo(mActivity, gameRoleInfo);
            }

            //BI tracking
            if (gameRoleInfo.getDataType() == GameRoleInfo.COMMIT_START_GAME) {
                BiTrackingUtil.getInstance().startBeatTracking(context);

                //bugly 设置用户ID
                BuglyUtils.setBuglyUserID(context, gameRoleInfo.getRoleID());
            }
        } catch (Exception ex) {
            MkLog.e(ex.getMessage(), ex);
        }
    }

    @Override
    public void showFloatView(Activity context, boolean isShow) {
    }

    @Override
    public void onCreate(Activity context, Bundle savedInstanceState) {

    }

    /**
     * onStart, onResume, onPause and onStop only forward to the third-party components; an
     * override that does not call super drops those calls.
     */
    @Override
    public void onStart(Activity context) {
        ThirdComponentsUtil.getInstance().onStart(context);
    }

    @Override
    public void onRestart(Activity context) {
    }

    @Override
    public void onResume(Activity context) {
        ThirdComponentsUtil.getInstance().onResume(context);
    }

    @Override
    public void onPause(Activity context) {
        ThirdComponentsUtil.getInstance().onPause(context);
    }

    @Override
    public void onStop(Activity context) {
        ThirdComponentsUtil.getInstance().onStop(context);
    }

    @Override
    public void onDestroy(Activity context) {
        ThirdComponentsUtil.getInstance().onDestroy(context);
        // Besides the third-party notice, destroy also closes BI tracking.
        BiTrackingUtil.getInstance().close();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        // Passes the request code to the permission helper so a return from the settings screen is
        // handled; an override that skips super loses this.
        MkPermissionHelper.getInstance().handleSettingsResult(context, requestCode);


    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * The remaining hooks do nothing, and the queries return null or false: no channel user info,
     * logout button, feature URL, base context, update dialog, permission handling or policy.
     */
    @Override
    public ChannelUserInfo getChannelUserInfo() {
        return null;
    }

    @Override
    public boolean isShowLogoutButton() {
        return false;
    }

    @Override
    public void onExtend(int type, Activity mContext) {

    }

    @Override
    public boolean isForeign() {
        return false;
    }

    @Override
    public String getChannelFeatureFsUrl() {
        return null;
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions,int[] grantResults) {

    }

    @Override
    public Context attachBaseContext(Context context) {
        return null;
    }

    @Override
    public boolean isUseAdapterUpdataDialog() {
        return false;
    }

    @Override
    public void showUpdataDialog(Activity activity, JSONObject assetsObj) {

    }

    @Override
    public boolean isHandlePermission(Activity activity) {
        return false;
    }

    @Override
    public boolean isNeedShowPolicy(Activity activity) {
        return false;
    }

    @Override
    public SpannableString setPolicyContent() {
        return null;
    }
}
