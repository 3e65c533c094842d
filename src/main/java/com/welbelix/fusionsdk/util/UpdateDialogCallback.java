/*
 * Implemented by the code that opens UpdateDialog, to react to its two buttons.
 */
package com.welbelix.fusionsdk.util;

/**
 * Button clicks of UpdateDialog: the close image and the download button.
 */
public interface UpdateDialogCallback {

	void onClose();

	void onDownload();
}
