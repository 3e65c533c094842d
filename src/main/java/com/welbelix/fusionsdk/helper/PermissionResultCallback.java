/*
 * Turns one permission-request result into a single BI report. It builds a map holding the metric
 * name and one entry per permission, serializes the map to JSON and sends it with the stored
 * activity.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.welbelix.fusionsdk.util.BiDataReporter;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.permission.inf.IPermissionsResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Called with the system dialog's results of the base request. It reports the "phoneAuthResult"
 * metric with "1" (granted) or "0" (refused) for each permission. Errors are only logged.
 */
final class PermissionResultCallback implements IPermissionsResultCallback {
    final Activity activity;
    final MkPermissionHelper owner;

    PermissionResultCallback(MkPermissionHelper owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void resultCallback(int requestCode, String[] permissions, int[] grantResults) {
        // If permissions has fewer entries than grantResults, the index exception lands in the
        // catch below and nothing is sent.
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("metric", "phoneAuthResult");
            // The loop is driven by grantResults, and each permission name becomes a key. For
            // example, CAMERA granted and a storage permission refused give {metric:
            // phoneAuthResult, CAMERA: 1, storage: 0}. An empty result array sends only the
            // metric.
            for (int i = 0; i < grantResults.length; i++) {
                param.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED ? "1" : "0");
            }
            BiDataReporter.getInstance().reportPhoneAuthResult(this.activity, MkUtil.getJsonStr4Map(param));
        } catch (Exception ex) {
            MkLog.e(ex.getMessage(), ex);
        }
    }
}
