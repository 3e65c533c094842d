package com.welbelix.fusionsdk.inf;

/**
 * Outcome of PermissionHelper2.requestPermission.
 */
public interface IPermssionRequestCallback {

    void onGranted();

    void onRefused();
}
