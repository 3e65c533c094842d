/*
 * Builds a two-button tip dialog that cannot be cancelled, with views found by tag in a layout
 * loaded through ResourceProvider. The buttons reach the caller's ICommonTipDialogCallback through
 * PolicyTipCancelListener and PolicyTipConfirmListener, which read the package-private dismiss
 * flags here. setContent posts PolicyTipLayoutAdjuster, which reads the package-private layout
 * fields to resize the dialog once the text is measured.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;
import com.welbelix.fusionsdk.resource.core.ResourceProvider;

public final class PolicyTipDialog {
	/**
	 * Both start false, and only enableDismissOnConfirm changes either in this class. By default a
	 * button press therefore leaves the dialog open and the callback decides.
	 */
	boolean dismissOnConfirm;
	boolean dismissOnCancel;
	private Activity activity;
	private Dialog dialog;

	LinearLayout contentLayout;
	private LinearLayout titleLayout;
	LinearLayout tipLayout;
	private TextView titleText;
	TextView contentText;
	private Button cancelButton;
	private Button confirmButton;

	public PolicyTipDialog(Activity activity, final ICommonTipDialogCallback callback) {
		dismissOnConfirm = false;
		dismissOnCancel = false;
		this.activity = activity;
		dialog = new Dialog(activity);
		// Every view below is looked up by tag. A missing tag yields null, which the setters check
		// for.
		View layout = ResourceProvider.getInstance(activity).getLayout("mk_game_sdk_policy_tip_dialog_layout");
		contentLayout = (LinearLayout) layout.findViewWithTag("tip_dialog_content_ly");
		titleLayout = (LinearLayout) layout.findViewWithTag("tip_dialog_title_rl");
		tipLayout = (LinearLayout) layout.findViewWithTag("tip_dialog_tv_ly");
		titleText = (TextView) layout.findViewWithTag("tip_dialog_title_tv");
		contentText = (TextView) layout.findViewWithTag("tip_dialog_content_tv");
		cancelButton = (Button) layout.findViewWithTag("tip_dialog_content_cancel_btn");
		confirmButton = (Button) layout.findViewWithTag("tip_dialog_content_confirm_btn");
		// Must come before setContentView, or the window throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With both settings off, back presses and outside touches are ignored, so only the two
		// buttons lead out of the dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(layout);
		// The transparent window background lets the layout's own background show. Removing the
		// dim keeps the screen behind at full brightness. The fullscreen flag hides the status bar
		// while the dialog is up.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Without this movement method, clickable spans in the content, such as UrlClickableSpan,
		// would not receive taps.
		contentText.setMovementMethod(LinkMovementMethod.getInstance());

		cancelButton.setOnClickListener(new PolicyTipCancelListener(this, callback));
		confirmButton.setOnClickListener(new PolicyTipConfirmListener(this, callback));
	}

	public final void setTitle(String title) {
		if (titleText != null)
			titleText.setText(title);
	}

	public final void setContent(CharSequence content) {
		if (contentText != null) {
			contentText.setText(content);
			try {
				// Posted so it runs after the new text is laid out, when the line count it relies
				// on is known.
				contentText.post(new PolicyTipLayoutAdjuster(this));
			} catch (Exception e) {
				MkLog.e(e.getMessage(), e);
			}
		}
	}

	/**
	 * Does nothing if the dialog is already showing, so repeated calls have no effect.
	 */
	public final void show() {
		if ((dialog != null) && (!dialog.isShowing()))
			dialog.show();
	}

	public final void dismiss() {
		try {
			// Skipped while the activity is finishing. Any exception from the window is logged
			// rather than thrown.
			if ((dialog != null) && (dialog.isShowing()) && (!activity.isFinishing()))
				dialog.dismiss();
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}

	public final void setCancelText(String title) {
		if (cancelButton != null)
			cancelButton.setText(title);
	}

	public final void setConfirmText(String title) {
		if (confirmButton != null)
			confirmButton.setText(title);
	}

	public final void enableDismissOnConfirm() {
		dismissOnConfirm = true;
	}
}
