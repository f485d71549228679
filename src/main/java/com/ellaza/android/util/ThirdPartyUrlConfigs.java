/*
 * Holds app-wide server and web page URLs as public mutable static strings, which a static
 * initializer fills once when the class first loads. Several fields are prefixes or aliases of
 * others, so the initializer assigns the base values before the fields built from them. Some URLs
 * are templates with ${name} placeholders that nothing here replaces, so callers must substitute
 * them before use.
 */
package com.ellaza.android.util;

import com.ellaza.android.AppConstants;

/**
 * 第三方、服务器 url 配置类。
 */
public class ThirdPartyUrlConfigs {

	public static String defaultUrl = "";

	public static String SERVICE_HEADER;

	public static String shopUrl;

	public static String lifeUrl;

	public static String authorityUrl;
	
	public static String partnerUrl;
	public static String frontPagesUrl;

	public static String MILEAGE_INTEGRAL_BASE_URL;

	public static String integralWebUrl;

	public static String apkDownloadUrl;
	
	public static String privacyUrl;

	public static String serviceTermsUrl;
	
	public static String privatePolicyUrl;

	/** 首次启动的用户条款 */
	public static String PROVISION_URL;
	/** 版本更新后的隐私政策 */
	public static String PRIVATE_POLICY;
	public static String SERVICE_TERM;
	/** 消息盒子 */
	public static String MESSAGE_URL;
	/** 商城 */
	public static String TM_STORE_URL;
	/** 赚吧 */
	public static String TAKE_CASHVIEW_URL;
	/** 里程积分兑换商城 */
	public static String MILEAGE_INTEGRAL_EXCHANGE_STORE;
	/** 公交应用下载 */
	public static String CAIHONG_BUS_DOWN_URL;
	/** 授权服务器地址 */
	public static String NSERVER_LICENSE_URL;

	static {
		shopUrl = "http://shop.example";

		// Only useProduct is filled at class load, from AppConstants.trinityAppId; the channel,
		// version and city placeholders stay literal.
		lifeUrl = "http://life.navi.example/w/3in1/list.html?channel=${channelName}" +
				"&version=${versionCode}" + 
				"&city=${cityName}&useProduct=" + AppConstants.trinityAppId;

		authorityUrl = "http://ds.navi.example/datastore/rest/services/authority/getAuthority";
		partnerUrl = "http://m.partner.example/index.html";
		
		SERVICE_HEADER = "http://w.navi.example/navbar";
		
		// Built from SERVICE_HEADER, which is why that field is assigned first; only pcode is
		// filled in, and the other twelve ${} placeholders are left for the caller.
		frontPagesUrl = SERVICE_HEADER + "/frontpages/?" +
				"channel=${channelName}" +
				"&city=${cityNameService}" +
				"&guid=${guid}" +
				"&imei=${imei}" +
				"&imsi=${imsi}" +
				"&longitude_latitude=${longitude}" +
				"&mac=${mac}" +
				"&pcode="+AppConstants.trinityAppId +
				"&user_account=${user_account}" + 
				"&user_id=${user_id}"+
				"&user_token=${user_token}" + 
				"&ver=${ver}" + 
				"&ver_name=${ver_name}";

		MILEAGE_INTEGRAL_BASE_URL = "http://w.navi.example/";
		// MILEAGE_INTEGRAL_BASE_URL already ends in a slash, so the appended path starts without
		// one.
		integralWebUrl = MILEAGE_INTEGRAL_BASE_URL + "integralWeb/rest/services/autologinNewAccount?";
		
		apkDownloadUrl = "http://bus.example/apk/bus-app.apk";
		
		privacyUrl = "http://uc.navi.example/privacy/public/index.html";

		serviceTermsUrl ="http://uc.navi.example/privacy/app_ServiceTerms/index.html";
		
		privatePolicyUrl ="http://uc.navi.example/privacy/app_PrivatePolicy/index.html";

		// These aliases copy the current string references, so reassigning a source field later
		// does not change them.
		PROVISION_URL = privacyUrl;
		PRIVATE_POLICY = privatePolicyUrl;
		SERVICE_TERM = serviceTermsUrl;
		MESSAGE_URL = SERVICE_HEADER + "/message/";
		TM_STORE_URL = shopUrl;
		TAKE_CASHVIEW_URL = MILEAGE_INTEGRAL_BASE_URL + "integralWeb/cash/";
		MILEAGE_INTEGRAL_EXCHANGE_STORE = MILEAGE_INTEGRAL_BASE_URL + "integralWeb/store/";
		CAIHONG_BUS_DOWN_URL = apkDownloadUrl;
		NSERVER_LICENSE_URL = "http://ds.navi.example/license/";
	}
}
