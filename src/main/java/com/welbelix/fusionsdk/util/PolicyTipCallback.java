/*
 * Handles the policy prompt's two buttons. Confirm stores the agreement through MkUtil, then
 * notifies the listener. Cancel ends the whole process with System.exit(0), so declining closes
 * the app.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;

import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;
import com.welbelix.fusionsdk.listener.CompletionListener;

public final class PolicyTipCallback implements ICommonTipDialogCallback {

	public PolicyTipCallback(Activity activity, CompletionListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onCancel() {
		System.exit(0);
	}

	@Override
	public void onConfirm() {
		// Saved before notifying, so code run by the listener already finds the agreement stored.
		MkUtil.setIsAgreePolicyTag(activity, true);
		listener.onCompleted();
	}

	final Activity activity;
	final CompletionListener listener;
}
