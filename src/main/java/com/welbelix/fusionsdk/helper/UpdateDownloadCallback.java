/*
 * Handles the two buttons of the update dialog built by FusionFlowHelper.showUpdateDialog, using
 * the download URL and activity given when it was built.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.welbelix.fusionsdk.resource.core.LocalizedStrings;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.UpdateDialogCallback;

/**
 * Update prompt listener: download opens the download URL in a viewer, and close ends the process.
 */
final class UpdateDownloadCallback implements UpdateDialogCallback {

    /**
     * Taken from the downloadUrl entry of the init response.
     */
    final String downloadUrl;

    final Activity activity;

    final boolean shouldExitOnDismiss;

    UpdateDownloadCallback(String downloadUrl, Activity activity) {
        this.downloadUrl = downloadUrl;
        this.activity = activity;
        // Always false in this class, so onClose always calls System.exit(0).
        shouldExitOnDismiss = false;
    }

    /**
     * 打开下载地址
     */
    @Override
    public final void onDownload() {
        try {
            Uri uri = Uri.parse(downloadUrl);
            // ACTION_VIEW lets the system pick an app that can open the URI, typically a browser.
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MkLog.e(e.getMessage(), e);
            MkUtil.showTip(activity, LocalizedStrings.translate("game_update_err_msg"));
        }
    }

    @Override
    public final void onClose() {
        if (!shouldExitOnDismiss) {
            // Ends the whole process with status 0, not just this activity.
            System.exit(0);
        }
    }

}
