/*
 * Implemented by fusion requests: OK repeats the call, and Cancel ends it with code 10000.
 */
package com.welbelix.fusionsdk.inf;

/**
 * Buttons of the reconnect dialog shown when a request can't reach the server.
 */
public interface ApiNetworkErrCallback {

    void onNetworkErrOkCallback();

    void onNetworkErrCancelCallback();
}
