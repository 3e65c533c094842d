/*
 * Permission callback that, once some permissions are granted, asks the owning MkPermissionHelper
 * to continue its custom permission request with false. All-granted and refused results are
 * ignored.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;

import com.welbelix.permission.inf.IMkPermissionCallback;

import java.util.List;

final class PermissionGrantCallback implements IMkPermissionCallback {
    final Activity activity;
    final MkPermissionHelper owner;

    PermissionGrantCallback(MkPermissionHelper owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    public final void onAllGranted() {
    }

    public final void onGranted(List permissions) {
        this.owner.requestCustomPermission(this.activity, false);
    }

    public final void onRefused(List permissions) {

    }
}
