/*
 * When run, calls the adapter's initSDK with the activity held by the permission callback;
 * onGranted posts it to the UI thread.
 */
package com.welbelix.fusionsdk;

final class InitSdkRunnable implements Runnable {
    final PermissionRequestCallback permissionCallback;

    InitSdkRunnable(PermissionRequestCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public final void run() {
        permissionCallback.sdk._adapter.initSDK(permissionCallback.activity);
    }
}
