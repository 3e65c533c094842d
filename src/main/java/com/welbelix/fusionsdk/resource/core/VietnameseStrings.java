/*
 * Holds the SDK's Vietnamese texts for init, login and payment progress tips, network errors,
 * dialog buttons, the storage permission reason and the update dialog, in a static map filled once
 * when the class loads; getString is its only reader.
 */
package com.welbelix.fusionsdk.resource.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Vietnamese key-to-text table using the same keys as EnglishStrings. A key missing here yields "",
 * not the English text.
 */
public final class VietnameseStrings {

	/**
	 * Raw Map with String keys and values; only the static block below writes it, so after class
	 * loading it is read-only in practice.
	 */
	private static Map strings = new HashMap();
	static
	{
		strings.put("fs_init_success", "Khởi tạo thành công");
		strings.put("fs_init_filed", "Khởi tạo thất bại");
		strings.put("fs_api_init_tip", "Đang gửi yêu cầu khởi tạo, vui lòng chờ....");
		strings.put("fs_api_login_tip", "Đang xác minh đăng nhập, vui lòng chờ....");
		strings.put("fs_api_pay_tip", "Đang gửi yêu cầu thanh toán, vui lòng chờ....");
		strings.put("fs_api_pay_notify_tip", "Đang gửi yêu cầu thông báo thanh toán, vui lòng chờ....");
		strings.put("fs_msg_request_api_failed", "Yêu cầu API gặp lỗi máy chủ! Vui lòng liên hệ GM để giải quyết!");
		strings.put("fs_msg_request_net_failed", "Gửi dữ liệu yêu cầu API thất bại, lỗi kết nối mạng!");
		strings.put("fs_msg_net_connect_failed", "Kết nối mạng thất bại");
		strings.put("fs_msg_check_net", "Vui lòng kiểm tra mạng và thử lại");
		strings.put("fs_msg_agree", "Xác nhận");
		strings.put("fs_msg_cancel", "Hủy");
		strings.put("launch_permission_storage", "Để mang lại trải nghiệm tốt hơn, cần cấp quyền đọc và ghi bộ nhớ.");

		strings.put("fs_msg_payment_failed", "Khởi tạo thành phần thanh toán thất bại, vui lòng liên hệ GM để giải quyết");

		strings.put("game_update_err_msg", "Liên kết cập nhật không hợp lệ, vui lòng liên hệ GM để giải quyết");
		strings.put("game_update_downbtn_txt", "Tải xuống");
		strings.put("game_update_title_txt", " Đã có phiên bản mới");
		strings.put("game_update_version_txt", "Phiên bản:v");
		strings.put("game_update_size_txt", "Dung lượng:");
	}

	public static String getString(String key)
	{
		// A missing key, a null key and an empty stored value all give null or "" here, so all
		// three come back as ""; the map is looked up twice.
		if (!TextUtils.isEmpty((CharSequence)strings.get(key))) {
			return (String)strings.get(key);
		}
		return "";
	}
}
