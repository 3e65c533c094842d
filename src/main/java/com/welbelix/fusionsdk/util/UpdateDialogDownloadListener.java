/*
 * Forwards download taps to the callback's onDownload when a callback is set. The dialog stays
 * open, so closing it is up to the callback.
 */
package com.welbelix.fusionsdk.util;

import android.view.View;

final class UpdateDialogDownloadListener implements android.view.View.OnClickListener {

	UpdateDialogDownloadListener(UpdateDialog updateDialog, UpdateDialogCallback callback) {
		this.updateDialog = updateDialog;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		if(callback != null)
			callback.onDownload();
	}

	final UpdateDialog updateDialog;
	final UpdateDialogCallback callback;
}
