/*
 * Holds the English text for SDK messages in a static map keyed by resource name, filled once when
 * the class loads. getString reads that map and never returns null. LocalizedStrings falls back to
 * this table when the stored language code matches none of the other codes it checks.
 */
package com.welbelix.fusionsdk.resource.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class EnglishStrings {

	/**
	 * Raw map whose values are all String literals, which lets getString cast a hit to String.
	 */
	private static Map strings = new HashMap();
	static
	{
		// sdk 初始化相关
		strings.put("fs_init_success", "init success");
		// Lookups must use this exact key text, spelling included, or they get the empty string.
		strings.put("fs_init_filed", "init fail");
		strings.put("fs_api_init_tip", "Initialization request is in progress, please wait....");
		strings.put("fs_api_login_tip", "Login verification is in progress, please wait....");
		strings.put("fs_api_pay_tip", "Payment request is in progress, please wait....");
		strings.put("fs_api_pay_notify_tip", "payment notification request is in progress, please wait....");
		strings.put("fs_msg_request_api_failed", "API request has a server error! Please contact GM to solve!");
		strings.put("fs_msg_request_net_failed", "Failed to send API request data, network connection error!");
		strings.put("fs_msg_net_connect_failed", "Network connection failed");
		strings.put("fs_msg_check_net", "Please check the network and try again");
		strings.put("fs_msg_agree", "Ok");
		strings.put("fs_msg_cancel", "Cancel");
		strings.put("launch_permission_storage", "In order to give you a better experience, you need to get read and write storage permissions.");
		// 支付
		strings.put("fs_msg_payment_failed", "Initialization of the payment component failed, please contact GM to resolve");
		
		// 游戏更新
		strings.put("game_update_err_msg","Illegal update link, please contact GM to solve");
		strings.put("game_update_downbtn_txt","Download");
		// The leading space is part of the stored value.
		strings.put("game_update_title_txt"," There is a new version");
		strings.put("game_update_version_txt","Version:v");
		strings.put("game_update_size_txt","Size:");
	}
    
	public static String getString(String key)
	{
		// A missing key gives null from the map, and TextUtils.isEmpty(null) is true, so
		// getString("no_such_key") returns "" rather than null.
		if (!TextUtils.isEmpty((CharSequence)strings.get(key))) {
			return (String)strings.get(key);
		}
		return "";
	}
}
