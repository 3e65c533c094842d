/*
 * Two outcomes; the failure carries a type, a code and a message.
 */
package com.welbelix.fusionsdk.inf;

/**
 * Init result of the channel adapter, for the splash screen.
 */
public interface IAdapterHelperCallback {

    void onInitSuccess(String msg);

    void onInitFailed(int type, int errCode, String errMsg);
}
