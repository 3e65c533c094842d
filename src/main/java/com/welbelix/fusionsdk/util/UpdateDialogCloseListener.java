/*
 * Handles taps on the update dialog's close icon. It dismisses the dialog first, then calls
 * onClose if a callback was given.
 */
package com.welbelix.fusionsdk.util;

import android.view.View;

final class UpdateDialogCloseListener implements View.OnClickListener {

	UpdateDialogCloseListener(UpdateDialog updateDialog, UpdateDialogCallback callback) {
		this.updateDialog = updateDialog;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		updateDialog.dismiss();
		if (callback != null)
			callback.onClose();
	}

	final UpdateDialog updateDialog;
	final UpdateDialogCallback callback;
}
