package com.welbelix.fusionsdk.resource.core;

import android.text.TextUtils;

import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.resource.utils.ResourceStringZH4CN;

/**
 * Picks the string table for the stored language code and returns the text for a key, with English
 * as the default.
 */
public final class LocalizedStrings {
	
	private static String currentLanguage = "";

	public static String translate(String key)
	{
		// Read once and cached; while the stored language stays empty it is read again on each
		// call.
		if (TextUtils.isEmpty(currentLanguage)) {
			currentLanguage = UsLocalSaveHelper.getInstance().getCurrentLanguage();
		}
		
		// An empty key returns "" before any table is consulted.
		if (TextUtils.isEmpty(key)) {
			return "";
		}
		// 判断语言种类
		if (currentLanguage.equals("CN"))
			return ResourceStringZH4CN.getString(key);
		
		// TW, HK and MO all share the Traditional Chinese table.
		if (currentLanguage.equals("TW"))
		{
			return TraditionalChineseStrings.getString(key);
		}
		
		if (currentLanguage.equals("HK"))
		{
			return TraditionalChineseStrings.getString(key);
		}
		
		if (currentLanguage.equals("MO"))
			return TraditionalChineseStrings.getString(key);
		
		if (currentLanguage.equals("KR")) {
			return KoreanStrings.getString(key);
		}
		
		if (currentLanguage.equals("TH"))
			return ThaiStrings.getString(key);
		
		if (currentLanguage.equals("VN")) {
			return VietnameseStrings.getString(key);
		}
		
		// Any code not matched above, for example "JP", gets the English text.
		return EnglishStrings.getString(key);
	}
}
