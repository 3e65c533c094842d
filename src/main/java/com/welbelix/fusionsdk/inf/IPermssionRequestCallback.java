/*
 * Two-outcome callback for a permission request, granted or refused, with no permission names
 * passed.
 */
package com.welbelix.fusionsdk.inf;

/**
 * Outcome of MkPermissionHelper.requestPermission.
 */
public interface IPermssionRequestCallback {

    void onGranted();

    void onRefused();
}
