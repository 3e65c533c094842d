/*
 * Shows a policy prompt with a title, a message that may carry clickable spans, and cancel/confirm
 * buttons. The layout is inflated by name, and its views are found by tag. The constructor
 * configures the window and wires both buttons to an ICommonTipDialogCallback. Neither button
 * closes the dialog unless its own auto-dismiss flag is set, so by default the caller must call
 * dismiss(). Setting the message posts resetLayout, which fixes the message width for texts of up
 * to seven wrapped lines.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;
import com.welbelix.fusionsdk.resource.core.ResourceProvider;


public class PolicyUserTipDialog {

    private Dialog policyTipDialog;

    private LinearLayout titleRelativeLayout;
    private TextView titleTextView;
    private LinearLayout tvLinearLayout;
    private TextView contentTextView;
    private Button cancelButton;
    private Button confirmButton;
    private LinearLayout contentLinearLayout;
    private Activity activity;

    /**
     * Set only by setConfirmAutoDismissDialog; when true, confirm closes the dialog before
     * onConfirm runs.
     */
    private boolean isAutoConfirmDismiss = false;

    /**
     * Set only by setCancelAutoDismissDialog; when true, cancel closes the dialog before onCancel
     * runs.
     */
    private boolean isAutoCancelDismiss = false;


    /**
     * The boolean controls back-key and outside-tap cancellation together. The message view and
     * both buttons must exist under their tags, or the constructor throws while wiring them.
     */
    public PolicyUserTipDialog(Activity activity, boolean isOutsideTouchableAndKeyCancelable, final ICommonTipDialogCallback actionListener) {
        this.activity = activity;
        policyTipDialog = new Dialog(activity);
        View contentView = ResourceProvider.getInstance(activity).getLayout("mk_game_sdk_policy_tip_dialog_layout");

        contentLinearLayout = contentView.findViewWithTag("tip_dialog_content_ly");
        titleRelativeLayout = contentView.findViewWithTag("tip_dialog_title_rl");
        tvLinearLayout = contentView.findViewWithTag("tip_dialog_tv_ly");
        titleTextView = contentView.findViewWithTag("tip_dialog_title_tv");
        contentTextView = contentView.findViewWithTag("tip_dialog_content_tv");
        cancelButton = contentView.findViewWithTag("tip_dialog_content_cancel_btn");
        confirmButton = contentView.findViewWithTag("tip_dialog_content_confirm_btn");

        policyTipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        policyTipDialog.setCanceledOnTouchOutside(isOutsideTouchableAndKeyCancelable);
        policyTipDialog.setCancelable(isOutsideTouchableAndKeyCancelable);
        policyTipDialog.setContentView(contentView);

        policyTipDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        policyTipDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        policyTipDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // LinkMovementMethod makes ClickableSpan regions in the message respond to taps. As a
        // ScrollingMovementMethod subclass, it also scrolls long text.
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // When enabled, dismissal runs before the listener is notified.
                if (isAutoCancelDismiss) {
                    dismiss();
                }
                if (actionListener != null) {
                    actionListener.onCancel();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isAutoConfirmDismiss) {
                    dismiss();
                }
                if (actionListener != null) {
                    actionListener.onConfirm();
                }
            }
        });
    }


    /**
     * Posted so it runs after the text view has been measured with the new text. A line count of 0
     * also falls into the resize branch.
     */
    private void resetLayout() {
        try {
            contentTextView.post(new Runnable() {

                @Override
                public void run() {
                    int tcLines = contentTextView.getLineCount();
                    String tvContent = contentTextView.getText().toString();
                    if (tvContent.length() <= 10) {
                        int maxWidth = PixValue.dip.valueOf(200);
                    }
                    // Texts of up to 7 lines are resized: contentLinearLayout takes the fixed
                    // width PixValue.dip.valueOf(320) with wrap height, and tvLinearLayout becomes
                    // full width, wrap height, weight 0. For example, 5 lines is resized, while 9
                    // lines keeps the layout's own sizes. Single-line text is also centered.
                    if (tcLines <= 7) {
                        int maxWidth = PixValue.dip.valueOf(320);
                        RelativeLayout.LayoutParams contentParams = getRLayoutParams(maxWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        contentLinearLayout.setLayoutParams(contentParams);
                        LinearLayout.LayoutParams tvparams = getLayoutParams();
                        tvparams.weight = 0;
                        tvLinearLayout.setLayoutParams(tvparams);
                        if (tcLines == 1) {
                            contentTextView.setGravity(Gravity.CENTER);
                        }
                    }
                }
            });
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * MATCH_PARENT and WRAP_CONTENT come from ViewGroup.LayoutParams, so the RelativeLayout names
     * give the same values for these LinearLayout params.
     */
    private LinearLayout.LayoutParams getLayoutParams() {
        return new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
    }


    private RelativeLayout.LayoutParams getRLayoutParams(int width, int height) {
        return new RelativeLayout.LayoutParams(width, height);
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * The plain-text overload. Each call queues another resetLayout, and a fixed width set for a
     * short message stays if a longer one follows.
     */
    public void setContent(String content) {
        if (contentTextView != null) {
            contentTextView.setText(content);
            resetLayout();
        }
    }

    /**
     * Keeps spans such as ClickableSpan, which the link movement method makes tappable. A String
     * argument picks the other overload, which has the same layout handling.
     */
    public void setContent(CharSequence spanned) {
        if (contentTextView != null) {
            contentTextView.setText(spanned);
            resetLayout();
        }
    }

    /**
     * Does nothing if the dialog is already showing.
     */
    public void show() {
        if (policyTipDialog != null && !policyTipDialog.isShowing()) {
            policyTipDialog.show();
        }
    }

    /**
     * Closes only when the dialog is showing and the activity is not finishing; exceptions are
     * logged, not rethrown.
     */
    public void dismiss() {
        try {
            if (policyTipDialog != null && policyTipDialog.isShowing()) {
                if (!activity.isFinishing()) {
                    policyTipDialog.dismiss();
                }
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    public void setCancelVBtnTxt(String title) {
        if (cancelButton != null) {
            cancelButton.setText(title);
        }
    }

    public void setConfirmBtnTxt(String title) {
        if (confirmButton != null) {
            confirmButton.setText(title);
        }
    }

    /**
     * GONE removes the cancel button from the layout, and nothing here makes it visible again.
     */
    public void setOnlyShowConfirm() {
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * Each button's auto-dismiss is enabled separately, and both switches are one-way.
     */
    public void setCancelAutoDismissDialog() {
        isAutoCancelDismiss = true;
    }

    public void setConfirmAutoDismissDialog() {
        isAutoConfirmDismiss = true;
    }


    /**
     * Hides the whole title container, not just the title text.
     */
    public void setTitleGone() {
        if (titleRelativeLayout != null) {
            titleRelativeLayout.setVisibility(View.GONE);
        }
    }

}
