/*
 * Holds the platform and SDK name strings, and tells whether a name is one of the two Tencent
 * platforms by exact, case-sensitive match.
 */
package com.welbelix.fusionsdk.define;

public class FusionPlatform {
	// 平台
	public static String Platform_QQ = "qq";
	public static String Platform_WX = "weixin";
	public static String Platform_MIKE = "mike";

	// sdk类型
	public static String SDK_MIKE = Platform_MIKE;
	public static String SDK_YSDK = "ysdk";
	public static String SDK_MSDK = "msdk";

	/**
	 * 根据值判断是否是腾讯平台
	 * @param platformName
	 * @return
	 */
	public static boolean isTencentPlatform(String platformName){
		// Calls equals on the constants, so a null name gives false.
		return Platform_QQ.equals(platformName) || Platform_WX.equals(platformName);
	}
}
