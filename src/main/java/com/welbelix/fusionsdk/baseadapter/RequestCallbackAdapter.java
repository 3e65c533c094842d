/*
 * Forwards a fusion request's code, result text and result map unchanged to the given adapter
 * callback. If the callback is null, the reply is silently dropped.
 */
package com.welbelix.fusionsdk.baseadapter;

import com.welbelix.fusionsdk.inf.IFusionRequestCallback;

import java.util.Map;

final class RequestCallbackAdapter implements IFusionRequestCallback{
    final BaseAdapter adapter;
    final IAdapterCallback callback;

    RequestCallbackAdapter(BaseAdapter adapter,IAdapterCallback callback) {
        this.adapter=adapter;
        this.callback=callback;
    }

    @Override
    public final void onFusionSDKRequestCallback(int code,String result,Map resultObject){
        if(callback!=null){
            callback.onCallback(code,result,resultObject);
        }
    }
}
