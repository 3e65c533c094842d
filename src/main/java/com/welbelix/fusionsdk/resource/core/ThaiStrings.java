/*
 * Thai texts, looked up by key through getString. The map is filled once, when the class is
 * loaded, and is never changed afterwards.
 */
package com.welbelix.fusionsdk.resource.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Thai key-to-text table using the same keys as EnglishStrings. A key missing here yields "",
 * not the English text.
 */
public final class ThaiStrings {

	/**
	 * A raw Map, so getString casts the stored values back to String.
	 */
	private static Map strings = new HashMap();
	static
	{
		strings.put("fs_init_success", "เริ่มต้นสำเร็จ");
		strings.put("fs_init_filed", "เริ่มต้นล้มเหลว");
		strings.put("fs_api_init_tip", "กำลังส่งคำขอเริ่มต้น โปรดรอสักครู่....");
		strings.put("fs_api_login_tip", "กำลังตรวจสอบการเข้าสู่ระบบ โปรดรอสักครู่....");
		strings.put("fs_api_pay_tip", "กำลังส่งคำขอชำระเงิน โปรดรอสักครู่....");
		strings.put("fs_api_pay_notify_tip", "กำลังส่งคำขอแจ้งการชำระเงิน โปรดรอสักครู่....");
		strings.put("fs_msg_request_api_failed", "คำขอ API เกิดข้อผิดพลาดที่เซิร์ฟเวอร์! โปรดติดต่อ GM เพื่อแก้ไข!");
		strings.put("fs_msg_request_net_failed", "ส่งข้อมูลคำขอ API ไม่สำเร็จ การเชื่อมต่อเครือข่ายผิดพลาด!");
		strings.put("fs_msg_net_connect_failed", "การเชื่อมต่อเครือข่ายล้มเหลว");
		strings.put("fs_msg_check_net", "โปรดตรวจสอบเครือข่ายแล้วลองอีกครั้ง");
		strings.put("fs_msg_agree", "ตกลง");
		strings.put("fs_msg_cancel", "ยกเลิก");
		strings.put("launch_permission_storage", "เพื่อประสบการณ์ที่ดียิ่งขึ้น จำเป็นต้องได้รับสิทธิ์อ่านและเขียนพื้นที่จัดเก็บข้อมูล");

		strings.put("fs_msg_payment_failed", "การเริ่มต้นระบบชำระเงินล้มเหลว โปรดติดต่อ GM เพื่อแก้ไข");

		strings.put("game_update_err_msg", "ลิงก์อัปเดตไม่ถูกต้อง โปรดติดต่อ GM เพื่อแก้ไข");
		strings.put("game_update_downbtn_txt", "ดาวน์โหลด");
		// The leading space is part of the stored text and is kept as it is.
		strings.put("game_update_title_txt", " มีเวอร์ชันใหม่");
		strings.put("game_update_version_txt", "เวอร์ชัน:v");
		strings.put("game_update_size_txt", "ขนาด:");
	}

	public static String getString(String key)
	{
		// Both a key that is absent and a null key make get return null, which TextUtils.isEmpty
		// treats as empty. Every stored value is non-empty, so a present key always returns its
		// text.
		if (!TextUtils.isEmpty((CharSequence)strings.get(key))) {
			return (String)strings.get(key);
		}
		return "";
	}
}
