/*
 * When a permission request starts, sends a "phoneAuthNew" metric with actionStatus "1" to
 * BiDataReporter, serialising the map to a JSON string. The requested permission names are not
 * used.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;

import com.welbelix.fusionsdk.util.BiDataReporter;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.permission.inf.IPermissionsStartCallback;

import java.util.HashMap;
import java.util.Map;

final class PhoneAuthCallback implements IPermissionsStartCallback {
    final Activity activity;
    final MkPermissionHelper owner;

    PhoneAuthCallback(MkPermissionHelper owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void startCallback(String[] permissions) {
        BiDataReporter reporter = BiDataReporter.getInstance();
        try {
            Map param = new HashMap();
            param.put("metric", "phoneAuthNew");
            param.put("actionStatus", "1");
            reporter.reportMetric(this.activity, "phoneAuthNew", MkUtil.getJsonStr4Map(param));
        } catch (Exception ex) {
            // Exceptions while building or sending the report are only logged. The reporter lookup
            // above sits outside the try.
            MkLog.e(ex.getMessage(), ex);
        }
    }
}
