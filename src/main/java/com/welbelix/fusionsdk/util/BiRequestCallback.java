/*
 * Receives the outcome of one BI request made by BiDataReporter.sendBi, then shows and logs it.
 * Code 0 counts as success, and MkUtil's tip dialog shows the submitted payload. Any other code
 * shows the code and message instead.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;

import com.welbelix.fusionsdk.inf.IFusionRequestCallback;

import java.util.Map;

final class BiRequestCallback implements IFusionRequestCallback {

	BiRequestCallback(BiDataReporter reporter, Activity activity, String metric, String data) {
		this.reporter = reporter;
		this.activity = activity;
		this.metric = metric;
		this.data = data;
	}

	@Override
	public void onFusionSDKRequestCallback(final int code, final String msg, final Map params) {
		if(code == 0){
			MkUtil.showSubmitDataTipDialog(activity, "Bi", metric, data, true);
			MkLog.d("调用BI数据转接接口, isSuccess=" + true + ", metric=" + metric + ", code=" + code + ", msg=" + msg);
		}else{
			MkUtil.showSubmitDataTipDialog(activity, "Bi", metric, "code:" + code + ", msg：" + msg, false);
			MkLog.d("调用BI数据转接接口, isSuccess=" + false + ", metric=" + metric + ", code=" + code + ", msg=" + msg);
		}
	}

	final BiDataReporter reporter;
	final Activity activity;
	final String metric;
	final String data;
}
