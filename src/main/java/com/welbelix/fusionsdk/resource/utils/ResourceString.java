/*
 * Returns a UI string for a key in the current language by choosing one per-language lookup table
 * from a two-letter region code. The code is read from UsLocalSaveHelper and cached in a static
 * field.
 */
package com.welbelix.fusionsdk.resource.utils;

import android.text.TextUtils;

import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.resource.core.EnglishStrings;
import com.welbelix.fusionsdk.resource.core.KoreanStrings;
import com.welbelix.fusionsdk.resource.core.ThaiStrings;
import com.welbelix.fusionsdk.resource.core.TraditionalChineseStrings;
import com.welbelix.fusionsdk.resource.core.VietnameseStrings;

public class ResourceString {

    private static final String LANGUAGE_KO_KR = "KR";
    private static final String LANGUAGE_ZH_CN = "CN";
    private static final String LANGUAGE_ZH_TW = "TW";
    private static final String LANGUAGE_ZH_HK = "HK";
    private static final String LANGUAGE_ZH_MO = "MO";
    private static final String LANGUAGE_TH_TH = "TH";
    private static final String LANGUAGE_VI_VN = "VN";

    /**
     * An empty value means not yet loaded. It is re-read on each call until it is non-empty, then
     * kept for the life of the process, so a later language change is not picked up here.
     */
    private static String CURRENT_LANGUAGE = "";


    public static String getString(String s) {

        if(TextUtils.isEmpty(CURRENT_LANGUAGE)){
            CURRENT_LANGUAGE = UsLocalSaveHelper.getInstance().getCurrentLanguage();
        }

        String retString = "";
        // The language is loaded before this check, so even an empty key triggers the load.
        if(TextUtils.isEmpty(s)){
            return retString;
        }

        // CN maps to ResourceStringZH4CN, while TW, HK and MO share TraditionalChineseStrings; any
        // other code, including one that is still empty, falls through to English. For example,
        // "MO" returns the traditional Chinese text.
        if (CURRENT_LANGUAGE.equals(LANGUAGE_ZH_CN)){

            return ResourceStringZH4CN.getString(s);

        } else if (CURRENT_LANGUAGE.equals(LANGUAGE_ZH_TW)){

            return TraditionalChineseStrings.getString(s);

        } else if (CURRENT_LANGUAGE.equals(LANGUAGE_ZH_HK)) {
            return TraditionalChineseStrings.getString(s);

        } else if (CURRENT_LANGUAGE.equals(LANGUAGE_ZH_MO)) {
            return TraditionalChineseStrings.getString(s);
        } else if (CURRENT_LANGUAGE.equals(LANGUAGE_KO_KR)) {
            //韩语
            return KoreanStrings.getString(s);
        } else if (CURRENT_LANGUAGE.equals(LANGUAGE_TH_TH)) {
            //泰语
            return ThaiStrings.getString(s);
        } else if (CURRENT_LANGUAGE.equals(LANGUAGE_VI_VN)) {
            //越南语
            return VietnameseStrings.getString(s);

        } else{
            //默认英文

            return EnglishStrings.getString(s);
        }
    }

}
