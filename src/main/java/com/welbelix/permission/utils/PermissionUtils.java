/*
 * Reports Android version checks and special-permission states, and lists the permissions this
 * app's manifest requests together with whether each is granted. getManifestPermission does the
 * work: it reads the requested permissions from PackageManager and checks each grant. It then
 * keeps either every entry or only those that MkManifest.permissionGroup maps to a group, and the
 * two public list methods choose between these. permissionIsExistsManifestFile matches names
 * against the full list to tell whether each asked-for permission is declared. No state is kept
 * between calls.
 */
package com.welbelix.permission.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.welbelix.permission.entity.MkManifest;
import com.welbelix.permission.entity.MkPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe : 兼容性 相关工具
 */
public class PermissionUtils {

    /**
     * 是否是6.0（包含）以上版本
     *
     * @return
     */
    public static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 是否是8.0以上版本
     *
     * @return
     */
    public static boolean isOverOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * 是否是10.0以上版本
     *
     * @return
     */
    public static boolean isQVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * 是否有安装程序权限
     *
     * @param context
     * @return
     */
    public static boolean isHasInstallPermission(Context context) {
        // The install check applies only when both the device and the app's target SDK are Oreo or
        // later; otherwise true is returned, e.g. an app targeting 25 on an API 28 device gets
        // true without asking PackageManager.
        int sdkTargetVersion = context.getApplicationInfo().targetSdkVersion;
        if (isOverOreo() && sdkTargetVersion >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    /**
     * 是否有 漂浮窗 权限
     *
     * @param context
     * @return
     */
    public static boolean isHasOverlaysPermission(Context context) {
        // Same rule as the install check but at Marshmallow: a target SDK below 23 or an older
        // device reports true without calling Settings.canDrawOverlays.
        int sdkTargetVersion = context.getApplicationInfo().targetSdkVersion;
        if (PermissionUtils.isOverMarshmallow() && sdkTargetVersion >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /**
     * 动态权限数据集合 危险权限
     *
     * @param activity
     * @return
     */
    public static List<MkPermission> getManifestDangerousPermission(Context activity) {
        return getManifestPermission(activity, false);
    }

    /**
     * 动态权限数据集合 所有权限
     *
     * @param context
     * @return
     */
    public static List<MkPermission> getManifestAllPermission(Context context) {
        return getManifestPermission(context, true);
    }

    /**
     * 动态权限数据集合
     *
     * @param activity
     * @param isContainsNormalPer
     * @return
     */
    private static List<MkPermission> getManifestPermission(Context activity, boolean isContainsNormalPer) {
        // Always returns a list, never null; it stays empty when the package lookup fails or the
        // manifest requests nothing.
        List<MkPermission> mkPermissionList = new ArrayList<>();
        PackageManager pm = activity.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissions = pi.requestedPermissions;
            // requestedPermissions is null when the manifest requests no permissions.
            if (permissions != null) {
                boolean permissionState;
                for (int i = 0; i < permissions.length; i++) {
                    String permissionDec = permissions[i];
                    // The grant state is looked up by package name, so it reflects the state at
                    // call time; i keeps the manifest's request order in each MkPermission.
                    permissionState = pm.checkPermission(permissionDec, activity.getPackageName()) ==
                            PackageManager.PERMISSION_GRANTED;
                    // 是否包含普通权限
                    if (isContainsNormalPer) {
                        MkPermission permission = new MkPermission(permissionDec, i, permissionState);
                        mkPermissionList.add(permission);
                    } else {
                        // In dangerous-only mode, an entry is kept only when the group lookup
                        // gives a non-empty string; a missing key (null) or an empty group drops
                        // it.
                        String permissionGroup = MkManifest.permissionGroup.get(permissionDec);
                        if (!TextUtils.isEmpty(permissionGroup)) {
                            MkPermission permission = new MkPermission(permissionDec, i, permissionState);
                            mkPermissionList.add(permission);
                        }
                    }
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            // Only getPackageInfo throws this, and it runs before anything is added, so the caller
            // then gets an empty list.
            LogUtil.e(e.getMessage(), e);
        }
        return mkPermissionList;
    }

    /**
     * 权限是否存在Manifest（单个权限）
     *
     * @param context
     * @param permission
     * @return
     */
    public static boolean permissionIsExistsManifestFile(Context context, String permission) {
        String[] permissions = new String[]{permission};
        Boolean[] permissionStates = permissionIsExistsManifestFile(context, permissions);
        // The array is empty only when the array version failed before allocating results, and
        // that case reads as not declared.
        if (permissionStates.length <= 0) {
            return false;
        } else {
            return permissionStates[0];
        }
    }

    /**
     * 判断权限集合是否存在 Manifest
     *
     * @param context
     * @param permissions
     * @return
     */
    public static Boolean[] permissionIsExistsManifestFile(Context context, String[] permissions) {
        // Null or empty input yields a zero-length array rather than null.
        Boolean[] permissionState = new Boolean[]{};
        if (permissions != null && permissions.length > 0) {
            try {
                List<MkPermission> permissionList = getManifestAllPermission(context);
                // Elements of a new Boolean[] start as null, so each is set to false before
                // matching.
                permissionState = new Boolean[permissions.length];
                for (int i = 0; i < permissions.length; i++) {
                    permissionState[i] = false;
                }
                String permissionStr;
                // Each requested name is compared with every declared name and the first match
                // marks it true; e.g. asking for {CAMERA, X} when only CAMERA is declared gives
                // {true, false}.
                for (int i = 0; i < permissions.length; i++) {
                    permissionStr = permissions[i];
                    for (int j = 0; j < permissionList.size(); j++) {
                        String permissionRes = permissionList.get(j).getPermissionDec();
                        // A null entry in permissions throws here; the catch below logs it and the
                        // results filled so far are returned.
                        if (!permissionStr.equals(permissionRes)) {
                            continue;
                        }
                        permissionState[i] = true;
                        break;
                    }
                }
            } catch (Exception e) {
                LogUtil.e(e.getMessage(), e);
            }
        }
        return permissionState;
    }
}
