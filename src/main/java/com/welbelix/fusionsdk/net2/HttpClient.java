/*
 * Sends form POSTs and GETs asynchronously through one shared OkHttpClient and reports every
 * outcome to an MkRequestCallback through notifyCallback. The client is built on first use with
 * 10-second connect and read timeouts and RetryInterceptor, then reused for all requests. An error
 * while building or enqueuing a request is reported at once as a failure, while network results
 * arrive later through PostCallback or GetCallback.
 */
package com.welbelix.fusionsdk.net2;

import com.welbelix.fusionsdk.inf.MkRequestCallback;
import com.welbelix.fusionsdk.util.MkLog;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class HttpClient
{
	private static HttpClient instance;
	/**
	 * Static and created once in buildClient, so connectionTime and readTime are read only at that
	 * first build.
	 */
	private static OkHttpClient client;

	public static HttpClient getInstance() {
		if (null == instance) {
			instance = new HttpClient();
		}
		return instance;
	}

	private HttpClient() {
	}

	private int connectionTime = 10000;
	private int readTime = 10000;

	private OkHttpClient buildClient() {
		if (client == null) {
			client = new OkHttpClient.Builder()
					.connectTimeout(connectionTime, TimeUnit.MILLISECONDS)
					.readTimeout(readTime, TimeUnit.MILLISECONDS)
					.addInterceptor(new RetryInterceptor())
					.build();
		}
		return client;
	}

	/***
	 * 使用 OkHTTP 发送POST请求
	 * @param url
	 * @param requestCallback
	 * @param formBody
	 */
	public final void postForm(String url, int what, String formBody, MkRequestCallback requestCallback) {
		try {
			//表单类型
			MediaType form = MediaType.parse("application/x-www-form-urlencoded");
			Request request = new Request.Builder()
					.url(url)
					.post(RequestBody.create(form, formBody))
					.build();
			// enqueue returns at once; the outcome reaches requestCallback later on an OkHttp
			// worker thread, not on the caller's thread.
			buildClient().newCall(request).enqueue(new PostCallback(this, what, requestCallback));
		} catch (Exception e) {
			MkLog.e("request net error, " + e.getMessage(), e);
			notifyCallback(what, false, e.getMessage(), requestCallback);
		}

	}

	/***
	 * 使用 OkHTTP 发送get请求
	 * @param url
	 * @param requestCallback
	 */
	public final void get(String url, int what, MkRequestCallback requestCallback) {
		try {
			Request request = new Request.Builder().url(url).get().build();
			buildClient().newCall(request).enqueue(new GetCallback(this, what, requestCallback));
		} catch (Exception e) {
			MkLog.e("request net error, " + e.getMessage(), e);
			notifyCallback(what, false, e.getMessage(), requestCallback);
		}
	}

	/**
	 * Shared by both OkHttp callbacks and by RequestSender; with a null callback the result is
	 * dropped.
	 */
	static void notifyCallback(int what, boolean isSuccess, String info, MkRequestCallback requestCallback) {
		if (requestCallback != null)
			requestCallback.onRequestCallback(what, isSuccess, info);
	}
}
