/*
 * Shows a game-update prompt with a title, version and size lines, a close image and a download
 * button. Backgrounds and button text are loaded by name through ResourceProvider and
 * ResourceString. The constructor configures the window and routes clicks to an
 * UpdateDialogOnClickLisener. The close image dismisses the dialog and then reports onCancel. The
 * download button only reports onDownload and leaves the dialog open, so the caller decides when
 * to close it.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbelix.fusionsdk.resource.core.ResourceProvider;
import com.welbelix.fusionsdk.resource.utils.ResourceString;
import com.welbelix.fusionsdk.resource.utils.ResourceUtils;


public class GameUpdataDialog {

    private Dialog updateDialog;

    private LinearLayout contentLayout;
    private ImageView deleteImageView;
    private Button downloadButton;
    private TextView versionTextView;
    private TextView sizeTextView;
    private TextView titleTextView;
    private Activity activity;

    /**
     * One boolean sets both back-key and outside-tap cancellation. Each tag below must name a view
     * of the declared type, and a missing close image or download button makes the listener wiring
     * throw.
     */
    public GameUpdataDialog(Activity activity, boolean isOutsideTouchableAndKeyCancelable, final UpdateDialogOnClickLisener clickLisener) {
        this.activity = activity;
        updateDialog = new Dialog(activity);
        View contentView = ResourceProvider.getInstance(activity).getLayout("mk_game_sdk_update_dialog_layout");

        contentLayout = contentView.findViewWithTag("update_dialog_content_rl");
        deleteImageView = contentView.findViewWithTag("update_dialog_delete_im");
        downloadButton = contentView.findViewWithTag("update_dialog_download_btn");
        versionTextView = contentView.findViewWithTag("update_dialog_version_tv");
        sizeTextView = contentView.findViewWithTag("update_dialog_size_tv");
        titleTextView = contentView.findViewWithTag("update_dialog_title_tv");

        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateDialog.setCanceledOnTouchOutside(isOutsideTouchableAndKeyCancelable);
        updateDialog.setCancelable(isOutsideTouchableAndKeyCancelable);
        updateDialog.setContentView(contentView);

        // The transparent background removes the default dialog frame, and clearing
        // FLAG_DIM_BEHIND leaves the screen behind undimmed. Unlike the tip dialogs, this dialog
        // sets no fullscreen flag.
        updateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        updateDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        ResourceUtils.setBackground(contentLayout, ResourceProvider.getInstance(activity).getDrawable("mk_dr_upadte_dialog_ly_bg"));
        ResourceUtils.setBackground(deleteImageView, ResourceProvider.getInstance(activity).getDrawable("mk_title_delete"));
        ResourceUtils.setBackground(downloadButton, ResourceProvider.getInstance(activity).getDrawable("mk_dr_update_dialog_btn_bg"));

        downloadButton.setText(ResourceString.getString("game_update_downbtn_txt"));
        deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
                if (clickLisener != null) {
                    clickLisener.onCancel();
                }
            }
        });
        // Download never dismisses the dialog; with a null listener the button does nothing.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (clickLisener != null) {
                    clickLisener.onDownload();
                }
            }
        });
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * Null or empty input is ignored, and the previous text stays. Otherwise the localized prefix
     * is joined directly to the value, so "1.2.0" shows as the prefix followed by 1.2.0.
     */
    public void setVersionName(String version) {
        if (versionTextView != null && !TextUtils.isEmpty(version)) {
            versionTextView.setText(ResourceString.getString("game_update_version_txt") + version);
        }
    }

    /**
     * Follows the same rule as setVersionName, using the size prefix; the size string is shown as
     * given, with no unit added.
     */
    public void setFileSize(String size) {
        if (sizeTextView != null && !TextUtils.isEmpty(size)) {
            sizeTextView.setText(ResourceString.getString("game_update_size_txt") + size);
        }
    }

    public void show() {
        if (updateDialog != null && !updateDialog.isShowing()) {
            updateDialog.show();
        }
    }

    /**
     * Closes only when the dialog is showing and the activity is not finishing; exceptions are
     * logged.
     */
    public void dismiss() {
        try {
            if (updateDialog != null && updateDialog.isShowing()) {
                if (!activity.isFinishing()) {
                    updateDialog.dismiss();
                }
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }



    /**
     * Click callbacks for the download button and close image; they run on the UI thread from the
     * view click handlers.
     */
    public interface UpdateDialogOnClickLisener  {
        public void onDownload();

         public void onCancel();

    }

}
