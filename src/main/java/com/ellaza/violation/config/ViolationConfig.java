/*
 * Static settings for the violation query: the signing key, the platform name sent as the
 * "platform" parameter, and request URLs built from UrlConfig.API_HOST.
 */
package com.ellaza.violation.config;

import com.ellaza.android.util.UrlConfig;

/**
 * 违章查询module的配置信息
 * 
 */
public class ViolationConfig {
	/**
	 * 签名用的密钥
	 */
	public static final String signKey = "YOUR_SIGN_KEY";
	/**
	 * 查询平台
	 */
	public static String platform = "sample_platform";
	/**
	 * 查询url根目录
	 */
	public static String baseUrl = UrlConfig.API_HOST + "/voq_navinfo/peccancy/";
	/**
	 * 查询违章url
	 */
	public static String queryUrl = baseUrl + "query?";
	/**
	 * 车牌登记url
	 */
	public static String loginUrl = UrlConfig.API_HOST + "/wzcx/services/Login?";
	
	/**
	 * 平台名称
	 * @param platform 查询平台
	 */
	public static void setPlatform(String platform) {
		// Every later requestViolations call reads this value.
		ViolationConfig.platform = platform;
	}
	
}
