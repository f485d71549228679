package com.ellaza.android.ingest.ntp.util;

/**
 * 字符串帮助类
 */
public class StringUtil {
	/**
	 * 判断字符串是否合法。<br/>
	 * 函数定义：<br/>
	 * public static boolean isValid(String str)
	 * @param str 要判断的字符串
	 * @return 若参数合法，返回true，否则返回false
	 */
	public static boolean isValid(String str){
		boolean flag=false;
		// Whitespace-only strings are invalid, just like null and empty ones.
		if(str!=null&&str.trim().length()>0)
			flag=true;
		return flag;
		}

}
