/*
 * Runs once after the tip text is laid out and narrows short content. For up to seven lines, the
 * content box gets a fixed width of 320 dip and the text area loses its weight. A single line is
 * also centred. Longer text keeps the layout from the resource file.
 */
package com.welbelix.fusionsdk.util;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

final class PolicyTipLayoutAdjuster implements Runnable {

	PolicyTipLayoutAdjuster(PolicyTipDialog tipDialog) {
		this.tipDialog = tipDialog;
	}

	@Override
	public void run() {
		// The line count is only valid after layout, which is why this runs via post.
		int lineCount = tipDialog.contentText.getLineCount();
		String msg = tipDialog.contentText.getText().toString();
		int length = msg.length();

		if (length <= 10) {
			PixValue.dip.valueOf(200F);
		}

		// 行数不多时使用固定宽度并取消权重
		if (lineCount <= 7) {
			// For example, 5 lines gets the fixed width, while 8 lines skips this block entirely.
			// The new RelativeLayout params carry none of the original rules or margins.
			int widthPx = PixValue.dip.valueOf(320F);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					widthPx, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			tipDialog.contentLayout.setLayoutParams(params);
			LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// A weight of 0 makes the area take its wrap_content height instead of a share of the
			// parent's free space.
			tipParams.weight = 0.0F;
			tipDialog.tipLayout.setLayoutParams(tipParams);
			
			if (lineCount == 1)
				tipDialog.contentText.setGravity(Gravity.CENTER);
		}
	}

	final PolicyTipDialog tipDialog;
}
