/*
 * Formats a double to two decimals using the default locale's separator.
 */
package com.welbelix.fusionsdk.util;

/**
 * 数字格式化工具
 */
public final class NumberFormatUtil {
	/**
	 * 将double型数字格式化为"%.2f"形式字符串
	 */
	public static String format(final double value){
		return String.format("%.2f", value);
	}
}
