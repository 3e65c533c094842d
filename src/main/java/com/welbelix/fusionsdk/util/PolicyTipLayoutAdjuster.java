package com.welbelix.fusionsdk.util;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

final class PolicyTipLayoutAdjuster implements Runnable {

	PolicyTipLayoutAdjuster(PolicyTipDialog tipDialog) {
		this.tipDialog = tipDialog;
	}

	@Override
	public void run() {
		// Despite the name, tvHeight is a line count. It is only valid after layout, which is why
		// this runs via post.
		int tvHeight = tipDialog.contentText.getLineCount();
		String msg = tipDialog.contentText.getText().toString();
		int length = msg.length();

		if (length <= 10) {
			PixValue.dip.valueOf(200F);
		}

		// 行数不多时使用固定宽度并取消权重
		if (tvHeight <= 7) {
			int widthPx = PixValue.dip.valueOf(320F);
			// RelativeLayout params assume contentLayout's parent is a RelativeLayout.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					widthPx, 
					-2);
			tipDialog.contentLayout.setLayoutParams(params);
			android.widget.LinearLayout.LayoutParams params1 = new android.widget.LinearLayout.LayoutParams(-1, -2);
			params1.weight = 0.0F;
			tipDialog.tipLayout.setLayoutParams(params1);
			
			// 17 is Gravity.CENTER, so single-line text is centred.
			if (tvHeight == 1)
				tipDialog.contentText.setGravity(17);
		}
	}

	final PolicyTipDialog tipDialog;
}
