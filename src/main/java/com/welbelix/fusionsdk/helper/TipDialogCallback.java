/*
 * Handles the two buttons of the permission tip dialog for MkPermissionHelper. Cancel reports
 * refusal. Confirm does one of two things depending on the owner's needsSettings flag: it opens
 * this app's system details settings page, whose result comes back under the owner's requestCode,
 * or it repeats the custom permission request with true.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;
import com.welbelix.fusionsdk.util.MkLog;

final class TipDialogCallback implements ICommonTipDialogCallback {
    final Activity activity;
    final MkPermissionHelper owner;

    TipDialogCallback(MkPermissionHelper owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    public final void onCancel() {
        this.owner.notifyRefused();
    }

    public final void onConfirm() {
        if (this.owner.needsSettings) {
            try {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri=Uri.fromParts("package",this.activity.getPackageName(),null);
                intent.setData(uri);
                this.activity.startActivityForResult(intent, this.owner.requestCode);
            } catch (Exception ex) {
                // If the settings screen cannot be started, refusal is reported so the owner still
                // gets an outcome.
                MkLog.e(ex.getMessage(), ex);
                this.owner.notifyRefused();
            }
        } else {
            this.owner.requestCustomPermission(this.activity, true);
        }
    }
}
