/*
 * Handles the server reply to the init request sent by FusionFlowHelper.initSDK. A nonzero code or
 * an unknown versionStatus reports failure to BI, shows a tip and calls onInitFailed with error
 * 11002. versionStatus 1 shows an update prompt, using the channel adapter's own dialog if it asks
 * for one and the built-in dialog otherwise, and calls neither listener method. versionStatus 0
 * stores creative, channel name and review flag in UsLocalSaveHelper, reports success to BI and
 * passes channelName and creative to onInitSuccess as JSON.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;

import com.welbelix.fusionsdk.baseadapter.AdapterFactory;
import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.define.FusionErrType;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.resource.core.LocalizedStrings;
import com.welbelix.fusionsdk.util.BiDataReporter;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.HashMap;
import java.util.Map;

final class InitRequestCallback implements IFusionRequestCallback {

	private final Activity activity;

	private final FusionSDKListener listener;

	InitRequestCallback(Activity activity, FusionSDKListener initSDKListener) {
		this.activity = activity;
		listener = initSDKListener;
	}

	@Override
	public final void onFusionSDKRequestCallback(final int code, final String response, Map data) {
		if(code == 0) {
			int versionStatus = 0;
			// A missing versionStatus defaults to 0, meaning no update, so the success path runs.
			if(data.get("versionStatus") != null) {
				versionStatus= (Integer)data.get("versionStatus");
			}
			/*
			 * versionStatus值为1表示有版本更新，0表示没有更新
			 */
			if(versionStatus == 1) {
				// If the adapter's own dialog throws, the catch below falls back to the built-in
				// dialog.
				IAdapter adapter = AdapterFactory.getAdapter();
				try {
					if(adapter != null) {
						if (adapter.isUseAdapterUpdataDialog()) {
							adapter.showUpdataDialog(activity, MkUtil.getJsonObject4Map(data));
							// Returning here skips the built-in dialog; the init listener is not
							// called on the update path.
							return;
						} 
					} 

					// 展示系统原生UpdateDialog
					FusionFlowHelper.showUpdateDialog(activity, data);
				
				} 
				catch(Exception e) {
					MkLog.e(e.getMessage(), e);
					FusionFlowHelper.showUpdateDialog(activity, data);
				}
			} 
			else if(versionStatus == 0) {
				String creative = (String)data.get("creative");
				String channel = (String)data.get("channelName");
				int isReview = 0;
				// isReview also defaults to 0 when absent.
				if(data.get("isReview") != null) {
					isReview= (Integer)data.get("isReview");
				}


				UsLocalSaveHelper.getInstance().setBiCreative(creative);
				UsLocalSaveHelper.getInstance().setChannelName(channel);
				UsLocalSaveHelper.getInstance().setReview(isReview);

				Map resultMap = new HashMap();
				resultMap.put("channelName", channel);
				resultMap.put("creative", creative);

				BiDataReporter.getInstance().reportSdkInit(activity, true);

				// Only the channel name and creative reach the listener; the review flag is kept
				// only in local storage.
				listener.onInitSuccess(MkUtil.getJsonStr4Map(resultMap));
			} else {
				// Reached when code was 0 but versionStatus is neither 0 nor 1, and handled the
				// same way as a failed request.
				MkLog.i("fusioninit failed, code=" + code + ", msg=" + response);
	
				BiDataReporter.getInstance().reportSdkInit(activity, false);

				MkUtil.showTip(activity, LocalizedStrings.translate("fs_init_filed") + " " + response);
				listener.onInitFailed(FusionErrType.FUSION_SERVER, 11002, response);
			}

		} else {
			MkLog.i("fusioninit failed, code=" + code + ", msg=" + response);

			BiDataReporter.getInstance().reportSdkInit(activity, false);

			MkUtil.showTip(activity, LocalizedStrings.translate("fs_init_filed") + " " + response);
			listener.onInitFailed(FusionErrType.FUSION_SERVER, 11002, response);
		}
	}

}
