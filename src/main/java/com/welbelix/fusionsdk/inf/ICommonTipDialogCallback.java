/*
 * Two methods, one for each dialog button.
 */
package com.welbelix.fusionsdk.inf;

/**
 * Button clicks of the SDK's tip and policy dialogs.
 */
public interface ICommonTipDialogCallback {

    void onCancel();

    void onConfirm();
}
