/*
 * Provides string checks: isNull treats null or an empty toString as empty, and splitSpecialString
 * keeps only ASCII letters and digits, e.g. "a-b 1" gives "ab1" and blank input gives "".
 */
package cn.com.mirarex.android.navidog.ad.util;

import android.text.TextUtils;

public class StringUtil {

	/**
	 * 判断对象是否为null或其字符串形式为空
	 */
	public static boolean isNull(Object inputStr) {
		return inputStr == null ? true : TextUtils.isEmpty(inputStr.toString());
	}

	public static String splitSpecialString(String inputString) {
		if (inputString == null || inputString.trim().equals(""))
			return "";
		return inputString.replaceAll("[^a-zA-Z0-9]", "");
	}
}
