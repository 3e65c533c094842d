/*
 * Callback handed the permission names just before the system's permission request dialog appears.
 */
package com.welbelix.permission.inf;

/**
 * <p>系统权限申请框显示前的回调.</p>
 */
public interface IPermissionsStartCallback {

    void startCallback(String[] permissions);
}
