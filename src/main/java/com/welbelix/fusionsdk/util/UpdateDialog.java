/*
 * Builds the update prompt from a layout loaded through ResourceProvider; it cannot be cancelled.
 * Backgrounds and button text come from the SDK's drawables and LocalizedStrings. The close icon
 * dismisses the dialog, then calls onClose through UpdateDialogCloseListener. The download button
 * only calls onDownload through UpdateDialogDownloadListener and leaves the dialog showing.
 * setVersion and setSize prefix their values with localized labels.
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

import com.welbelix.fusionsdk.resource.core.LocalizedStrings;
import com.welbelix.fusionsdk.resource.core.ResourceProvider;
import com.welbelix.fusionsdk.resource.utils.ResourceUtils;

public final class UpdateDialog {
	private Dialog dialog;
	private Activity activity;

	private LinearLayout contentLayout;
	private TextView titleText;
	private TextView sizeText;
	private TextView versionText;
	private ImageView closeImage;
	private Button downloadButton;

	public UpdateDialog(Activity activity, final UpdateDialogCallback callback) {
		this.activity = activity;
		dialog = new Dialog(activity);
		View layout = ResourceProvider.getInstance(activity).getLayout("mk_game_sdk_update_dialog_layout");
		// Views are found by tag. The text setters below check their view for null before using
		// it.
		contentLayout = (LinearLayout) layout.findViewWithTag("update_dialog_content_rl");
		closeImage = (ImageView) layout.findViewWithTag("update_dialog_delete_im");
		downloadButton = (Button) layout.findViewWithTag("update_dialog_download_btn");
		versionText = (TextView) layout.findViewWithTag("update_dialog_version_tv");
		sizeText = (TextView) layout.findViewWithTag("update_dialog_size_tv");
		titleText = (TextView) layout.findViewWithTag("update_dialog_title_tv");
		// The no-title feature must be requested before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back presses and outside touches cannot close it. Only the close icon or a call to
		// dismiss does.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(layout);
		// The transparent background lets the drawable set on contentLayout define the visible
		// shape. Removing the dim keeps the screen behind at full brightness.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		ResourceUtils.setBackground(contentLayout,
				ResourceProvider.getInstance(activity).getDrawable("mk_dr_upadte_dialog_ly_bg"));

		ResourceUtils.setBackground(closeImage,
				ResourceProvider.getInstance(activity).getDrawable("mk_title_delete"));

		ResourceUtils.setBackground(downloadButton,
				ResourceProvider.getInstance(activity).getDrawable("mk_dr_update_dialog_btn_bg"));

		downloadButton.setText(LocalizedStrings.translate("game_update_downbtn_txt"));

		closeImage.setOnClickListener(new UpdateDialogCloseListener(this, callback));

		downloadButton.setOnClickListener(new UpdateDialogDownloadListener(this, callback));
	}

	public final void setTitle(String title) {
		if (titleText != null)
			titleText.setText(title);
	}

	public final void setVersion(String version) {
		// A null or empty version leaves the current text untouched. Otherwise the localized label
		// is joined directly to the value with no separator, so any spacing must come from the
		// translation.
		if ((versionText != null) && (!TextUtils.isEmpty(version))) {
			String versionTxt = LocalizedStrings.translate("game_update_version_txt") + version;

			versionText.setText(versionTxt);
		}
	}

	public final void setSize(String size) {
		// Same rule as setVersion: empty input keeps the old text.
		if ((sizeText != null) && (!TextUtils.isEmpty(size))) {
			String sizeTxt = LocalizedStrings.translate("game_update_size_txt") + size;

			sizeText.setText(sizeTxt);
		}
	}

	public final void show() {
		// Does nothing when already showing.
		if ((dialog != null) && (!dialog.isShowing()))
			dialog.show();
	}

	public final void dismiss() {
		try {
			// Skipped while the activity is finishing. Failures are logged rather than thrown, so
			// listeners can call it freely.
			if ((dialog != null) && (dialog.isShowing()) && (!activity.isFinishing()))
				dialog.dismiss();
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}
}
