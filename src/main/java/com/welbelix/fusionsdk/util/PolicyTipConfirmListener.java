/*
 * Handles the tip dialog's confirm button. It dismisses the dialog only after
 * enableDismissOnConfirm has been called. It then calls onConfirm if a callback was given, so a
 * null callback simply does nothing.
 */
package com.welbelix.fusionsdk.util;

import android.view.View;

import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;

final class PolicyTipConfirmListener implements View.OnClickListener {

	PolicyTipConfirmListener(final PolicyTipDialog tipDialog, final ICommonTipDialogCallback callback) {
		this.tipDialog = tipDialog;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		if (tipDialog.dismissOnConfirm)
			tipDialog.dismiss();
		if (callback != null)
			callback.onConfirm();
	}

	final PolicyTipDialog tipDialog;
	final ICommonTipDialogCallback callback;
}
