/*
 * Runs the permission step of init and ends it by telling the stored callback granted or refused.
 * requestPermission either grants at once, or lets a channel that handles permissions go straight
 * to the custom permissions, or asks MkPermissionHandler for the base permissions and continues to
 * the custom ones through its callbacks. Custom permissions are loaded from the config, filtered
 * against the manifest, checked and requested, and refused required ones lead to the tip dialog.
 * After the settings page, handleSettingsResult checks again. The singleton shares callback,
 * customPermissions and needsSettings across these steps, so a new requestPermission while one is
 * running redirects the final result.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.entity.FsCustomPermissionInfo;
import com.welbelix.fusionsdk.inf.IPermssionRequestCallback;
import com.welbelix.fusionsdk.util.CommonTipDialog;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton driving the runtime permission flow. Each run ends by calling either onGranted or
 * onRefused on the most recently stored callback.
 */
public final class MkPermissionHelper {
    /**
     * Created on the first getInstance call; the constructor is private, so all callers share this
     * instance.
     */
    private static MkPermissionHelper instance;
    /**
     * Used both for the permission handler and when opening the app settings page.
     * handleSettingsResult reacts only to this value.
     */
    int requestCode = 1999;
    /**
     * Takes one %s: the joined permission descriptions.
     */
    private String noPermissionTip = "当前的设置将导致无法正常运行游戏！\n请点击下方的\"设置\"，在应用信息中 → 打开权限管理 → 允许 %s 权限！";
    /**
     * Takes two %s: the joined descriptions, then the joined effects. The app name is put in front
     * of it.
     */
    private String permissionTip="正常运行需要被授予%s权限，用来%s。\n拒绝权限将导致应用无法使用，请允许应用获得相应的权限！";
    /**
     * Set when a shown permission can no longer show a rationale. Nothing in this class sets it
     * back to false, so later dialogs keep offering settings.
     */
    boolean needsSettings = false;
    /**
     * Filled by requestCustomPermission; showPermissionTip looks names up here, so a load must
     * come first.
     */
    private Map customPermissions = null;
    /**
     * Only the latest requestPermission caller is stored here and receives the result.
     */
    private IPermssionRequestCallback callback;

    private MkPermissionHelper() {
    }

    public static MkPermissionHelper getInstance() {
        if (instance == null) {
            instance = new MkPermissionHelper();
        }
        return instance;
    }


    /**
     * 请求权限
     *
     * @param act      当前Activity
     * @param callback 权限申请结果回调
     */
    public final void requestPermission(final Activity act, IAdapter adapter, IPermssionRequestCallback callback) {
        // Replaces any earlier callback, so only the latest caller gets the result.
        this.callback = callback;
        // When this check says no request is needed, the flow finishes as granted without any
        // prompt.
        if (!MkUtil.needRequestPermission(act)) {
            notifyGranted();
            return;
        }

        // The channel requests its own base permissions. Only the configured custom permissions
        // are handled here.
        if (adapter.isHandlePermission(act)) {
            MkLog.i("当前渠道不由聚合进行自动申请权限");
            MkLog.i("请调用父类中的sendRequestPermissionResult方法 报送权限开始申请和申请结果点位");
            // fromDialog is false, so every declared custom permission is kept with its own state.
            requestCustomPermission(act, false);
            return;
        }

        try {
            // Listeners are set before the handler is created. A grant moves on to the custom
            // permissions through PermissionGrantCallback.
            MkPermissionHandler.getInstance().setPermissionLifeResultCallback(new PermissionResultCallback(this, act));
            MkPermissionHandler.getInstance().setPermissionLifeStartCallback(new PhoneAuthCallback(this, act));
            // The same request code is used here and in handleSettingsResult.
            MkPermissionHandler.getInstance().createPermissionHandler(act, requestCode, null, false, false, new PermissionGrantCallback(this, act));
        } catch (Exception ex) {
            MkLog.e(ex.getMessage(), ex);
            // Any failure while setting up the handler ends the flow as refused.
            notifyRefused();
        }
    }

    void requestCustomPermission(Activity act, boolean fromDialog) {
        MkLog.i("requestCustomPermission");
        try {
            // With fromDialog true, only entries whose state is true are kept.
            customPermissions = loadCustomPermissions(act, fromDialog);
            MkLog.i("CustomPermission:" + customPermissions.toString());
        } catch (JSONException e) {
            MkLog.e(e.getMessage(), e);
            // A bad permission config ends the flow as refused, not granted.
            notifyRefused();
            return;
        }

        // An empty config, or one where every permission was filtered out, counts as granted.
        if (customPermissions.size() == 0) {
            notifyGranted();
            return;
        }

        List perList = findUngrantedPermissions(act, customPermissions);
        String[] permissions = new String[perList.size()];
        perList.toArray(permissions);

        // If every custom permission is already granted, the flow succeeds without a system
        // prompt.
        if (permissions.length == 0) {
            notifyGranted();
            return;
        }

        // PermissionRefuseCallback reports all-granted, or shows the tip dialog for the refused
        // permissions.
        MkPermissionHandler.getInstance().requestSelfPermission(act, permissions, null, false, false, new PermissionRefuseCallback(this, act));
    }

    /**
     * 从配置信息中加载自定义权限申明
     * 未在清单文件中声明的权限会被过滤掉；
     * fromDialog 为 true 时只保留 state 为 true 的权限，否则按配置的 state 保存。
     * "perEff"字段用于拼接到权限提示文案中。
     */
    private static Map loadCustomPermissions(Activity act, boolean fromDialog) throws JSONException {
        //从配置中获取权限配置JSON
        String permJson = FusionConfigParamsHelper.getInstance().getFsPermission();
        // Keyed by permission name, so each name appears once.
        Map map = new HashMap();

        // With no fs_permission in the config, getFsPermission gives empty text and the empty map
        // makes the caller grant.
        if (TextUtils.isEmpty(permJson)) {
            return map;
        }
        // Malformed JSON, or an entry missing "per", "perDesc", "perEff" or "state", throws and
        // aborts the whole load.
        JSONArray permJsonArray = new JSONArray(permJson);
        JSONObject item;
        for (int i = 0; i < permJsonArray.length(); i++) {
            item = permJsonArray.getJSONObject(i);

            String per = item.getString("per");
            String perDesc = item.getString("perDesc");
            String perEff = item.getString("perEff");
            // org.json getBoolean accepts true and false, or the strings "true" and "false".
            Boolean state = item.getBoolean("state");
            //没有在app静态注册文件中声明的权限过滤掉
            if (!PermissionUtils.permissionIsExistsManifestFile(act, per)) {
                MkLog.i("当前渠道包清单文件中没有声明该权限：" + per);
            } else {
                if (fromDialog) {
                    // Example: entries A with state true and B with state false give {A} when
                    // fromDialog is true and {A, B} when it is false.
                    if (state) {
                        map.put(per, new FsCustomPermissionInfo(per, perDesc, perEff, true));
                    }
                } else {
                    // A repeated "per" replaces the earlier entry.
                    map.put(per, new FsCustomPermissionInfo(per, perDesc, perEff, state));
                }
            }

        }
        return map;
    }

    /**
     * The order follows HashMap iteration, not the config order.
     */
    private static List findUngrantedPermissions(Activity act, Map map) {
        List list = new ArrayList();
        Iterator iterator = map.entrySet().iterator();
        Map.Entry entry;
        while (iterator.hasNext()) {
            entry = (Map.Entry) iterator.next();
            FsCustomPermissionInfo ci = (FsCustomPermissionInfo) entry.getValue();
            String permission = ci.getPer();
            // Only permissions not yet granted are collected for the request.
            if (!MkPermissionHandler.getInstance().checkSelfPermission(act, permission)) {
                list.add(permission);
            }
        }
        return list;
    }

    /**
     * Every listed permission must be a key of customPermissions. Only entries with state true
     * appear in the tip, and if none do, the flow counts as granted.
     */
    void showPermissionTip(Activity act, List list) {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        StringBuilder sb = new StringBuilder();
        StringBuilder sbPerEff = new StringBuilder();
        for (String permission : (List<String>) list) {
            // Entries with a false state add no text and never set needsSettings, so refusing them
            // alone does not block the flow.
            if (((FsCustomPermissionInfo) customPermissions.get(permission)).getState()) {
                // Strictly above M, so API 23 never sets needsSettings. A false rationale for a
                // refused permission usually means the system will not prompt again, so the dialog
                // points to settings.
                if (currentapiVersion > android.os.Build.VERSION_CODES.M) {
                    if (!act.shouldShowRequestPermissionRationale(permission)) {
                        needsSettings = true;
                    }
                }
                sb.append(((FsCustomPermissionInfo) customPermissions.get(permission)).getPerDesc()).append("、");
                sbPerEff.append(((FsCustomPermissionInfo) customPermissions.get(permission)).getPerEff()).append("、");
            }
        }

        // Only optional permissions were refused, so the flow still succeeds.
        if (sb.length() == 0) {
            notifyGranted();
            return;
        }

        // Drops the trailing "、"; descriptions A and B become "A、B".
        sb.deleteCharAt(sb.length() - 1);
        String permissionDesc = sb.toString();
        // The effects get the same trailing trim, so effects X and Y become "X、Y".
        String perEff = sbPerEff.deleteCharAt(sbPerEff.length() - 1).toString();
        String appName=MkUtil.getAppName(act);

        CommonTipDialog tipDialog = new CommonTipDialog(act, false, new TipDialogCallback(this, act));
        // The settings text takes the descriptions only; the request text takes descriptions then
        // effects and gets a "确定" label on its confirm button.
        if (needsSettings) {
            tipDialog.setContent(String.format(noPermissionTip, permissionDesc));
        } else {
            tipDialog.setContent(appName+ String.format(permissionTip, permissionDesc,perEff));
            tipDialog.setConfirmBtnTxt("确定");
        }
        tipDialog.setTitleGone();
        // The dialog closes itself once a button is used.
        tipDialog.setAutoDismissDialog();
        tipDialog.setTitleGone();
        tipDialog.show();

    }

    /**
     * The settings page is opened with the same request code as the handler, so this check picks
     * out that return.
     */
    public final void handleSettingsResult(Activity act, int requestCode) {
        // Other request codes are ignored.
        if (requestCode == this.requestCode) {
            try {
                // After returning from settings, only permissions with state true are checked
                // again.
                Map permissions = loadCustomPermissions(act, true);
                List list = findUngrantedPermissions(act, permissions);
                // All required permissions granted means success; otherwise the tip dialog shows
                // again, so the user can loop through settings until everything is granted or the
                // flow is refused.
                if (list.size() == 0) {
                    notifyGranted();
                } else {
                    showPermissionTip(act, list);
                }
            } catch (Exception ex) {
                MkLog.e(ex.getMessage(), ex);
                // A config error here also ends the flow as refused.
                notifyRefused();
            }
        }
    }

    /**
     * Both notify methods do nothing when no callback is set.
     */
    final void notifyRefused() {
        if (null != this.callback) {
            this.callback.onRefused();
        }
    }

    final void notifyGranted() {
        if (null != this.callback) {
            this.callback.onGranted();
        }
    }
}
