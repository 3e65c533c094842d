package com.welbelix.permission.inf;

import java.util.List;

/**
 * <p>权限申请结果回调.</p>
 */
public interface IMkPermissionCallback {

    /**
     * 已授予的权限
     */
    void onGranted(List<String> permissions);

    /**
     * 被拒绝的权限
     */
    void onRefused(List<String> permissions);

    /**
     * 全部权限已授予
     */
    void onAllGranted();
}
