/*
 * Carries out the SDK's server-facing steps for the game: init, role data submission, logout
 * notification, update prompts and crash reporting to Bugly. submitGameData picks the route for a
 * GameRoleInfo from its metric's GameDataType category: the fusion server, a channel-data tip, BI
 * data, or both fusion and BI. initRequest calls the init API and, from the response code and
 * versionStatus, either shows a forced update dialog, saves the channel settings and reports
 * success, or reports failure through the listener and BI. Update dialogs come from the current
 * adapter when it offers one, and otherwise from the built-in GameUpdataDialog.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.welbelix.fusionsdk.baseadapter.AdapterFactory;
import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.define.FusionErrType;
import com.welbelix.fusionsdk.define.GameDataType;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.net.FusionSDKApiManager;
import com.welbelix.fusionsdk.resource.utils.ResourceString;
import com.welbelix.fusionsdk.util.BiTrackingUtil;
import com.welbelix.fusionsdk.util.GameUpdataDialog;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.crashreport.inner.InnerApi;

import java.util.HashMap;
import java.util.Map;

public class BaseAdapterHelper {

    /**
     * Any exception in the try, including one from the built-in dialog, leads to one more built-in
     * attempt in the catch.
     */
    private static void showUpdateDialog(Activity context, Map<String, Object> mapForJson, boolean isCancelAble) {
        IAdapter adapter = AdapterFactory.getAdapter();

        try {
            if (adapter != null) {
                // The adapter's dialog receives the response map converted to a JSON object; the
                // built-in dialog reads the map directly.
                if (adapter.isUseAdapterUpdataDialog()) {
                    adapter.showUpdataDialog(context, MkUtil.getJsonObject4Map(mapForJson));

                } else {
                    showFsGameUpdataDialog(context, mapForJson, isCancelAble);
                }
            } else {
                showFsGameUpdataDialog(context, mapForJson, isCancelAble);
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            showFsGameUpdataDialog(context, mapForJson, isCancelAble);
        }

    }

    private static void showFsGameUpdataDialog(final Activity context, Map<String, Object> mapForJson, final boolean isCancelAble) {
        // The values under these keys must be Strings or the casts throw ClassCastException; an
        // empty or missing version or size is shown as an empty string.
        final String filepath = (String) mapForJson.get("downloadUrl");
        String versionName = (String) mapForJson.get("version_name");
        String size = (String) mapForJson.get("size");

        GameUpdataDialog updateDialog = new GameUpdataDialog(context, isCancelAble, new GameUpdataDialog.UpdateDialogOnClickLisener() {
            @Override
            public void onDownload() {
                try {
                    // Opens the download URL in whatever app handles ACTION_VIEW; if none is
                    // found, a tip is shown instead.
                    Uri uri = Uri.parse(filepath);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    MkLog.e(e.getMessage(), e);
                    // Fusion提示：#("game_update_err_msg")#
                    MkUtil.showTip(context, ResourceString.getString("game_update_err_msg"));
                }

            }

            // Cancelling a forced update (isCancelAble false) ends the whole process with exit
            // code 0; cancelling an optional update just returns.
            @Override
            public void onCancel() {
                // 如果是强制更新
                if (!isCancelAble) {
                    // 退出游戏
                    System.exit(0);
                }
            }
        });
        // Fusion提示：#("game_update_title_txt")#
        updateDialog.setTitle(MkUtil.getAppName(context) + ResourceString.getString("game_update_title_txt"));
        updateDialog.setVersionName(TextUtils.isEmpty(versionName) ? "" : versionName);
        updateDialog.setFileSize(TextUtils.isEmpty(size) ? "" : size);
        updateDialog.show();
    }

    /**
     * 提交游戏数据
     *
     * @param context
     * @param gameRoleInfo
     */
    public static void submitGameData(final Activity context, final GameRoleInfo gameRoleInfo) {
        // paramsIsEmpty turns false once any parse gets a non-empty metric and JSON, so this only
        // stops calls made before the first such parse.
        if (gameRoleInfo.getParamsIsEmpty()) {
            MkLog.e("FusionSDK submitGameData 参数为空，发送失败");
            return;
        }
        MkLog.i("FusionSDK submitGameData " + gameRoleInfo.toString());
        MkLog.i("FusionSDK MajorGameData " + gameRoleInfo.printMajorGameRoleInfo());
        String metric = gameRoleInfo.getDataTypeStr();

        // Example: "logout" is 1 and goes only to the fusion server, "levelUp" is 4 and goes to
        // both fusion and BI, "appStart" is 3 and goes to BI alone, and an unregistered name is 2
        // and only logs and shows the channel tip.
        if (GameDataType.getDataType(metric) == GameDataType.FUSION_TYPE) {
            submitFusionData(context, gameRoleInfo);

        } else if (GameDataType.getDataType(metric) == GameDataType.ATTACH_TYPE) {
            submitChannelData(context, gameRoleInfo);

        } else if (GameDataType.getDataType(metric) == GameDataType.BI_TYPE) {
            BiTrackingUtil.getInstance().sendBiData(context, gameRoleInfo.getDataTypeStr(), gameRoleInfo.getJsonData());

        } else if (GameDataType.getDataType(metric) == GameDataType.CONTAINS_TYPE) {
            submitFusionData(context, gameRoleInfo);
            BiTrackingUtil.getInstance().sendBiData(context, gameRoleInfo.getDataTypeStr(), gameRoleInfo.getJsonData());
        }
    }

    /**
     * 提交聚合数据
     *
     * @param context
     * @param gameRoleInfo
     */
    private static void submitFusionData(final Activity context, final GameRoleInfo gameRoleInfo) {
        // 选择服务器数据只做提示，不调用聚合接口
        if (gameRoleInfo.getDataType() == GameRoleInfo.COMMIT_SELECT_SERVER) {
            // selectServer is a combined metric, so submitGameData still sends its BI data after
            // this tip; only the server call is skipped.
            MkUtil.showSubmitDataTipDialog(context, "Fusion", gameRoleInfo.getDataTypeStr(), MkUtil.getSubmitDataTipContent(gameRoleInfo.getJsonData()), true);
            return;
        }
        FusionSDKApiManager.getInstance().callFusionSDKSubmitRoleInfo(context, gameRoleInfo,
                new IFusionRequestCallback() {
                    @Override
                    public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> mapForJson) {
                        // Read from the shared static role state when the response arrives, so it
                        // holds the metric of the latest parse at that moment, not necessarily the
                        // one submitted.
                        String metric = gameRoleInfo.getDataTypeStr();
                        // Code 0 means success; any other code shows a failure tip carrying the
                        // code and message.
                        if (code == 0) {
                            printSubmitResult(true, code, msg, metric);
                            // Fusion提示：聚合数据上传成功
                            MkUtil.showSubmitDataTipDialog(context, "Fusion", metric, MkUtil.getSubmitDataTipContent(gameRoleInfo.getJsonData()), true);
                        } else {
                            printSubmitResult(false, code, msg, metric);
                            // Fusion提示：聚合数据上传失败,code：#code#，msg:#msg#
                            MkUtil.showSubmitDataTipDialog(context, "Fusion", metric, "code:" + code + ", msg：" + msg, false);
                        }
                    }
                });
    }

    private static void printSubmitResult(Boolean state, int code, String msg, String metric) {
        MkLog.d("调用聚合数据报送接口, isSuccess=" + state + ", " + "metric=" + metric + ", " + "code=" + code + ", " + "msg=" + msg);
    }

    /**
     * 提交渠道数据
     *
     * @param activity
     * @param gameRoleInfo
     */
    private static void submitChannelData(Activity activity, GameRoleInfo gameRoleInfo) {
        // 提交渠道数据
        MkLog.d("上报渠道额外数据, metric=" + gameRoleInfo.getDataTypeStr());
        // Fusion提示：上传渠道数据
        MkUtil.showSubmitDataTipDialog(activity, "AttachData", gameRoleInfo.getDataTypeStr(), MkUtil.getSubmitDataTipContent(gameRoleInfo.getJsonData()), true);
    }

    /**
     * 发送初始化请求
     *
     * @param activity
     */
    public static void initRequest(final Activity activity, final FusionSDKListener fsListener) {

        FusionSDKApiManager.getInstance().callFusionSDKInit(activity, new IFusionRequestCallback() {

            @Override
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> mapForJson) {

                // A non-zero code skips reading the map and goes straight to initFailed.
                if (code == 0) {
                    int versionStatus = 0;
                    // versionStatus and isReview must arrive as Integer for these casts; a missing
                    // key keeps the default 0, so a response without versionStatus counts as a
                    // successful init.
                    if (mapForJson.get("versionStatus") != null) {
                        versionStatus = (Integer) mapForJson.get("versionStatus");
                    }

                    // 版本是否需要更新
                    if (versionStatus == 1) {// 必须更新
                        // Forced update: only the non-cancellable dialog is shown, and neither
                        // listener callback runs.
                        showUpdateDialog(activity, mapForJson, false);

                    } else if (versionStatus == 0) {// 初始化成功
                        String creative = (String) mapForJson.get("creative");
                        String channelName = (String) mapForJson.get("channelName");

                        int isReview = 0;
                        if (mapForJson.get("isReview") != null) {
                            isReview = (Integer) mapForJson.get("isReview");
                        }

                        // Stored before the BI report and the success callback run.
                        UsLocalSaveHelper.getInstance().setBiCreative(creative);
                        UsLocalSaveHelper.getInstance().setChannelName(channelName);
                        UsLocalSaveHelper.getInstance().setReview(isReview);

                        // 上报BI初始化结果
                        Map<String, String> extMap = new HashMap<String, String>();
                        extMap.put("channelName", channelName);
                        extMap.put("creative", creative);
                        BiTrackingUtil.getInstance().sendFsSdkInitResult(activity, true, "OK");
                        // The listener gets a JSON string built from extMap, holding channelName
                        // and creative.
                        fsListener.onInitSuccess(MkUtil.getJsonStr4Map(extMap));

                    } else {
                        // Any versionStatus other than 0 or 1 counts as a failure, even though the
                        // request code was 0.
                        initFailed(activity, fsListener, code, msg);
                    }
                } else {
                    initFailed(activity, fsListener, code, msg);
                }
            }
        });
    }

    /**
     * 初始化失败
     *
     * @param activity
     * @param fsListener
     * @param code
     * @param msg
     */
    private static void initFailed(final Activity activity, final FusionSDKListener fsListener, int code, String msg) {
        MkLog.i("fusioninit failed, code=" + code + ", msg=" + msg);
        BiTrackingUtil.getInstance().sendFsSdkInitResult(activity, false, msg);
        // #("fs_init_filed", 初始化失败)#
        MkUtil.showTip(activity, ResourceString.getString("fs_init_filed") + " " + msg);
        // Reports the fixed code 11002 under the server error type, whatever code the request
        // returned; the request's own code appears only in the log above.
        fsListener.onInitFailed(FusionErrType.FUSION_SERVER, 11002, msg);
    }

    /**
     * 调用登出接口
     *
     * @param activity
     */
    public static void logout(final Activity activity, final boolean isSuccess, final int code, final String msg, final FusionSDKListener fsListener) {

        // With no listener nothing happens at all, including no change to the saved logout state.
        if (fsListener != null) {
            // Waits 500 ms on a worker thread, then delivers the result on the UI thread; if the
            // wait is interrupted, the stack trace is printed and the listener is never called.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 延时500毫秒
                        Thread.sleep(500);
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Success marks the saved state as logged out before
                                // onLogoutSuccess runs; failure passes the given code and message
                                // under the channel-SDK error type.
                                if (isSuccess) {
                                    // 设置当前登录状态为登出
                                    UsLocalSaveHelper.getInstance().setLogoutState(true);
                                    fsListener.onLogoutSuccess();
                                } else {
                                    fsListener.onLogoutFailed(FusionErrType.CHANNEL_SDK, code, msg);
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 判断是否是第一次登录
     * @param activity
     * @param strExtension
     * @return
     */
    public static boolean isFirstTimeLogin(Activity activity, String strExtension){
        try {
            if(!TextUtils.isEmpty(strExtension)){
                Map<String, Object> mapForJson = new HashMap<String, Object>();
                mapForJson = MkUtil.getMap4RequestResponseJsonStr(strExtension);

                // String.valueOf turns a missing key into the text "null", so only a value whose
                // string form is exactly "0" counts as a first login; empty input, any other value
                // or a parse exception gives false.
                String result = String.valueOf(mapForJson.get("already_login"));
                if(!TextUtils.isEmpty(result) && result.equals("0")){
                    return true;   // 首次登录
                }
            }

        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        return false;
    }

    /**
     * 上报异常数据到bugly后台
     * @param activity
     * @param exceptionName
     * @param exceptionMsg
     * @param stackTrace
     */
    public static void reportExceptionData4Bugly(Activity activity, String exceptionName, String exceptionMsg, String stackTrace){
        // Hands the name, message and stack trace to Bugly's asynchronous crash posting.
        InnerApi.postU3dCrashAsync(exceptionName, exceptionMsg, stackTrace);
    }

    /**
     * 上报自定义数据到bugly后台
     * @param activity
     * @param userKey
     * @param userValue
     */
    public static void reportExceptionUserData4Bugly(Activity activity, String userKey, String userValue){
        // Attaches the key-value pair to this app's Bugly crash reports.
        CrashReport.putUserData(activity, userKey, userValue);
    }


}
