/*
 * Wraps an Android Dialog that shows a title, a message and cancel/confirm buttons. The layout is
 * inflated by name through ResourceProvider, and its child views are found by tag. The constructor
 * builds and configures the window and wires both buttons to the caller's
 * ICommonTipDialogCallback. The setters then change text and visibility before or after show().
 * Setting the message posts resetLayout, which gives short texts a fixed message width once they
 * have been measured. Cancel always dismisses the dialog, while confirm dismisses it only after
 * setAutoDismissDialog.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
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


public class CommonTipDialog {

    /**
     * The one window this object shows and hides; it is created in the constructor and never
     * replaced.
     */
    private Dialog commonTipDialog;

    /**
     * Each view reference is resolved by tag in the constructor and is null if the layout lacks
     * that tag. The setters guard against null, but the constructor needs the message view and
     * both buttons to exist.
     */
    private LinearLayout titleRelativeLayout;
    private TextView titleTextView;
    private LinearLayout tvLinearLayout;
    private TextView contentTextView;
    private Button cancelButton;
    private Button confirmButton;
    private LinearLayout contentLinearLayout;
    /**
     * Owner activity; dismiss() checks that it is not finishing before closing the window.
     */
    private Activity activity;

    /**
     * When true, the confirm button closes the dialog before notifying the listener. It is false
     * by default, so confirm leaves the dialog open unless something else calls dismiss().
     */
    private boolean isAutoDismiss = false;



    /**
     * One boolean feeds both setCanceledOnTouchOutside and setCancelable, so the back key and
     * outside taps are either both allowed or both blocked. The listener may be null, in which
     * case clicks only affect the dialog itself.
     */
    public CommonTipDialog(Activity activity, boolean isOutsideTouchableAndKeyCancelable, final ICommonTipDialogCallback actionListener) {
        this.activity = activity;
        commonTipDialog = new Dialog(activity);
        // Each tag below must name a view of the declared widget type, or the assignment throws
        // ClassCastException.
        View contentView = ResourceProvider.getInstance(activity).getLayout("mk_game_sdk_tip_dialog_layout");

        contentLinearLayout = contentView.findViewWithTag("tip_dialog_content_ly");
        titleRelativeLayout = contentView.findViewWithTag("tip_dialog_title_rl");
        tvLinearLayout = contentView.findViewWithTag("tip_dialog_tv_ly");
        titleTextView = contentView.findViewWithTag("tip_dialog_title_tv");
        contentTextView = contentView.findViewWithTag("tip_dialog_content_tv");
        cancelButton = contentView.findViewWithTag("tip_dialog_content_cancel_btn");
        confirmButton = contentView.findViewWithTag("tip_dialog_content_confirm_btn");

        // requestWindowFeature must come before setContentView; once content has been added,
        // requesting a feature throws AndroidRuntimeException.
        commonTipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonTipDialog.setCanceledOnTouchOutside(isOutsideTouchableAndKeyCancelable);
        commonTipDialog.setCancelable(isOutsideTouchableAndKeyCancelable);
        commonTipDialog.setContentView(contentView);

        // A transparent window background removes the default dialog frame, so only the inflated
        // views are drawn. Clearing FLAG_DIM_BEHIND leaves the activity behind undimmed, and
        // FLAG_FULLSCREEN hides the status bar while this window is in front.
        commonTipDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        commonTipDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        commonTipDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Lets a message taller than the text view scroll vertically instead of being cut off.
        contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancel always closes the dialog first, so onCancel runs after dismissal has been
                // requested.
                dismiss();
                if (actionListener != null) {
                    actionListener.onCancel();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // When auto-dismiss is on, dismissal comes before onConfirm, so anything the
                // callback shows appears after this dialog was asked to close.
                if (isAutoDismiss) {
                    dismiss();
                }
                if (actionListener != null) {
                    actionListener.onConfirm();
                }
            }
        });
    }


    /**
     * Adjusts the message area after new text is set. The work is posted to run later on the UI
     * thread, so getLineCount can reflect the wrapped text. getLineCount returns 0 while the text
     * view has no layout yet.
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
                    // Only short messages are resized. For 0 to 4 lines, contentLinearLayout gets
                    // the fixed width PixValue.dip.valueOf(320) with wrap height, and
                    // tvLinearLayout becomes full width, wrap height, weight 0. For example, 3
                    // lines gets the fixed width, while 6 lines keeps the sizes from the layout.
                    if (tcLines <= 4) {
                        int maxWidth = PixValue.dip.valueOf(320);
                        RelativeLayout.LayoutParams contentParams = getRLayoutParams(maxWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        contentLinearLayout.setLayoutParams(contentParams);
                        LinearLayout.LayoutParams tvParams = getLayoutParams();
                        tvParams.weight = 0;
                        tvLinearLayout.setLayoutParams(tvParams);
                        // A single line is centered; other short texts keep whatever gravity they
                        // already had.
                        if (tcLines == 1) {
                            contentTextView.setGravity(Gravity.CENTER);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // This catch only covers posting the runnable; exceptions thrown inside run() happen
            // later and are not caught here.
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * The RelativeLayout constants used here are the shared ViewGroup.LayoutParams values
     * (MATCH_PARENT -1, WRAP_CONTENT -2), so they mean the same for LinearLayout params.
     */
    private LinearLayout.LayoutParams getLayoutParams() {
        return new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Used by resetLayout to give contentLinearLayout a fixed width.
     */
    private RelativeLayout.LayoutParams getRLayoutParams(int width, int height) {
        return new RelativeLayout.LayoutParams(width, height);
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * Each call queues another resetLayout. A fixed width applied for a short message is not
     * undone if a longer message is set later.
     */
    public void setContent(String content) {
        if (contentTextView != null) {
            contentTextView.setText(content);
            resetLayout();
        }
    }

    /**
     * resetLayout may also center the text, but it never reverts this setting.
     */
    public void setContentCenter() {
        if (contentTextView != null) {
            contentTextView.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Does nothing when the dialog is already showing, so repeated calls do not show it twice.
     */
    public void show() {
        if (commonTipDialog != null && !commonTipDialog.isShowing()) {
            commonTipDialog.show();
        }
    }

    /**
     * Closes the window only if it is showing and the owner activity is not finishing. Any
     * exception is logged rather than rethrown.
     */
    public void dismiss() {
        try {
            if (commonTipDialog != null && commonTipDialog.isShowing()) {
                if (!activity.isFinishing()) {
                    commonTipDialog.dismiss();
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
     * GONE also removes the button's space from the layout, and nothing in this class makes it
     * visible again.
     */
    public void setOnlyShowConfirm() {
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * A one-way switch; there is no method that turns auto-dismiss off again.
     */
    public void setAutoDismissDialog() {
        isAutoDismiss = true;
    }

    /**
     * Hides the whole title container, not just the title text.
     */
    public void setTitleGone() {
        if (titleRelativeLayout != null) {
            titleRelativeLayout.setVisibility(View.GONE);
        }
    }

    // Accessors for CancelClickListener, ConfirmClickListener and TipLayoutAdjuster.
    static boolean isAutoDismiss(CommonTipDialog dialog) {
        return dialog.isAutoDismiss;
    }

    static TextView getMessageView(CommonTipDialog dialog) {
        return dialog.contentTextView;
    }

    static LinearLayout getMessageContainer(CommonTipDialog dialog) {
        return dialog.contentLinearLayout;
    }

    /**
     * Returns tvLinearLayout, the container that resetLayout sets to weight 0.
     */
    static LinearLayout getButtonContainer(CommonTipDialog dialog) {
        return dialog.tvLinearLayout;
    }

    /**
     * Same shape as getRLayoutParams, with the height fixed to WRAP_CONTENT.
     */
    static RelativeLayout.LayoutParams createMessageLayoutParams(int width) {
        return new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    static LinearLayout.LayoutParams createButtonLayoutParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

}
