/*
 * Handles the server reply to a role data report sent by FusionFlowHelper and shows the result in
 * a tip dialog labelled Fusion, with the role's data type as the metric. Code 0 counts as success
 * and shows the submitted JSON. Any other code shows the server's code and message and marks the
 * dialog as failed.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.Map;

final class SubmitDataCallback implements IFusionRequestCallback {

	final GameRoleInfo roleInfo;

	final Activity activity;

	SubmitDataCallback(GameRoleInfo gameRoleInfo, Activity activity) {
		this.roleInfo = gameRoleInfo;
		this.activity = activity;
	}

	@Override
    public final void onFusionSDKRequestCallback(final int code, final String msg, Map data) {
		// The metric appears in both the log line and the dialog.
		String metric = roleInfo.getDataTypeStr();
		if(code == 0) {
            MkLog.d("调用聚合数据报送接口, isSuccess="
					+ true
					+", metric="
					+ metric
					+", code=" +code
					+", msg=" + msg);
			MkUtil.showSubmitDataTipDialog(activity,
                    "Fusion",
					metric,
					MkUtil.getSubmitDataTipContent(roleInfo.getJsonData()),
					true);
		} else {
			MkLog.d("调用聚合数据报送接口, isSuccess="
					+
                            false
					+", metric="
					+ metric
					+", code=" +code
					+", msg=" + msg);
			// Instead of the submitted data, the dialog shows the server reply; for example, code
			// 500 with msg "error" gives "code:500, msg：error".
			MkUtil.showSubmitDataTipDialog(activity,
                    "Fusion",
					metric,
                    "code:" + code + ", msg：" + msg,
					false);
		}
	}

}
