/*
 * Layout pass for a CommonTipDialog that reads the message view's line count and sizes the dialog
 * from it. Messages of four lines or fewer get a 320dp message container and an unweighted button
 * row, and a one-line message is also centered.
 */
package com.welbelix.fusionsdk.util;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

final class TipLayoutAdjuster implements Runnable {

    @Override
    public final void run() {
        // getLineCount reflects the text as laid out, so this depends on the view having been
        // measured.
        int lineCount = CommonTipDialog.getMessageView(dialog).getLineCount();
        if (CommonTipDialog.getMessageView(dialog).getText().toString().length() <= 10) {
            PixValue.dip.valueOf(200);
        }
        if (lineCount <= 4) {
            RelativeLayout.LayoutParams msgParams = CommonTipDialog.createMessageLayoutParams(PixValue.dip.valueOf(320));
            CommonTipDialog.getMessageContainer(dialog).setLayoutParams(msgParams);

            LinearLayout.LayoutParams buttonParams = CommonTipDialog.createButtonLayoutParams();
            // Weight 0 stops the button row from stretching to fill leftover space.
            buttonParams.weight = 0;
            CommonTipDialog.getButtonContainer(dialog).setLayoutParams(buttonParams);
            if (lineCount == 1)
                CommonTipDialog.getMessageView(dialog).setGravity(Gravity.CENTER);
        }
    }

    final CommonTipDialog dialog;

    TipLayoutAdjuster(CommonTipDialog dialog) {
        this.dialog = dialog;
    }
}
