/*
 * Static bridge between the game and the Fusion SDK. The activity stored by initCreate lives in a
 * shared static field, and most SDK calls read it from there, so initCreate must run before any
 * method that uses it. Several public wrappers turn string or JSON input into SDK parameters,
 * catch and log exceptions through MkLog, and hand off to private do* methods that make the actual
 * FusionSDK.getInstance() call. SDK results come back asynchronously through the
 * FyFusionSDKListener created in doInitSDK. Exit uses the SDK's own dialog when it has one and a
 * local confirmation dialog otherwise.
 */
package com.fy.mylibrary;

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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FusionSDKUtils {
    /**
     * Null until initCreate runs. The listener does not read this field later; it gets its own
     * copy of the activity when doInitSDK runs.
     */
    private static Activity _activity = null;

    private static String channelTag = null;   //渠道标识
    private static int fusionGameID = 0;       //SDK游戏标识

    //获取渠道
    public static String getChannel(Context context) {
        //尚未缓存渠道信息时，从配置中读取
        if (channelTag == null || fusionGameID == 0){
            // The name and ID are re-read whenever either is unset. A game ID of 0 from the helper
            // therefore means every call reads the config again. For example, SDK name "abc" and
            // ID 12 give "abc 12".
            channelTag = FusionConfigParamsHelper.getInstance().getSDKName();
            fusionGameID = FusionConfigParamsHelper.getInstance().getGameID();
            return channelTag+" "+fusionGameID;
        }
        return channelTag+" "+fusionGameID;
    }

    //SDK的版本
    public static String getVersion() {
        return FusionSDK.getVersion();
    }

    //当SDK没有退出弹窗时，提供一个退出的弹窗
    private static void showGameExitDialog(Activity activity) {
        // Shown only from doExit when the SDK reports no exit dialog of its own. It is cancelable,
        // so back dismisses it just like Continue, whose listener does nothing; only the neutral
        // button ends the game.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle("退出确认");
        alertDialogBuilder.setMessage("现在还早，要不要再玩一会？");
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(
                "继续",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

        alertDialogBuilder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ends the process directly, without finishing the activity or calling the SDK's
                // exit.
                System.exit(0);
            }
        });

        alertDialogBuilder.show();
    }

    //保存Activity对象
    public static void initCreate(Activity activity) {
        _activity = activity;
    }

    //在游戏的方法中，初始化SDK
    public static void initSDK() {
        try {
            FsInitParams params = new FsInitParams();

            //FusionSDK日志等级
            params.logLevel = 4;

            //测试阶段，不想看到弹窗，可以将这个参数设置为false
            params.showSubmitDataTipDialog = false;

            // initCreate must have run first, because doInitSDK hands _activity both to the SDK
            // and to the listener it creates.
            doInitSDK(params);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    //使用Fusion登陆
    public static void login() {
        try {
            doLogin();
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    //登出
    public static void logout(String params) {
        try {
            doLogout();
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    //支付
    public static void pay(String params) {
        // Uses the stored activity, so initCreate must have run; the two-argument form lets the
        // caller pass an activity instead.
        pay(_activity, params);
    }

    public static void pay(Activity activity, String params) {
        try {
            // Invalid JSON throws here and is only logged, so no payment starts. Missing keys fall
            // back to org.json defaults: "" for strings, 0 for ints and NaN for pay_money.
            JSONObject json = new JSONObject(params);
            FsPayParams fsPayParams = new FsPayParams();
            fsPayParams.setCpExt(json.optString("cp_ext"));                        //游戏开发商的透传信息
            // The order ID ignores the input JSON and is the string form of MkUtil.now().
            fsPayParams.setCpOrderId(String.valueOf(MkUtil.now()));        //订单信息，以当前时间生成
            fsPayParams.setGoodsId(json.optString("goods_id"));                    //商品Id
            fsPayParams.setGoodsName(json.optString("goods_name"));         //商品名称
            fsPayParams.setGoodsDesc(json.optString("goods_desc"));             //商品描述
            fsPayParams.setGoodsCount(json.optInt("goods_count"));                       //商品数量
            fsPayParams.setExchangeGoldRate(json.optInt("exchange_gold_rate"));     //金币和人民币的比例
            fsPayParams.setPayType(json.optInt("pay_type"));                       //货币类型
            fsPayParams.setPayMoney(json.optDouble("pay_money"));                      //金额

            doPay(activity, fsPayParams);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    //退出整个游戏
    public static void exit(String params) {
        try {
            doExit();
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    public static void submitGameRoleInfo(Activity activity, String metric,String jsonString) {
        try {
            // Same call as doSubmitGameRoleInfo, except that exceptions are logged here instead of
            // reaching the caller.
            doSubmitGameRoleInfo(activity, metric,jsonString);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * The jsonString JSON keeps its own keys, but action, phylum and classfield are always
     * overwritten with the fixed open-app values.
     */
    public static void sendBiData(Activity activity, String metric, String jsonString) {
        try {
            JSONObject recObj = new JSONObject(jsonString);
            recObj.put("action", "open_app");
            recObj.put("phylum", "1");
            recObj.put("classfield", "start");

            String sendString = recObj.toString();

            // Goes through the unguarded doSubmitGameRoleInfo, so an SDK exception still lands in
            // the catch below.
            doSubmitGameRoleInfo(activity, metric, sendString);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    //展示SDK的Logo
    public static void showFloatView(String params) {
        try {
            JSONObject json = new JSONObject(params);
            // optString turns a JSON boolean into "true" or "false", and parseBoolean ignores
            // case, so both true and "TRUE" show the logo. A missing key gives "", which hides it.
            boolean isShow = Boolean.parseBoolean(json.optString("is_show"));
            doShowFloatView(isShow);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }
    // ---------------------------------------------- 下面是接口的具体实现 --------------------------------------
    //初始化SDK
    private static void doInitSDK(final FsInitParams params) {
        // Each init builds a new listener, and that listener captures the _activity current at
        // this moment.
        FusionSDK.getInstance().init(_activity, params, new FyFusionSDKListener(_activity));
    }

    //登录
    private static void doLogin() {
        FusionSDK.getInstance().login(_activity);
    }

    //登出
    private static void doLogout() {
        FusionSDK.getInstance().logout(_activity);
    }

    //充值
    private static void doPay(Activity activity, FsPayParams params) {
        //使用SDK中的充值方法
        FusionSDK.getInstance().pay(activity, params);
    }

    //点击了退出按钮
    private static void doExit() {
        //判断SDK是否有退出弹窗
        boolean isShowExitDialog = FusionSDK.getInstance().isShowExitDialog();
        // With an SDK dialog, the SDK's exit takes over, and the listener's onExitSuccess ends the
        // process when the SDK reports success. Without one, the local dialog is shown instead.
        if (isShowExitDialog) {
            FusionSDK.getInstance().exit(_activity);
        } else {
            showGameExitDialog(_activity);
        }
    }

    //提交游戏数据
    public static void doSubmitGameRoleInfo(Activity activity, String metric,String jsonString) {
        // Public and without a try block, so exceptions reach the caller;
        // MainActivity.SubmitGameRoleInfo calls this directly.
        FusionSDK.getInstance().submitGameData(activity, metric,jsonString);
    }

    //展示SDK中的悬浮窗
    private static void doShowFloatView(boolean isShow) {
        FusionSDK.getInstance().showFloatView(_activity, isShow);
    }

    //判断账号登出以后，logoutButton是否会跟在用户中心后面
    public static boolean logoutBtnIsAdheretUsercenter() {
        return FusionSDK.getInstance().isShowLogoutButton();
    }

    //游戏内部打点
    public static void trackEvent(String metric, String actionStatus) {
        //游戏内部的个性字段
        Map<String, String> map = new HashMap<String, String>();
        // The metric is sent twice: once as the event name and once inside the extra JSON built
        // from this map.
        map.put("metric", metric);
        map.put("actionStatus", actionStatus);
        String extParams = MkUtil.getJsonStr4Map(map);
        // Not guarded, so exceptions reach the caller. It passes _activity as stored, which is
        // null if initCreate has not run yet.
        FusionSDK.getInstance().trackEvent(_activity, metric, extParams);
    }

    public static void HideLogo() {
        // Builds {"is_show":false} so that hiding goes through the same parsing as showFloatView;
        // the listener calls this when init succeeds.
        JSONObject json = new JSONObject();
        try {
            json.put("is_show", false);
            String param = json.toString();
            showFloatView(param);
        } catch (JSONException e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * Same as HideLogo but with is_show true.
     */
    public static void ShowLogo() {
        JSONObject json = new JSONObject();
        try {
            json.put("is_show", true);
            String param = json.toString();
            showFloatView(param);
        } catch (JSONException e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    public static String callFunction(String actionName, String parameters) {
        return "";
    }
    public static String isSupportMethod(String method) {
        return "false";
    }
    public static String getExtrasConfig(String key) {
        return "" ;
    }
}
