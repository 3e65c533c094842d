/*
 * Relays each request reply, as code, message and argument map, to the wrapped IAdapterCallback
 * without inspecting it. Without a callback, the reply is ignored and no error is raised.
 */
package com.welbelix.fusionsdk.baseadapter;

import com.welbelix.fusionsdk.inf.IFusionRequestCallback;

import java.util.Map;

final class RequestCallbackForwarder implements IFusionRequestCallback {
    final BaseAdapter adapter;
    final IAdapterCallback callback;

    RequestCallbackForwarder(BaseAdapter adapter,IAdapterCallback callback) {
        this.adapter= adapter;
        this.callback =callback;
    }

    @Override
    public final void onFusionSDKRequestCallback(int code, String msg,Map args) {
        if (callback != null) {
            callback.onCallback(code, msg,args);
        }
    }
}
