/*
 * A process-wide singleton that carries the callbacks and tip texts of the current permission
 * request from the code that starts it to the code that receives the results. Each setter replaces
 * the previous value, so a second request overwrites the first one's callbacks, and values stay
 * held until set again.
 */
package com.welbelix.permission.helper;

import com.welbelix.permission.inf.IMkPermissionCallback;
import com.welbelix.permission.inf.IPermissionsResultCallback;
import com.welbelix.permission.inf.IPermissionsStartCallback;

import java.util.Map;

/**
 * <p>保存当前权限申请的回调和提示文案.</p>
 */
public class PermissionHelper {
    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static PermissionHelper instance;

    private IMkPermissionCallback mkPermissionCallback;//动态权限申请的回调
    /**
     * Keyed by permission; the setter stores the caller's map itself, so later changes by the
     * caller show here.
     */
    private Map<String, String> permissionTipMap;//长期拒绝时的权限提示
    private IMkPermissionCallback permissionInstallCallback;//安装应用权限的回调
    private IMkPermissionCallback permissionWindowCallback;//悬浮窗权限的回调
    /**
     * Receives the raw onRequestPermissionsResult arguments.
     */
    private IPermissionsResultCallback resultCallback;
    private IPermissionsStartCallback startCallback;

    public static PermissionHelper getInstance() {
        if (instance == null) instance = new PermissionHelper();
        return instance;
    }

    public void setMkPermissionCallback(IMkPermissionCallback mkPermissionCallback) {
        this.mkPermissionCallback = mkPermissionCallback;
    }

    public IMkPermissionCallback getMkPermissionCallback() {
        return mkPermissionCallback;
    }

    public void setPermissionTipMap(Map<String, String> permissionTipMap) {
        this.permissionTipMap = permissionTipMap;
    }

    public Map<String, String> getPermissionTipMap() {
        return permissionTipMap;
    }

    public void setPermissionInstallCallback(IMkPermissionCallback permissionInstallCallback) {
        this.permissionInstallCallback = permissionInstallCallback;
    }

    public IMkPermissionCallback getPermissionInstallCallback() {
        return permissionInstallCallback;
    }

    public void setPermissionWindowCallback(IMkPermissionCallback permissionWindowCallback) {
        this.permissionWindowCallback = permissionWindowCallback;
    }

    public IMkPermissionCallback getPermissionWindowCallback() {
        return permissionWindowCallback;
    }

    public void setResultCallback(IPermissionsResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public IPermissionsResultCallback getResultCallback() {
        return resultCallback;
    }

    public void setStartCallback(IPermissionsStartCallback startCallback) {
        this.startCallback = startCallback;
    }

    public IPermissionsStartCallback getStartCallback() {
        return startCallback;
    }
}
