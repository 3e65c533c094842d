/*
 * Keeps one shared ProgressDialog along with the activity it was shown over, and replaces any
 * previous dialog on each show. The context passed in must be an Activity, because it is cast and
 * stored as the parent.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;


public class LoadingProgressDialog {
    private static LoadingProgressDialog instance;
    private Activity partenActivity;

    private ProgressDialog dialog = null;

    public static LoadingProgressDialog getInstance() {
        if (instance == null) {
            instance = new LoadingProgressDialog();
        }
        return instance;
    }

    public void showProgressDialog(Context context, String loardingTip) {
        partenActivity = (Activity) context;
        disProgressDialog();
        showDialog(context, loardingTip);
    }

    public void showProgressDialog(Context context) {
        partenActivity = (Activity) context;
        disProgressDialog();
        showDialog(context, "页面加载中，请稍后..");
    }

    /**
     * Returns without showing anything if the activity is null or finishing. Exceptions from
     * ProgressDialog.show are logged.
     */
    private void showDialog(Context context, String loardingTip) {
        try {
            partenActivity = (Activity) context;
            if (partenActivity == null || partenActivity.isFinishing()) {
                return;
            }
            disProgressDialog();
            dialog = ProgressDialog.show(context, null, loardingTip);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }


    /**
     * Dismisses only while the stored activity is alive and swallows any error. The finally block
     * always clears the reference, so the next show starts fresh even if dismissal was skipped.
     */
    public void disProgressDialog() {
        try {
            if (partenActivity != null && !partenActivity.isFinishing()) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
        } finally {
            dialog = null;
        }
    }
}
