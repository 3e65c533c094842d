package com.welbelix.permission.constant;

/**
 * <p>权限常量.</p>
 */
public class PermissionConstant {

    // 当前框架的SDK版本
    public static String SDK_VERSION = "2.0.2";

    /* 申请类型 */
    // 通过配置AndroidManifest文件自动申请
    public static int AUTO_REQUEST_CODE = 0x01;
    // 自己申请权限
    public static int SELF_REQUEST_CODE = 0x02;

    /* 请求码 */
    // 申请多个权限的请求码(第一次申请)
    public static int REQUEST_MULTI_PERMISSION_CODE = 20000;
    // 申请多个权限失败，且允许二次申请的请求码
    public static int REQUEST_SECOND_PERMISSION_CODE = 30000;
    // 安装应用权限对应的请求码 - 安装应用和悬浮窗权限都是在 onActivityResult 生命周期中返回
    // 所以需要单独处理
    public static int REQUEST_INSTALL_PACKAGES_CODE = 40000;
    // 悬浮窗权限对应的请求码
    public static int REQUEST_SYSTEM_ALERT_WINDOW_CODE = 50000;
}
