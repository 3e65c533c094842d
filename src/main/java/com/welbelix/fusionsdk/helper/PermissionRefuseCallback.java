/*
 * Permission callback that reports the outcome to the owning MkPermissionHelper. All granted
 * triggers notifyGranted, and a non-empty refused list shows the permission tip for exactly those
 * permissions. An empty refused list and partial grants do nothing.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;

import com.welbelix.permission.inf.IMkPermissionCallback;

import java.util.List;

final class PermissionRefuseCallback implements IMkPermissionCallback {
    final Activity activity;
    final MkPermissionHelper owner;

    PermissionRefuseCallback(MkPermissionHelper owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    public final void onAllGranted() {
        this.owner.notifyGranted();
    }

    public final void onGranted(List permissions) {
    }

    public final void onRefused(List permissions) {
        if (permissions.size() > 0) {
            this.owner.showPermissionTip(this.activity, permissions);
        }
    }
}
