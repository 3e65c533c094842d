/*
 * Carries out the permission requests that MkPermissionHandler packs into a Bundle. startRequest
 * copies the Bundle's type and flags into fields, then either gathers the manifest's dangerous
 * permissions or splits the caller's list into already-granted and pending. Pending permissions
 * are filtered against the manifest and passed to Activity.requestPermissions. The forwarded
 * result then enters onRequestPermissionsResult, where each permission is rechecked, tips are
 * shown for permanent refusals, one retry may be made, and the callback stored on PermissionHelper
 * finally receives the refused and granted lists. The three lists persist between these steps and
 * are cleared when the next request starts.
 */
package com.welbelix.permission.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.constant.PermissionConstant;
import com.welbelix.permission.entity.MkPermission;
import com.welbelix.permission.inf.IMkPermissionCallback;
import com.welbelix.permission.utils.LogUtil;
import com.welbelix.permission.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * <p>根据传入参数(Bundle)，动态申请权限.</p>
 */
public class MkPermissionHelper {
    /**
     * Lazily created single instance. Its fields hold the state of the one request in progress.
     */
    private static MkPermissionHelper instance;

    /**
     * Holds permissions already granted before the dialog, and after the final result also those
     * the user granted, so the callback reports both.
     */
    private static List<String> grantedPermissionList = new ArrayList<>();//所有授予的权限
    /**
     * Holds grants found while checking results. It keeps first-round grants across a retry,
     * because only the refused list is emptied before the second request.
     */
    private List<String> curGrantedPermissionList = new ArrayList<>();//这一次授予的权限
    /**
     * Holds permissions still denied after the result check. It is emptied before a retry, so the
     * final callback lists only refusals from the last round.
     */
    private List<String> refusedPermissionList = new ArrayList<>();

    /**
     * Defaults only until startRequest runs. Each request overwrites these three fields from its
     * Bundle.
     */
    private boolean isShowPermissionTips = true;//是否显示动态申请权限时的Tips
    private boolean isRequestAgain = false;//判断是否允许二次申请，默认不再次二次申请
    private int handlerRequestCode = 0;//Manifest 权限申请回调的requestCode

    public static MkPermissionHelper getInstance() {
        if (instance == null) instance = new MkPermissionHelper();
        return instance;
    }

    /* ------------------请求申请权限------------------*/

    /**
     * 开始请求，根据Bundle中的参数申请权限
     */
    public void startRequest(Activity activity, Bundle bundle) {
        if (bundle != null) {
            // getInt gives 0 when the key is absent. That matches neither request type, so such a
            // Bundle does nothing and logs nothing.
            int type = bundle.getInt("request_type");
            String[] permissions = bundle.getStringArray("permissions");

            // The defaults here are what the short overloads rely on, since they never put these
            // keys.
            isShowPermissionTips = bundle.getBoolean("is_show_permission_tips", true);
            isRequestAgain = bundle.getBoolean("is_request_again", false);
            // -1 when absent, so only overloads that pass a request code get a meaningful value
            // here; without one the manifest request goes out under REQUEST_MULTI_PERMISSION_CODE.
            handlerRequestCode = bundle.getInt("handler_request_code", -1);

            // Auto requests use the caller's code when one was supplied, otherwise
            // REQUEST_MULTI_PERMISSION_CODE.
            if (type == PermissionConstant.AUTO_REQUEST_CODE)
                mkCreatePermissionHandler(activity, handlerRequestCode < 0
                        ? PermissionConstant.REQUEST_MULTI_PERMISSION_CODE : handlerRequestCode);

            if (type == PermissionConstant.SELF_REQUEST_CODE) {
                if (permissions != null && permissions.length >= 1)
                    requestSelfPermission(activity, permissions);
                else
                    LogUtil.e("request error, permissions is empty");
            }
        } else {
            LogUtil.e("request error, bundle is null");
        }
    }

    /**
     * Copies the list into an array of the same size, keeping its order. An empty list gives an
     * empty array.
     */
    private String[] getStrings4List(List<String> list) {
        String[] strings = new String[list.size()];

        for (int i = 0; i < list.size(); i++) {
            strings[i] = list.get(i);
        }

        return strings;
    }

    /**
     * 请求自定义权限，用户申请权限
     *
     * @param permissionDec 自定义权限
     */
    private void requestSelfPermission(Activity activity, String[] permissionDec) {
        try {
            // All three lists are reset, because a self request does not go through
            // mkCreatePermissionHandler.
            grantedPermissionList.clear();
            refusedPermissionList.clear();
            curGrantedPermissionList.clear();

            List<String> refusedPerList = new ArrayList<>();
            // 检查权限合法性 == 去除已经授权过的
            for (int j = 0; j < permissionDec.length; j++) {
                // The handler's check is used, so INSTALL_PACKAGES or SYSTEM_ALERT_WINDOW in the
                // list are judged by their settings state rather than by PermissionChecker.
                if (MkPermissionHandler.getInstance().checkSelfPermission(activity, permissionDec[j]))
                    grantedPermissionList.add(permissionDec[j]);//添加已经获取的权限
                else refusedPerList.add(permissionDec[j]);
            }

            // 如果全部授权过 回调全部授权过
            String[] ungrantedPermissions = getStrings4List(refusedPerList);
            // Example: for [CAMERA, ACCESS_FINE_LOCATION] with CAMERA already held, granted is
            // [CAMERA] and only ACCESS_FINE_LOCATION is requested. If the user then refuses it,
            // the callback gets onRefused([ACCESS_FINE_LOCATION]) and onGranted([CAMERA]).
            if (ungrantedPermissions.length <= 0) {
                IMkPermissionCallback callback = PermissionHelper.getInstance().getMkPermissionCallback();
                // A copy is passed, so the callback cannot change the internal list.
                callback.onGranted(new ArrayList<>(grantedPermissionList));
                callback.onAllGranted();
            } else {
                // Ungranted permissions go out under REQUEST_MULTI_PERMISSION_CODE, so a self
                // request with isRequestAgain set can get one retry.
                LogUtil.e("MkPermissionHandler");
                LogUtil.e("------申请的权限 START------");
                // Logs every requested permission, including those already granted.
                for (int i = 0; i < permissionDec.length; i++) {
                    LogUtil.d(permissionDec[i]);
                }
                LogUtil.e("------申请的权限 END------");
                //申请权限
                mkRequestPermission(activity, ungrantedPermissions);
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    /**
     * 校验清单文件声明的权限并获取权限描述
     */
    private void requestPermission4Manifest(Activity activity, int requestCode) {
        try {
            // An empty list leaves isAllGranted true, so the callback gets an empty onGranted list
            // followed by onAllGranted.
            List<MkPermission> permissionList = PermissionUtils.getManifestDangerousPermission(activity);
            List<String> permissionDecList = new ArrayList<>();//所有权限描述
            List<String> needHandlerPerList = new ArrayList<>();//需要申请的权限
            // Only the granted list is cleared here. The refused and current lists were cleared
            // just before, in mkCreatePermissionHandler.
            grantedPermissionList.clear();//清理已授权权限
            boolean isAllGranted = true;
            // 检查权限合法性
            for (int j = 0; j < permissionList.size(); j++) {
                MkPermission permission = permissionList.get(j);
                // The value is the permission name that is later passed to requestPermissions and
                // reported to callbacks.
                String permissionDec = permission.getPermissionDec();
                permissionDecList.add(permissionDec);
                //保存 - 已经申请的权限
                if (permission.isAllow()) grantedPermissionList.add(permissionDec);
                else {
                    needHandlerPerList.add(permissionDec);
                    isAllGranted = false;
                }
            }

            if (isAllGranted) {
                LogUtil.d("已经获得所有权限");
                IMkPermissionCallback permissionCallback = PermissionHelper.getInstance().getMkPermissionCallback();
                if (permissionCallback != null) {
                    // In this branch every listed permission is granted, so the full list equals
                    // the granted list.
                    permissionCallback.onGranted(permissionDecList);
                    permissionCallback.onAllGranted();
                }
            } else {
                // Only the permissions not yet allowed are requested. Allowed ones stay in
                // grantedPermissionList to be reported with the final result.
                String[] permissions = new String[needHandlerPerList.size()];
                for (int j = 0; j < needHandlerPerList.size(); j++) {
                    permissions[j] = needHandlerPerList.get(j);
                }

                // The caller's handlerRequestCode, or REQUEST_MULTI_PERMISSION_CODE when none was
                // given, is passed to requestPermissions, and the result is routed through the
                // matching branch of onRequestPermissionsResult.
                mkRequestPermission(activity, permissions, requestCode);

                // Logged after the request is sent, and it lists every manifest permission with
                // its state, not only those being requested.
                LogUtil.e("MkPermissionHandler");
                LogUtil.e("------需要申请的权限 START------");
                for (int i = 0; i < permissionList.size(); i++) {
                    LogUtil.d(permissionList.get(i).toString());
                }
                LogUtil.e("------需要申请的权限 END------");
            }
        } catch (Exception e) {
            // A failure while reading the manifest or requesting is only logged, and the callback
            // is not called.
            LogUtil.e(e.getMessage(), e);
        }
    }

    /* ------------------通过声明文件申请权限------------------*/

    /**
     * 创建权限申请入口
     */
    private void mkCreatePermissionHandler(Activity activity, int requestCode) {
        // Reset before the manifest scan so that results from an earlier request do not leak into
        // this one.
        refusedPermissionList.clear();
        curGrantedPermissionList.clear();
        requestPermission4Manifest(activity, requestCode);
    }

    /**
     * 申请单个权限
     */
    private void mkRequestPermission(
            Activity activity, String permissionDec, int requestCode) {
        // Wraps one permission in a one-element array and uses the caller's request code.
        mkRequestPermission(activity, new String[]{permissionDec}, requestCode);
    }

    /**
     * 申请多个权限，框架类内部声明requestCode
     */
    private void mkRequestPermission(Activity activity, String[] permissionDecs) {
        // Uses the library's first-round code, so the result can lead to a second request.
        mkRequestPermission(activity, permissionDecs, PermissionConstant.REQUEST_MULTI_PERMISSION_CODE);
    }

    /**
     * 申请多个权限
     */
    private void mkRequestPermission(Activity activity, String[] permissionDecs, int requestCode) {
        // Below API 23 only a log line is written. No result is produced and no callback runs on
        // this path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Its return values are discarded, so it matters only for any effect inside those
            // PermissionUtils calls.
            printContainsPermissionLog(activity);
            // 根据AndroidManifest文件过滤
            String[] realPermissions = realPermissionDecs4ManifestFile(activity, permissionDecs);
            // Api >= 23 进入申请操作
            perStartCallback(activity, realPermissions);
            // With nothing left after filtering, no dialog is shown and the undeclared
            // permissions come back at once as refused.
            if (realPermissions.length > 0)
                activity.requestPermissions(realPermissions, requestCode);
            else {
                // When nothing survives the filter, the result is simulated synchronously.
                // Example: two undeclared permissions give grantResults [DENIED, DENIED] with the
                // unfiltered names. When only some are declared, just the declared ones reach
                // requestPermissions, so only they appear in the later result lists.
                int[] grantResults = new int[permissionDecs.length];
                Arrays.fill(grantResults, PackageManager.PERMISSION_DENIED);
                onRequestPermissionsResult(activity, requestCode, permissionDecs, grantResults);
            }
        } else LogUtil.d("当前版本不需要动态申请权限");
    }

    /**
     * The start callback is optional. When set, it also sees an empty array when every permission
     * was filtered out.
     */
    private void perStartCallback(Activity activity, String[] realPermissions) {
        if (PermissionHelper.getInstance().getStartCallback() != null)
            PermissionHelper.getInstance().getStartCallback().startCallback(realPermissions);
    }

    /**
     * <p>根据AndroidManifest文件，过滤自定义权限.</p>
     */
    private String[] realPermissionDecs4ManifestFile(Context context, String[] permissionDecs) {
        // If the manifest check throws, the unfiltered array is returned and every permission is
        // requested.
        String[] realPermissions = permissionDecs;
        try {
            // 判断是否清单文件中已经配置该权限，符合的准备申请
            Boolean[] manifestState = PermissionUtils.permissionIsExistsManifestFile(context, permissionDecs);
            // An empty state array means no flags came back at all, so the whole list is logged as
            // undeclared.
            if (manifestState.length <= 0)
                LogUtil.e("当前权限" + Arrays.toString(permissionDecs)
                        + "没有在AndroidManifest文件中声明，不进行申请！！！");
            // 最终使用的申请权限列表
            List<String> realPermissionList = new ArrayList<>();
            for (int i = 0; i < manifestState.length; i++) {
                // Flags are read by index, so each entry of manifestState is taken to belong to
                // the permission at the same position.
                if (manifestState[i]) realPermissionList.add(permissionDecs[i]);
                else LogUtil.e("当前权限" + permissionDecs[i] +
                        "没有在AndroidManifest文件中声明，不进行申请！！！");
            }
            // The array is sized from the kept list, so undeclared permissions leave no null gaps.
            realPermissions = new String[realPermissionList.size()];
            realPermissionList.toArray(realPermissions);
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
        return realPermissions;
    }

    /**
     * <p>打印含有自定义权限是否拥有的状态.</p>
     *
     * @param context      调用的上下文
     */
    private void printContainsPermissionLog(Context context) {
        // Both settings-based permissions are checked for a manifest declaration first, and their
        // state is queried only when they are declared.
        boolean installDeclared = PermissionUtils.permissionIsExistsManifestFile(
                context, Manifest.permission.INSTALL_PACKAGES);
        boolean overlaysDeclared = PermissionUtils.permissionIsExistsManifestFile(
                context, Manifest.permission.SYSTEM_ALERT_WINDOW);

        if (installDeclared) {
            PermissionUtils.isHasInstallPermission(context);
        }
        if (overlaysDeclared) {
            PermissionUtils.isHasOverlaysPermission(context);
        }
    }

    /* ------------------检查权限------------------*/

    /**
     * 校验申请是否成功
     */
    private void mkCheckSelfPermission(Activity activity, String[] pers, int[] grantResults,
                                       int requestCode, IMkPermissionCallback requestCallback) {
        // Below API 23 the result is ignored entirely and the callback is not called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The loop length comes from grantResults, but the decision for each permission comes
            // from a fresh checkSelfPermission, not from the grantResults value.
            for (int i = 0; i < grantResults.length; i++) {
                String permission = pers[i];
                if (!MkPermissionHandler.getInstance().checkSelfPermission(activity, permission)) {
                    // 用户选择了不再询问时，提示对应的权限Tip
                    if (!activity.shouldShowRequestPermissionRationale(permission) && isShowPermissionTips)
                        showPermissionTip(activity, permission);
                    refusedPermissionList.add(permission);
                } else curGrantedPermissionList.add(permission);
            }

            // Example: with a first-round code of 20000, isRequestAgain set and one refusal, that
            // permission is asked once more under 30000. Because 30000 fails this test, there is
            // at most one retry. A caller-supplied code other than 20000 never retries.
            if (requestCode == PermissionConstant.REQUEST_MULTI_PERMISSION_CODE
                    && refusedPermissionList.size() != 0
                    && isRequestAgain) {
                String[] permissions = new String[refusedPermissionList.size()];
                for (int i = 0; i < refusedPermissionList.size(); i++) {
                    permissions[i] = refusedPermissionList.get(i);
                }
                // Cleared before the retry so that the final refused list reflects only the second
                // answer.
                refusedPermissionList.clear();
                // 二次申请
                mkRequestPermission(activity, permissions, PermissionConstant.REQUEST_SECOND_PERMISSION_CODE);
            } else {
                // 申请完成 回调授权和未授权API
                if (requestCallback != null) {
                    // Grants from this result are appended to the pre-existing ones. Copies are
                    // then handed out so the callback cannot change the internal lists.
                    grantedPermissionList.addAll(curGrantedPermissionList);
                    List<String> cbRefusedPermissionList = new ArrayList<>(refusedPermissionList);
                    List<String> cbGrantedPermissionList = new ArrayList<>(grantedPermissionList);
                    // 申请完成回调被拒绝和授权的接口
                    requestCallback.onRefused(cbRefusedPermissionList);
                    requestCallback.onGranted(cbGrantedPermissionList);

                    // 如果拒绝权限 = 0，表示全部同意
                    if (cbRefusedPermissionList.size() == 0) {
                        requestCallback.onAllGranted();
                    }
                }
            }
        }
    }

    /**
     * 检查权限后的回调
     */
    private void onRequestCallback(Activity activity,
                                   int requestCode, String[] permissions, int[] grantResults) {
        // If no callback was stored, results are still checked and tips still shown, but nobody is
        // notified.
        IMkPermissionCallback callback = PermissionHelper.getInstance().getMkPermissionCallback();
        // 申请权限结果剖析
        mkCheckSelfPermission(activity, permissions, grantResults, requestCode, callback);
    }

    /**
     * <p>Activity和Fragment生命周期统一告知回调</p>
     *
     * @param activity    处理的Activity对象
     * @param requestCode 请求码
     * @param permissions 请求的权限
     * @param grantResults 授权结果
     */
    public void onRequestPermissionsResult(Activity activity,
                                           int requestCode, String[] permissions, int[] grantResults) {
        // 检查默认组件使用(默认的动态申请使用的requestCode)
        if (requestCode == PermissionConstant.REQUEST_MULTI_PERMISSION_CODE
                || requestCode == PermissionConstant.REQUEST_SECOND_PERMISSION_CODE)
            onRequestCallback(activity, requestCode, permissions, grantResults);

        // handlerRequestCode is -1 unless the caller supplied a code, and requestPermissions only
        // takes non-negative codes, so this branch runs only for results under the caller's own
        // code. Only that branch also feeds the raw arrays to the result callback.
        if (requestCode == handlerRequestCode) {
            onRequestCallback(activity, requestCode, permissions, grantResults);
            if (PermissionHelper.getInstance().getResultCallback() != null) {
                PermissionHelper.getInstance().getResultCallback().resultCallback(
                        requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * 弹出权限Tip
     */
    private static void showPermissionTip(Activity activity, String permissionDesc) {
        // 判断是否需要提示对应的权限Tip
        Map<String, String> permissionTipMap = PermissionHelper.getInstance().getPermissionTipMap();
        // Set once any tip text is added. It guards the trailing-semicolon removal below.
        boolean isShowTip = false;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Tips\n");

        // With a null or empty map, no tip is shown at all.
        if (permissionTipMap != null && permissionTipMap.size() > 0) {
            // Every pass looks up the same key. After the first match the value is replaced with
            // an empty string, so later passes add nothing, and that permission's tip stays silent
            // for as long as the stored map keeps the empty value.
            for (int i = 0; i < permissionTipMap.size(); i++) {
                String entryVal = permissionTipMap.get(permissionDesc);
                if (!TextUtils.isEmpty(entryVal) && !MkPermissionHandler.getInstance().checkSelfPermission(activity, permissionDesc)) {
                    isShowTip = true;
                    stringBuilder.append(permissionDesc + "\n" + entryVal);
                    stringBuilder.append(";");
                    permissionTipMap.put(permissionDesc, "");
                }
            }

            if (isShowTip) {
                // 去掉末尾的分号后用Toast提示
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                Toast.makeText(activity, stringBuilder.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
