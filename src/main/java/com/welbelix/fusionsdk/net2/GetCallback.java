/*
 * Turns the result of an asynchronous OkHttp GET into exactly one HttpClient.notifyCallback call
 * tagged with the request code. Status 200 gives success with the body text, while any other
 * status or an I/O failure gives failure with a message.
 */
package com.welbelix.fusionsdk.net2;

import com.welbelix.fusionsdk.inf.MkRequestCallback;
import com.welbelix.fusionsdk.util.MkLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class GetCallback implements Callback {
    final HttpClient client;
    final int requestCode;
    final MkRequestCallback requestCallback;

    GetCallback(final HttpClient client, int requestCode, final MkRequestCallback requestCallback) {
        this.client = client;
        this.requestCode = requestCode;
        this.requestCallback = requestCallback;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        MkLog.e("request connect fail:" + e.getMessage());
        HttpClient.notifyCallback(this.requestCode, false, e.getMessage(), this.requestCallback);
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // RetryInterceptor has already retried non-200 answers, so a non-200 here is the last
        // attempt's answer; body().string() reads the whole body into memory.
        if (response.code() == 200)
            HttpClient.notifyCallback(this.requestCode, true, response.body().string(), this.requestCallback);
        else {
            response.close();
            HttpClient.notifyCallback(this.requestCode, false, response.message(), this.requestCallback);
        }
    }
}
