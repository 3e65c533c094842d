/*
 * Click handler for a CommonTipDialog's cancel button: it always dismisses the dialog first, then
 * calls onCancel only if a callback was supplied.
 */
package com.welbelix.fusionsdk.util;

import android.view.View;

import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;

final class CancelClickListener implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        // A null callback is allowed, and the dialog still closes.
        if (callback != null)
            callback.onCancel();
    }

    final CommonTipDialog dialog;
    final ICommonTipDialogCallback callback;

    CancelClickListener(CommonTipDialog dialog, ICommonTipDialogCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }
}
