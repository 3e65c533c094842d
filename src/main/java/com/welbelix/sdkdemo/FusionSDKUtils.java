/*
 * Static bridge between the demo screens (or any caller passing JSON strings) and the FusionSDK
 * singleton. initCreate stores the activity in _activity, and init, login, logout, exit, float
 * view, the one-argument pay and the IMEI lookup all pass that activity to the SDK, so it must be
 * called first. Public methods parse JSON arguments and build SDK parameter objects, then delegate
 * to private do methods; nearly all catch and log exceptions so nothing reaches the caller.
 * Channel name and game id are cached after the first lookup.
 */
package com.welbelix.sdkdemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.UsStatUtil;

import org.json.JSONObject;

public class FusionSDKUtils {

    /**
     * Cached by getChannel; the cache is used only when the name is non-null and the game id is
     * non-zero.
     */
    private static String channelTag = null;
    private static int fusionGameID = 0;
    private static Activity _activity = null;

    /**
     * Example: with SDK name "abc" and game id 1001 this returns "abc 1001"; while the id is 0 the
     * config helper is queried again on every call.
     */
    public static String getChannel(Context context) {
        if (channelTag != null && fusionGameID != 0) {
            return channelTag + " " + fusionGameID;
        }
        channelTag = FusionConfigParamsHelper.getInstance().getSDKName();
        fusionGameID = FusionConfigParamsHelper.getInstance().getGameID();
        return channelTag + " " + fusionGameID;
    }

    public static String getVersion() {
        return FusionSDK.getVersion();
    }

    /**
     * Shown only when the SDK has no exit dialog of its own; the continue button's empty listener
     * lets the dialog simply close, while the neutral button ends the process.
     */
    private static void showGameExitDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("游戏自己的退出确认");
        builder.setMessage("欧巴，现在还早，要不要再玩一会？");
        builder.setCancelable(true);
        builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                System.exit(0);
            }
        });
        builder.show();
    }


    /**
     * Must run before initSDK and the other methods that use _activity, or they pass null to the
     * SDK.
     */
    public static void initCreate(Activity appActivity) {
        _activity = appActivity;
    }

    public static void initSDK() {
        try {
            FsInitParams initParams = new FsInitParams();
            initParams.logLevel = 1;
            initParams.showSubmitDataTipDialog = true;
            doInitSDK(initParams);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }


    public static void login() {
        try {
            doLogin();
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }


    public static void logout(String strJsonArgs) {
        try {
            doLogout();
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * Uses the activity stored by initCreate.
     */
    public static void pay(String strJsonArgs) {
        pay(_activity, strJsonArgs);
    }

    public static void pay(Activity activity, String strJsonArgs) {
        try {
            // Missing keys fall back to the org.json defaults: "" for strings, 0 for ints, NaN for
            // doubles; e.g. {"goods_id":"g1","pay_money":6} gives goods id g1, money 6.0 and an
            // empty name.
            JSONObject jsArgs = new JSONObject(strJsonArgs);
            FsPayParams payParams = new FsPayParams();
            payParams.setCpExt(jsArgs.optString("cp_ext"));
            // The order id comes from MkUtil.now(), not from the arguments, so callers cannot set
            // it.
            payParams.setCpOrderId(String.valueOf(MkUtil.now()));
            payParams.setGoodsId(jsArgs.optString("goods_id"));
            payParams.setGoodsName(jsArgs.optString("goods_name"));
            payParams.setGoodsDesc(jsArgs.optString("goods_desc"));
            payParams.setExchangeGoldRate(jsArgs.optInt("exchange_gold_rate"));
            payParams.setPayType(jsArgs.optInt("pay_type"));
            payParams.setPayMoney(jsArgs.optDouble("pay_money"));
            doPay(activity, payParams);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    public static void exit(String strJsonArgs) {
        try {
            doExit();
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    public static void submitGameRoleInfo(Activity activity, String metric, String strJsonArgs) {
        try {
            doSubmitGameRoleInfo(activity, metric, strJsonArgs);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    public static void sendBiData(Activity activity, String metric, String strJsonArgs) {
        try {
            // These fixed keys overwrite any same-named keys in the input before it goes through
            // the same submit path as submitGameRoleInfo.
            JSONObject jsArgs = new JSONObject(strJsonArgs);
            jsArgs.put("action", "openRoleList");
            jsArgs.put("phylum", "28");
            jsArgs.put("classfield", "start");
            doSubmitGameRoleInfo(activity, metric, jsArgs.toString());
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }


    public static void trackEvent(Activity activity, String metric, String strJsonArgs) {
        try {
            JSONObject jsArgs = new JSONObject(strJsonArgs);
            // Parsing and re-serialising rejects text that is not a JSON object; a JSONException
            // is logged and no event is sent.
            doTrackEvent(activity, metric, jsArgs.toString());
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }


    public static void showFloatView(String strJsonArgs) {
        try {
            // android 浮点按钮
            String strIsShow = new JSONObject(strJsonArgs).optString("is_show");
            doShowFloatView(Boolean.parseBoolean(strIsShow));
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }


    /**
     * Unsupported method names are dropped silently, with no callback.
     */
    public static void callExtMethod(Activity activity, String methodName, Object... paramObjects) {
        if (FusionSDK.getInstance().isSupportMethod(methodName)) {
            FusionSDK.getInstance().callExtMethod(activity, methodName, paramObjects);
        }
    }


    public static String isSupportMethod(String strJsonArgs) {
        return "false";
    }

    public static String callFunction(String funcName, String strJsonArgs) {
        return "";
    }

    public static String getExtrasConfig(String strJsonArgs) {
        return "";
    }

    private static void doInitSDK(FsInitParams initParams) {
        // The listener shows its toasts in the same stored activity.
        FusionSDK.getInstance().init(_activity, initParams, new SDKDemoListener(_activity));
    }

    private static void doLogin() {
        FusionSDK.getInstance().login(_activity);
    }

    private static void doLogout() {
        FusionSDK.getInstance().logout(_activity);
    }

    private static void doPay(final Activity activity, FsPayParams payParams) {
        FusionSDK.getInstance().pay(activity, payParams);
    }


    private static void doExit() {
        // The SDK's own exit flow is used when it reports one; otherwise the game's dialog is
        // shown.
        if (FusionSDK.getInstance().isShowExitDialog()) {
            FusionSDK.getInstance().exit(_activity);
        } else {
            showGameExitDialog(_activity);
        }
    }

    private static void doSubmitGameRoleInfo(final Activity activity, final String metric, final String jsonString) {
        FusionSDK.getInstance().submitGameData(activity, metric, jsonString);
    }

    private static void doTrackEvent(final Activity activity, final String metric, final String jsonString) {
        FusionSDK.getInstance().trackEvent(activity, metric, jsonString);
    }


    private static void doShowFloatView(final boolean isShow) {
        FusionSDK.getInstance().showFloatView(_activity, isShow);
    }

    /**
     * @return SDK 是否显示登出按钮
     */
    public static boolean logoutBtnIsAdheretUsercenter() {
        return FusionSDK.getInstance().isShowLogoutButton();
    }


    /**
     * 获取设备手机的IMEI唯一标识
     */
    public static String getPhoneIMEI() {
        // Any exception, including one from a null _activity, yields an empty string.
        try {
            return getPhoneIMEI(_activity);
        } catch (Exception e) {
            return "";
        }
    }

    private static String getPhoneIMEI(Activity context) {
        return UsStatUtil.getPhoneIMEI(context);
    }
}
