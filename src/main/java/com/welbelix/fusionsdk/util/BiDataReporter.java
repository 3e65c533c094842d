/*
 * Sends BI statistics through FusionApi: a repeating role-info report, channel callback results,
 * SDK init status, phone auth results and any named metric. All metrics pass through reportMetric.
 * It sends most of them straight away through sendBi. CDN load errors are instead collected and
 * run through TracerouteWithPing, and reportTraceroute builds their final payload. Each request's
 * outcome goes to BiRequestCallback. The timer fields are static, so the process has one periodic
 * report schedule however the class is reached.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.text.TextUtils;

import com.welbelix.fusionsdk.net2.FusionApi;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.tracerouping.TracerouteWithPing;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public final class BiDataReporter {
	/**
	 * Created lazily on the first getInstance call. The static report helpers reach the instance
	 * through it.
	 */
	private static BiDataReporter instance;
	/**
	 * Set when a traceroute is launched. While it is true, further CDN error addresses are only
	 * queued for ping on the trace already running.
	 */
	private boolean tracerouteRunning = false;

	public static BiDataReporter getInstance() {
		if (instance == null)
			instance = new BiDataReporter();
		return instance;
	}
	/**
	 * Sends the role info once right away, then schedules RoleInfoReportTask to repeat it. With
	 * 180000 ms as both delay and period, the first timed run comes 3 minutes after this call and
	 * then every 3 minutes. Calling again cancels the earlier timer first, so the old schedule
	 * stops.
	 */
	public final void startPeriodicReport(Activity activity) {
		try {
			reportRoleInfo(activity);
			try {
				cancelTimer();
				timer = new Timer();
				timerTask = new RoleInfoReportTask(this, activity);
				timer.schedule(timerTask, reportIntervalMs, reportIntervalMs);
			} catch (Exception e) {
				MkLog.e(e.getMessage(), e);
			}
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}
	/**
	 * A cancelled Timer cannot be scheduled again. The field is therefore cleared, and
	 * startPeriodicReport builds a fresh one.
	 */
	private static void cancelTimer() {
		try {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}
	public static void stopTimer() {
		cancelTimer();
	}

	/**
	 * Reads the last saved role info from UsLocalSaveHelper and passes it to FusionApi.reportBi.
	 * RoleInfoReportCallback receives the outcome.
	 */
	final void reportRoleInfo(Activity activity) {
		GameRoleInfo usGameRoleInfo = UsLocalSaveHelper.getInstance().getUsGameRoleInfo();
		FusionApi.getInstance().reportBi(activity, usGameRoleInfo, new RoleInfoReportCallback(this));
	}
	/**
	 * Puts an already serialized string in as the classfield value, next to a fixed phylum of 19,
	 * and sends it as the channelCallback metric. The inner data therefore arrives as a string,
	 * not a nested object.
	 */
	private void reportChannelCallback(Activity activity, String classfield) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("phylum", "19");
			jsonObj.put("classfield", classfield);
			reportMetric(activity, "channelCallback", jsonObj.toString());
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}
	/**
	 * For code 0 and msg "ok", the map holds code "0" and msg "ok". MkUtil.getJsonStr4Map turns it
	 * into a string, which becomes the classfield of a channelCallback report.
	 */
	public static void reportResult(Activity activity, int code, String msg) {
		Map<String, String> params = new HashMap();
		params.put("code", String.valueOf(code));
		params.put("msg", msg);
		String json = MkUtil.getJsonStr4Map(params);
		getInstance().reportChannelCallback(activity, json);
	}
	public static void reportMessage(Activity activity, String msg) {
		Map<String, String> params = new HashMap();
		params.put("msg", msg);
		String json = MkUtil.getJsonStr4Map(params);
		getInstance().reportChannelCallback(activity, json);
	}

	public final void reportSdkInit(Activity activity, boolean isSuccess) {
		try {
			Map<String, String> params = new HashMap();
			params.put("metric", "sdkInit");
			// Success maps to actionStatus "1" and failure to "2".
			params.put("actionStatus", String.valueOf(isSuccess ? 1 : 2));
			String json = MkUtil.getJsonStr4Map(params);
			reportMetric(activity, "sdkInit", json);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}

	public final void reportPhoneAuthResult(Activity activity, String jsonData) {
		try {
			reportMetric(activity, "phoneAuthResult", jsonData);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}
	/**
	 * An empty metric or payload is logged and dropped. The loadingCDNResError metric takes the
	 * traceroute path; every other metric is sent unchanged through sendBi.
	 */
	public final void reportMetric(Activity activity, String metric, String jsonData) {
		if ((TextUtils.isEmpty(metric)) || (TextUtils.isEmpty(jsonData))) {
			MkLog.e("调用BI数据转接接口失败, metric和jsonData参数不能空:metric :" + metric + "jsonData：" + jsonData);
		} else if (metric.equals("loadingCDNResError")) {
			try {
				JSONObject jsonObj = new JSONObject(jsonData);
				String fileUrl = jsonObj.optString("fileURL");
				String inetAddress = jsonObj.optString("inetAddress");
				String type = jsonObj.optString("type");
				// Without an address there is nothing to ping, so the error is reported at once.
				// The empty address also fills the traceroutePing field.
				if (TextUtils.isEmpty(inetAddress)) {
					MkLog.e("inetAddress is empty, not for ping operation!!!");
					reportTraceroute(activity, metric, fileUrl, inetAddress, type, inetAddress);
					return;
				}
				// Recorded before the running check, so each error with an address lands in the
				// shared list even when it only joins a running trace.
				BiTrackingUtil.tracerouteErrors.add(new String[]{fileUrl, inetAddress, type});
				// 已在路由追踪中时只追加待ping地址
				if (tracerouteRunning) {
					TracerouteWithPing.getInstance().addPingInfo(inetAddress, 40);
					return;
				}
				// Set before the trace starts, so calls that arrive meanwhile take the branch
				// above instead of starting a second trace.
				tracerouteRunning = true;
				TracerouteWithPing.getInstance().addPingInfo(inetAddress, 40);
				TracerouteWithPing.getInstance().setOnTracerouteListener(new TracerouteReportListener(this, activity, metric));
				TracerouteWithPing.getInstance().executeTraceroute(activity);
				return;
			} catch (Exception e) {
				// A malformed payload ends up here: the error is logged and nothing is sent.
				MkLog.e(e.getMessage(), e);
			}
		} else {
			sendBi(activity, metric, jsonData);
		}
	}
	/**
	 * Interval of the periodic role report: 180000 ms is 3 minutes.
	 */
	private static int reportIntervalMs = 180000;
	/**
	 * Static, so the whole process shares the running timer, and stopTimer can reach it without an
	 * instance.
	 */
	private static Timer timer;
	private static TimerTask timerTask;
	/**
	 * Builds the final CDN error payload from the given fields plus the device DNS servers from
	 * SystemInfoUtils. It then logs the payload and sends it under the given metric.
	 */
	final void reportTraceroute(Activity activity, String metric, String fileUrl, String inetAddress, String type, String traceroutePing) {
		try {
			JSONObject jsonData = new JSONObject();
			jsonData.put("fileURL", fileUrl);
			jsonData.put("inetAddress", inetAddress);
			jsonData.put("type", type);
			jsonData.put("dns", SystemInfoUtils.getDnsServers(activity));
			jsonData.put("traceroutePing", traceroutePing);
			MkLog.d("TracerouteWithPing " + jsonData.toString());
			sendBi(activity, metric, jsonData.toString());
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}
	/**
	 * The metric and payload are also handed to BiRequestCallback, so it can show what was
	 * submitted once the request completes.
	 */
	private void sendBi(Activity activity, String metric, String jsonData) {
		FusionApi.getInstance().reportStat(activity, metric, jsonData, new BiRequestCallback(this, activity, metric, jsonData));
	}
}
