/*
 * Handles the tip dialog's cancel button. It dismisses the dialog only when dismissOnCancel is
 * set, which PolicyTipDialog initialises to false with no setter. It then calls onCancel if a
 * callback was given.
 */
package com.welbelix.fusionsdk.util;

import android.view.View;

import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;

final class PolicyTipCancelListener implements View.OnClickListener {

	PolicyTipCancelListener(final PolicyTipDialog tipDialog, final ICommonTipDialogCallback callback) {
		this.tipDialog = tipDialog;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		if (tipDialog.dismissOnCancel)
			tipDialog.dismiss();
		if (callback != null)
			callback.onCancel();
	}

	final PolicyTipDialog tipDialog;
	final ICommonTipDialogCallback callback;
}
