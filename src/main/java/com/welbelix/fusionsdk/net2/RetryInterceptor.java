package com.welbelix.fusionsdk.net2;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class RetryInterceptor implements Interceptor
{
	public int maxRetries = 3;
	@Override
	public final Response intercept(Interceptor.Chain chain) throws IOException {
		Request request = chain.request();
		Response response = chain.proceed(request);
		// The count belongs to this request alone. With maxRetries 3, a request is tried at most 4
		// times, and a status of 200 stops the loop early.
		int retryCount = 0;
		// 非200响应时重试，最多 maxRetries 次
		while (!isSuccessful(response) && retryCount < maxRetries) {
			retryCount++;
			// The refused answer is closed first, so that its connection goes back to the pool.
			response.close();
			response = chain.proceed(request);
			if (isSuccessful(response)) break;
		}
		return response;
	}

	private static boolean isSuccessful(Response response) {
		return response.code() == 200;
	}
}
