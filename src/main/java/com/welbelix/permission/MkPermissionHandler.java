/*
 * Public entry point for runtime permission requests. Each request overload packs its options into
 * a Bundle, stores the caller's callback and tip map on the shared PermissionHelper, and hands the
 * Bundle to MkPermissionHelper.startRequest. Install-package and overlay permissions go through
 * system settings screens instead: their callbacks are stored separately and resolved when the
 * host forwards onActivityResult. Ordinary results come back only when the host forwards
 * onRequestPermissionsResult. Callbacks are held on singletons, so starting a new request replaces
 * the callback of one still waiting for its result.
 */
package com.welbelix.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;

import com.welbelix.permission.constant.PermissionConstant;
import com.welbelix.permission.helper.MkPermissionHelper;
import com.welbelix.permission.helper.PermissionHelper;
import com.welbelix.permission.inf.IMkPermissionCallback;
import com.welbelix.permission.inf.IPermissionsResultCallback;
import com.welbelix.permission.inf.IPermissionsStartCallback;
import com.welbelix.permission.utils.LogUtil;
import com.welbelix.permission.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>权限申请入口.</p>
 */
public class MkPermissionHandler {
    private static MkPermissionHandler instance;

    /**
     * Created on first call and shared afterwards, so every caller works with the same handler
     * and, through it, the same stored callbacks.
     */
    public static MkPermissionHandler getInstance() {
        if (instance == null)
            instance = new MkPermissionHandler();
        return instance;
    }

    /**
     * 当前的SDK版本
     */
    public String getVersion() {
        // Returns the constant from PermissionConstant.
        return PermissionConstant.SDK_VERSION;
    }

    /* ------------------给Activity 或 Fragment 申请权限的方法------------------*/

    /**
     * <p>创建权限申请，根据Android清单文件自动申请危险权限.</p>
     * <p>说明：<br/>- 请在AndroidManifest.xml配置需要申请的权限描述，没有配置申请一律不通过</p>
     * <br/>- 如果权限申请不成功，请检查是否进行了配置
     */
    public void createPermissionHandler(
            Activity activity, Map<String, String> permissionTipMap, IMkPermissionCallback permissionCallback) {
        // 设置请求类型 - 自动根据清单文件申请危险权限
        Bundle bundle = new Bundle();
        // No "permissions" or "handler_request_code" key is put here, so the helper reads a null
        // array and a request code of -1 and asks under its own code, with tips on and no second
        // request.
        bundle.putInt("request_type", PermissionConstant.AUTO_REQUEST_CODE);
        // 请求的方法体
        PermissionHelper.getInstance().setMkPermissionCallback(permissionCallback);
        // The callback and tip map must be stored before startRequest, because the helper reads
        // them synchronously when every permission is already granted and no dialog is shown.
        PermissionHelper.getInstance().setPermissionTipMap(permissionTipMap);
        // Both flags fall back to their defaults in the helper here: tips shown and no second
        // request.
        MkPermissionHelper.getInstance().startRequest(activity, bundle);
    }

    /**
     * <p>创建权限申请，根据Android清单文件自动申请危险权限.</p>
     * <p>说明：<br/>- 请在AndroidManifest.xml配置需要申请的权限描述，没有配置申请一律不通过</p>
     * <br/>- 如果权限申请不成功，请检查是否进行了配置
     *
     * @param isShowPermissionTips     是否进行长期拒绝的Toast提示
     * @param isAgainRequestOfRefused  如果用户长期拒绝权限，是否可以通过不再询问框并进行二次申请系统授权界面
     */
    public void createPermissionHandler(
            Activity activity, Map<String, String> permissionTipMap, boolean isShowPermissionTips,
            boolean isAgainRequestOfRefused, IMkPermissionCallback permissionCallback) {
        // 设置请求类型 - 自动根据清单文件申请危险权限
        Bundle bundle = new Bundle();
        // Flags are given but no request code, so the dialog goes out under
        // REQUEST_MULTI_PERMISSION_CODE, which is the only code after which
        // isAgainRequestOfRefused can trigger a retry.
        bundle.putInt("request_type", PermissionConstant.AUTO_REQUEST_CODE);
        // 是否提示长期拒绝的权限Tips
        bundle.putBoolean("is_show_permission_tips", isShowPermissionTips);
        // 如果用户长期拒绝权限，是否可以通过不再询问框并进行二次申请系统授权界面
        bundle.putBoolean("is_request_again", isAgainRequestOfRefused);
        // 请求的方法体
        PermissionHelper.getInstance().setMkPermissionCallback(permissionCallback);
        PermissionHelper.getInstance().setPermissionTipMap(permissionTipMap);
        // Results for this request reach the stored callback only through
        // onRequestPermissionsResult.
        MkPermissionHelper.getInstance().startRequest(activity, bundle);
    }

    /**
     * <p>创建权限申请</p>
     * <p>说明：<br/>- 请在AndroidManifest.xml配置需要申请的权限描述，没有配置申请一律不通过</p>
     * <br/>- 如果权限申请不成功，请检查是否进行了配置
     *
     * @param requestCode             onRequestPermissionsResult 的回调请求码
     * @param isShowPermissionTips    是否进行长期拒绝的Toast提示
     * @param isAgainRequestOfRefused 如果用户长期拒绝权限，是否可以通过不再询问框并进行二次申请系统授权界面
     */
    public void createPermissionHandler(
            Activity activity, int requestCode, Map<String, String> permissionTipMap, boolean isShowPermissionTips,
            boolean isAgainRequestOfRefused, IMkPermissionCallback permissionCallback) {
        // 设置请求类型 - 自动根据清单文件申请危险权限
        Bundle bundle = new Bundle();
        // The manifest request is sent with requestCode instead of the library code, so a second
        // request is made only if requestCode equals REQUEST_MULTI_PERMISSION_CODE.
        bundle.putInt("request_type", PermissionConstant.AUTO_REQUEST_CODE);
        // 是否提示长期拒绝的权限Tips
        bundle.putBoolean("is_show_permission_tips", isShowPermissionTips);
        // 如果用户长期拒绝权限，是否可以通过不再询问框并进行二次申请系统授权界面
        bundle.putBoolean("is_request_again", isAgainRequestOfRefused);
        // 需要申请权限结果回调能接收到的requestCode
        bundle.putInt("handler_request_code", requestCode);
        // 请求的方法体
        PermissionHelper.getInstance().setMkPermissionCallback(permissionCallback);
        PermissionHelper.getInstance().setPermissionTipMap(permissionTipMap);
        MkPermissionHelper.getInstance().startRequest(activity, bundle);
    }

    /**
     * <p>手动申请权限</p>
     * <br/>- 把permissionDec赋值成需要申请的权限名称
     */
    public void requestSelfPermission(Activity activity, String[] permissionDec,
                                      Map<String, String> permissionTipMap, IMkPermissionCallback mkPermissionCallback) {
        // 设置请求类型 - 手动申请权限
        Bundle bundle = new Bundle();
        // Self requests always go out under REQUEST_MULTI_PERMISSION_CODE, whatever overload is
        // used.
        bundle.putInt("request_type", PermissionConstant.SELF_REQUEST_CODE);
        // A null or empty array only produces a log entry in the helper, and the callback is never
        // called.
        bundle.putStringArray("permissions", permissionDec);
        // 请求的方法体
        PermissionHelper.getInstance().setMkPermissionCallback(mkPermissionCallback);
        PermissionHelper.getInstance().setPermissionTipMap(permissionTipMap);
        MkPermissionHelper.getInstance().startRequest(activity, bundle);
    }

    /**
     * <p>手动申请权限</p>
     * <br/>- 把permissionDec赋值成需要申请的权限名称
     *
     * @param isShowPermissionTips    是否进行长期拒绝的Toast提示
     * @param isAgainRequestOfRefused 如果用户长期拒绝权限，是否可以通过不再询问框并进行二次申请系统授权界面
     */
    public void requestSelfPermission(
            Activity activity, String[] permissionDec, Map<String, String> permissionTipMap,
            boolean isShowPermissionTips, boolean isAgainRequestOfRefused, IMkPermissionCallback mkPermissionCallback) {
        // 设置请求类型 - 手动申请权限
        Bundle bundle = new Bundle();
        // Same flow as the shorter overload, but with the tip and retry flags set explicitly
        // instead of left at their defaults.
        bundle.putInt("request_type", PermissionConstant.SELF_REQUEST_CODE);
        // 是否提示长期拒绝的权限Tips
        bundle.putBoolean("is_show_permission_tips", isShowPermissionTips);
        // 如果用户长期拒绝权限，是否可以通过不再询问框并进行二次申请系统授权界面
        bundle.putBoolean("is_request_again", isAgainRequestOfRefused);
        // 请求的方法体
        bundle.putStringArray("permissions", permissionDec);
        PermissionHelper.getInstance().setMkPermissionCallback(mkPermissionCallback);
        PermissionHelper.getInstance().setPermissionTipMap(permissionTipMap);
        MkPermissionHelper.getInstance().startRequest(activity, bundle);
    }

    /**
     * 申请Android 8.0安装应用权限 - 请保证有该权限配置
     */
    public void requestInstallPermission4OverOs8(Activity mActivity,
                                                 IMkPermissionCallback mkPermission4InstallCallback) {
        // The check uses REQUEST_INSTALL_PACKAGES, while the results below report
        // INSTALL_PACKAGES, the name onActivityResult and checkSelfPermission also use.
        boolean permissionState = PermissionUtils.permissionIsExistsManifestFile(
                mActivity, Manifest.permission.REQUEST_INSTALL_PACKAGES);
        if (!permissionState) {
            LogUtil.e("权限=" + Manifest.permission.REQUEST_INSTALL_PACKAGES
                    + ", 没有在清单文件中声明，请先在清单文件中声明后再重新申请！");
            // When the permission is undeclared, the method returns without calling the callback,
            // so the caller gets no answer at all.
            return;
        }
        // 是否有安装应用权限，有权限直接回调Granted方法
        if (PermissionUtils.isHasInstallPermission(mActivity)) {
            // 已经有安装权限不用单独申请
            if (mkPermission4InstallCallback != null) {
                List<String> callBackList = new ArrayList<>();
                callBackList.add(Manifest.permission.INSTALL_PACKAGES);
                // On this already-granted path onAllGranted runs before onGranted, which is the
                // reverse of the order used after the settings screen returns.
                mkPermission4InstallCallback.onAllGranted();
                mkPermission4InstallCallback.onGranted(callBackList);
            }
            return;
        }
        // 保存回调接口
        PermissionHelper.getInstance().setPermissionInstallCallback(mkPermission4InstallCallback);
        // 安装应用的代码
        Uri packageURI = Uri.parse("package:" + mActivity.getPackageName());
        // The package URI opens the unknown-sources settings page for this app rather than the
        // general list.
        Intent intent = new Intent(
                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        // Request code 40000 is what routes the return from the settings screen into the install
        // branch of onActivityResult.
        mActivity.startActivityForResult(intent, PermissionConstant.REQUEST_INSTALL_PACKAGES_CODE);
    }

    /**
     * 申请悬浮窗权限 - 请保证有该权限配置
     */
    public void requestOverlaysPermission4OverOs6(Activity mActivity,
                                                  IMkPermissionCallback mkPermission4OverlaysCallback) {
        // Same flow as the install request: an undeclared permission is logged and the method
        // returns with no callback.
        boolean permissionState = PermissionUtils.permissionIsExistsManifestFile(
                mActivity, Manifest.permission.SYSTEM_ALERT_WINDOW);
        if (!permissionState) {
            LogUtil.e("权限=" + Manifest.permission.SYSTEM_ALERT_WINDOW
                    + ", 没有在清单文件中声明，请先在清单文件中声明后再重新申请！");
            return;
        }
        // 是否有悬浮权限，有权限直接回调Granted方法
        if (PermissionUtils.isHasOverlaysPermission(mActivity)) {
            // 已经有权限不用单独申请
            if (mkPermission4OverlaysCallback != null) {
                List<String> callBackList = new ArrayList<>();
                callBackList.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
                // As on the install path, onAllGranted runs before onGranted when the permission
                // is already held.
                mkPermission4OverlaysCallback.onAllGranted();
                mkPermission4OverlaysCallback.onGranted(callBackList);
            }
            return;
        }
        // 保存回调接口
        PermissionHelper.getInstance().setPermissionWindowCallback(mkPermission4OverlaysCallback);
        // 悬浮窗的代码
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
        // Request code 50000 routes the return to the overlay branch of onActivityResult.
        mActivity.startActivityForResult(intent, PermissionConstant.REQUEST_SYSTEM_ALERT_WINDOW_CODE);
    }

    /**
     * 校验是否拥有某一个权限
     *
     * @param permissionDesc 所要校验的权限名称
     * @return true (有权限) / false (没有权限)
     */
    public boolean checkSelfPermission(Activity activity, String permissionDesc) {
        // The two settings-based permissions are judged by PermissionUtils. Every other permission
        // goes through PermissionChecker with this process's pid and uid.
        try {
            if (permissionDesc.equals(Manifest.permission.INSTALL_PACKAGES)) {
                return PermissionUtils.isHasInstallPermission(activity);
            } else if (permissionDesc.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                return PermissionUtils.isHasOverlaysPermission(activity);
            } else {
                // PermissionChecker reports a denied app-op as not granted, so only
                // PERMISSION_GRANTED counts as true here.
                return PermissionChecker.checkPermission(activity, permissionDesc, Process.myPid(),
                        Process.myUid(), activity.getPackageName())
                        == PackageManager.PERMISSION_GRANTED;
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
            // Any exception, such as a null permissionDesc, is logged and treated as not granted.
            return false;
        }
    }

    /* ------------------Fragment或Activity 生命周期的方法------------------*/

    /**
     * <p>生命周期 - onActivityResult()</p>
     * <p>说明：<br/>- 如果没有特别申请安装应用和系统悬浮窗权限不需要使用</p>
     * <br/>- 使用 {@link #requestInstallPermission4OverOs8(Activity, IMkPermissionCallback)}
     * 和 {@link #requestOverlaysPermission4OverOs6(Activity, IMkPermissionCallback)}
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // 判断是否是安装应用权限请求返回，如果是判断是否获得了权限
        if (requestCode == PermissionConstant.REQUEST_INSTALL_PACKAGES_CODE) {
            // resultCode and data are ignored. The grant state is re-queried from the system, so
            // pressing back from settings after enabling the permission still counts as granted.
            IMkPermissionCallback permissionCallback =
                    PermissionHelper.getInstance().getPermissionInstallCallback();
            onInstallPermissionResult(activity, Manifest.permission.INSTALL_PACKAGES, permissionCallback);
        }
        // 判断悬浮窗请求返回，判断是否获得了权限
        if (requestCode == PermissionConstant.REQUEST_SYSTEM_ALERT_WINDOW_CODE) {
            // A stored overlay callback of null makes the helper below return without doing
            // anything.
            IMkPermissionCallback permissionCallback =
                    PermissionHelper.getInstance().getPermissionWindowCallback();
            onOverlaysPermissionResult(activity, Manifest.permission.SYSTEM_ALERT_WINDOW, permissionCallback);
        }
    }

    /**
     * <p>设置权限申请结果的回调</p>
     */
    public void setPermissionLifeResultCallback(IPermissionsResultCallback resultCallback) {
        // This callback only receives results whose code equals the request code given to the
        // createPermissionHandler overload that takes one.
        PermissionHelper.getInstance().setResultCallback(resultCallback);
    }

    /**
     * <p>设置请求申请框开始显示的回调</p>
     */
    public void setPermissionLifeStartCallback(IPermissionsStartCallback startCallback) {
        // Called with the list that remains after manifest filtering, just before the system
        // dialog is requested, and also when that list is empty.
        PermissionHelper.getInstance().setStartCallback(startCallback);
    }

    /* ------------------辅助方法------------------*/

    /**
     * 是否有悬浮窗权限
     */
    private void onOverlaysPermissionResult(Activity activity, String permission,
                                            IMkPermissionCallback particularPerCallback) {
        // Without a stored callback there is nothing to notify, so the state is not even checked.
        if (particularPerCallback == null) return;
        List<String> permissionList = new ArrayList<>();
        permissionList.add(permission);
        if (PermissionUtils.isHasOverlaysPermission(activity)) {
            particularPerCallback.onGranted(permissionList);
            // On this path onGranted runs before onAllGranted, and a refusal calls only onRefused,
            // with the single permission.
            particularPerCallback.onAllGranted();
        } else particularPerCallback.onRefused(permissionList);
    }

    /**
     * 是否有安装应用权限
     */
    private void onInstallPermissionResult(Activity activity, String permission,
                                           IMkPermissionCallback particularPerCallback) {
        // Mirrors the overlay handler but checks the install-packages state.
        if (particularPerCallback == null) return;
        List<String> permissionList = new ArrayList<>();
        permissionList.add(permission);
        if (PermissionUtils.isHasInstallPermission(activity)) {
            particularPerCallback.onGranted(permissionList);
            particularPerCallback.onAllGranted();
        } else particularPerCallback.onRefused(permissionList);
    }

    /**
     * <p>生命周期 - onRequestPermissionsResult()</p>
     */
    public void onRequestPermissionsResult(Activity activity,
                                           int requestCode, String[] permissions, int[] grantResults) {
        // The host Activity or Fragment must forward its onRequestPermissionsResult here, or the
        // helper never reports results for dialog-based requests.
        MkPermissionHelper.getInstance()
                .onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
