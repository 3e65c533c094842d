/*
 * Traditional Chinese texts, looked up by key through getString. The map is filled once, at class
 * load, and is not changed later.
 */
package com.welbelix.fusionsdk.resource.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Traditional Chinese (TW, HK, MO) key-to-text table using the same keys as EnglishStrings. A key missing here yields "",
 * not the English text.
 */
public final class TraditionalChineseStrings {

	/**
	 * A raw Map, so getString casts the stored values back to String.
	 */
	private static Map strings = new HashMap();
	static
	{
		strings.put("fs_init_success", "初始化成功");
		strings.put("fs_init_filed", "初始化失敗");
		strings.put("fs_api_init_tip", "正在進行初始化請求，請稍候....");
		strings.put("fs_api_login_tip", "正在進行登入驗證，請稍候....");
		strings.put("fs_api_pay_tip", "正在進行支付請求，請稍候....");
		strings.put("fs_api_pay_notify_tip", "正在進行支付通知請求，請稍候....");
		strings.put("fs_msg_request_api_failed", "API請求發生伺服器錯誤！請聯繫GM解決!");
		strings.put("fs_msg_request_net_failed", "發送API請求資料失敗, 網路連線出錯!");
		strings.put("fs_msg_net_connect_failed", "網路連線失敗");
		strings.put("fs_msg_check_net", "請檢查網路後重試");
		strings.put("fs_msg_agree", "確定");
		strings.put("fs_msg_cancel", "取消");
		strings.put("launch_permission_storage", "為了給您更好的體驗，需要取得讀寫儲存權限");

		strings.put("fs_msg_payment_failed", "初始化支付組件失敗，請聯繫GM解決");

		strings.put("game_update_err_msg", "非法的更新連結，請聯繫GM解決");
		strings.put("game_update_downbtn_txt", "馬上下載");
		// The leading space is part of the stored text and is kept as it is.
		strings.put("game_update_title_txt", " 有新的版本啦！");
		strings.put("game_update_version_txt", "版本：v");
		strings.put("game_update_size_txt", "大小：");
	}

	public static String getString(String key)
	{
		// A missing or null key gives a null lookup, which counts as empty and returns "". The map
		// holds no empty values, so each listed key returns its text.
		if (!TextUtils.isEmpty((CharSequence)strings.get(key))) {
			return (String)strings.get(key);
		}
		return "";
	}
}
