/*
 * Collects device identifiers for requests and BI reports: a stable device id, the first
 * non-loopback IPv4 address and, where still allowed, the IMEI. Each method falls back to a
 * generated or empty value instead of returning null.
 */
package com.welbelix.fusionsdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welbelix.fusionsdk.constant.MkConstant;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Device figures sent with requests and BI reports.
 */
public class UsStatUtil {
	/**
	 * Key in the MkConstant.SHARED_PREFS preferences for the generated device id.
	 */
	private static final String DEVICE_ID = "deviceId";

	/**
	 * The ANDROID_ID, or, on a device without one, a random UUID made once and kept in the
	 * preferences, so the id stays the same across starts.
	 */
	public static String getDeviceID(Activity activity) {
		String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(androidId)) {
			return androidId;
		}
		SharedPreferences prefs = activity.getSharedPreferences(MkConstant.SHARED_PREFS, Context.MODE_PRIVATE);
		// Generated only on the first call that finds no ANDROID_ID; clearing the app's data or
		// reinstalling drops it, so a new UUID follows.
		String deviceId = prefs.getString(DEVICE_ID, "");
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = UUID.randomUUID().toString();
			prefs.edit().putString(DEVICE_ID, deviceId).apply();
		}
		return deviceId;
	}

	/**
	 * The first IPv4 address of the network interfaces that is not a loopback one, "" when there
	 * is none.
	 */
	public static String getIpAddress(Activity activity) {
		try {
			// getNetworkInterfaces can return null when there are none; Collections.list then
			// throws, and the catch turns that into "". Interfaces come in the platform's order,
			// so "first" is not fixed.
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
		return "";
	}

	/**
	 * The IMEI where the system still gives it to apps (below Android 10, with READ_PHONE_STATE
	 * granted), else "".
	 */
	@SuppressWarnings("deprecation")
	public static String getPhoneIMEI(Activity activity) {
		// From Android 10 (Q) ordinary apps may no longer read the IMEI, so the version is tested
		// before the permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
				|| activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return "";
		}
		TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// The manager or the id can be null (no telephony, for instance); both give "".
		String imei = telephonyManager == null ? null : telephonyManager.getDeviceId();
		return imei == null ? "" : imei;
	}
}
