/*
 * Static entry points the game calls for SDK flows: initialization, role data submission, logout
 * result delivery, login response parsing, and the update prompt. initSDK sends the init request
 * and hands the outcome to InitRequestCallback, which may call back into showUpdateDialog.
 * submitGameData dispatches on the data type. Fusion data goes to the server through FusionApi and
 * SubmitDataCallback, attach data only shows a tip dialog, BI data goes to BiDataReporter, and the
 * combined type does both fusion and BI. notifyLogoutResult delivers the result to the listener
 * after a delay through LogoutDelayTask.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.welbelix.fusionsdk.define.GameDataType;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.net2.FusionApi;
import com.welbelix.fusionsdk.resource.core.LocalizedStrings;
import com.welbelix.fusionsdk.util.BiDataReporter;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.UpdateDialog;

import java.util.HashMap;
import java.util.Map;

public final class FusionFlowHelper {

    /*
     * 展示更新弹窗
     */
    static void showUpdateDialog(Activity activity, Map map) {
        // Keys come from the init response map. Missing version and size become empty strings
        // below, but the URL is passed to the download callback as it is.
        String url = (String) map.get("downloadUrl");
        String version = (String) map.get("version_name");
        String size = (String) map.get("size");
        UpdateDialog dialog = new UpdateDialog(activity, new UpdateDownloadCallback(url, activity));
        // The title is the app name followed by the localized update title.
        dialog.setTitle(MkUtil.getAppName(activity) + LocalizedStrings.translate("game_update_title_txt"));

        version = TextUtils.isEmpty(version) ? "" : version;
        dialog.setVersion(version);

        size = TextUtils.isEmpty(size) ? "" : size;
        dialog.setSize(size);

        dialog.show();
    }
    /**
     * 上报角色数据
     *
     * @param activity 当前activity
     * @param gameRoleInfo 游戏的角色数据
     */
    public static void submitGameData(Activity activity, GameRoleInfo gameRoleInfo) {
        // Empty parameters stop here with only a log entry, so nothing is reported and no dialog
        // is shown.
        if (gameRoleInfo.getParamsIsEmpty()) {
            MkLog.e("FusionSDK submitGameData 参数为空，发送失败");
            return;
        }

        MkLog.i("FusionSDK submitGameData " + gameRoleInfo.toString());
        MkLog.i("FusionSDK MajorGameData " + gameRoleInfo.printMajorGameRoleInfo());

        String dataType = gameRoleInfo.getDataTypeStr();
        // Each branch recomputes getDataType. A type matching none of the four branches is dropped
        // without a log.
        if (GameDataType.getDataType(dataType) == GameDataType.FUSION_TYPE) {
            submitFusionRoleData(activity, gameRoleInfo);
        } else if (GameDataType.getDataType(dataType) == GameDataType.ATTACH_TYPE) {
            MkLog.d("上报渠道额外数据, metric="
                +gameRoleInfo.getDataTypeStr());
            MkUtil.showSubmitDataTipDialog(activity,
                "AttachData"
                , gameRoleInfo.getDataTypeStr()
                , MkUtil.getSubmitDataTipContent(gameRoleInfo.getJsonData())
                , true);
        } else if (GameDataType.getDataType(dataType) == GameDataType.BI_TYPE) {
            BiDataReporter.getInstance().reportMetric(activity, gameRoleInfo.getDataTypeStr(), gameRoleInfo.getJsonData());
        } else if (GameDataType.getDataType(dataType) ==
            GameDataType.CONTAINS_TYPE) {
            // The combined type sends the fusion request first and then reports the same JSON as a
            // BI metric, without waiting for the server reply.
            submitFusionRoleData(activity, gameRoleInfo);
            //上报bi数据
            BiDataReporter.getInstance().reportMetric(activity, gameRoleInfo.getDataTypeStr(), gameRoleInfo.getJsonData());
        }
    }

    private static void submitFusionRoleData(Activity activity, GameRoleInfo gameRoleInfo) {
        // Selecting a server only shows a tip dialog marked as successful and makes no server
        // request.
        if (gameRoleInfo.getDataType() == GameRoleInfo.COMMIT_SELECT_SERVER) {
            //dataType为1时只弹出提示，不请求接口
            MkUtil.showSubmitDataTipDialog(activity,
                    "Fusion",
                    gameRoleInfo.getDataTypeStr(),
                    MkUtil.getSubmitDataTipContent(gameRoleInfo.getJsonData()),
                    true);
            return;
        }
        FusionApi.getInstance().reportRole(activity, gameRoleInfo, new SubmitDataCallback(gameRoleInfo, activity));
    }

    /**
     * The result arrives asynchronously in InitRequestCallback, which informs the listener.
     */
    public static void initSDK(Activity activity, FusionSDKListener fusionSDKListener) {
        FusionApi.getInstance().init(activity, new InitRequestCallback(activity, fusionSDKListener));

    }

    public static void notifyLogoutResult(Activity activity, boolean isSuccess, int code, String msg, FusionSDKListener fusionSDKListener) {
        // A null listener drops the result. Otherwise a new thread hands it to the listener on the
        // UI thread after a delay.
        if (null != fusionSDKListener) {
            new Thread(new LogoutDelayTask(activity, isSuccess, fusionSDKListener, code, msg)).start();
        }
    }

    /**
     * Returns true only when the parsed response has an already_login value whose string form is
     * "0". An empty result, a parse exception or any other value returns false; a missing key
     * becomes the string "null" through String.valueOf and also returns false.
     */
    public static boolean isFirstTimeLogin(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                Map<String, ?> response = new HashMap<String, String>();
                response = MkUtil.getMap4RequestResponseJsonStr(result);
                String loggedInStatus = String.valueOf(response.get("already_login")); // 获取登录状态
                if (!TextUtils.isEmpty(loggedInStatus) && loggedInStatus.equals("0")) { // 未登录
                    return true;
                }
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        return false;
    }
}
