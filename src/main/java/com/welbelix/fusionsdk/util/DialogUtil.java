/*
 * Keeps one shared loading Dialog, which callers reach through the lazily created instance. The
 * dialog is a non-cancelable translucent window inflated from a named layout. Each show first
 * dismisses the previous loading dialog, so only the newest one created here stays visible.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.welbelix.fusionsdk.resource.core.ResourceProvider;


public class DialogUtil implements DialogInterface.OnCancelListener {
    public static DialogUtil dialogUtil;

    public static DialogUtil getInstance() {
        if (dialogUtil == null) {
            dialogUtil = new DialogUtil();
        }
        return dialogUtil;
    }

    private Dialog loadingDialog;

    /**
     * Locks both this instance and the context, so calls for the same context run one at a time. A
     * finishing activity gets no new dialog, but the old one has already been dismissed.
     */
    public synchronized void showLoadingDialog(final Context context, String msg) {
        synchronized (context) {
            dismissLoadingDialog();

            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }

            loadingDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

            View dView = ResourceProvider.getInstance(context).getLayout("mk_custom_dialog");
            loadingDialog.setContentView(dView);
            // Back-key and outside-tap cancellation are both off, so the dialog stays until
            // dismissLoadingDialog is called; onCancel only logs.
            loadingDialog.setCancelable(false);
            loadingDialog.setOnCancelListener(this);

            loadingDialog.show();
        }
    }

    public synchronized void dismissLoadingDialog() {
        if (null != loadingDialog) {
            try {
                boolean isShowing = loadingDialog.isShowing();
                if (isShowing) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
                MkLog.e("dismissLoadingDialog" + e.getMessage(), e);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        MkLog.e("DialogInterface,onCancel");
    }

}
