/*
 * Click handler for a CommonTipDialog's confirm button: unlike cancel, closing depends on the
 * dialog's auto-dismiss setting, and onConfirm runs afterward whenever a callback was given.
 */
package com.welbelix.fusionsdk.util;

import android.view.View;

import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;

final class ConfirmClickListener implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View view) {
        // When auto-dismiss is off, the dialog stays showing while onConfirm runs.
        if (CommonTipDialog.isAutoDismiss(dialog)) {
            dialog.dismiss();
        }
        if (callback != null)
            callback.onConfirm();
    }

    final CommonTipDialog dialog;
    final ICommonTipDialogCallback callback;

    ConfirmClickListener(CommonTipDialog dialog, ICommonTipDialogCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }
}
