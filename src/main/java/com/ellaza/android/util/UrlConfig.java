package com.ellaza.android.util;

import com.ellaza.android.AppConstants;

/**
 * <p>url配置类</p>
 */

public class UrlConfig {
	/** 微信获取access_token的url */
	public static final String WEIXIN_ACCESS_TOKEN_URL ="https://api.weixin.qq.com/sns/oauth2/access_token";
	/** Web服务基础地址 */
	public static final String WEB_BASE_URL="http://w.navi.example/";
	/** 积分商城--获取账户当前积分 */
	public static final String ACCOUNT_INTEGRAL_GET_URL = WEB_BASE_URL + "integralWeb/rest/services/getNewAccountIntegral?";
	/** 积分商城--添加积分 */
	public static final String ACCOUNT_INTEGRAL_ADD_URL = WEB_BASE_URL + "integralWeb/rest/services/addNewAccountIntegral?";
	/** 短链 */
	public static final String SHORT_URL_BASE = WEB_BASE_URL + "surl/";
	/**
	 * The long URL is appended right after "url=". This is built from SHORT_URL_BASE and therefore
	 * from WEB_BASE_URL, so changing either base moves it. WEB_BASE_URL ends with '/', so the
	 * paths joined to it start without one.
	 */
	public static final String SHORT_URL_CREATE_URL = SHORT_URL_BASE + "shorturl/shorturl?url=";
	/** TSP server; the setting tsp.host points it elsewhere (tests: this machine) */
	public static final String TSP_HOST = System.getProperty("tsp.host", "http://203.0.113.10:9090");
	/** Data store server; the setting datastore.host points it elsewhere (tests: this machine) */
	public static final String DATASTORE_HOST = System.getProperty("datastore.host", "http://192.168.85.38:8099");
	/** Sign-in server; the setting account.host points it elsewhere (tests: this machine) */
	public static final String ACCOUNT_HOST = System.getProperty("account.host", "https://account.example");
	/** Sign-in server of the photo upload; the setting sso.host points it elsewhere (tests: this machine) */
	public static final String SSO_HOST = System.getProperty("sso.host", "https://sso.example");
	/** Traffic subscription server; the setting rss.host points it elsewhere (tests: this machine) */
	public static final String RSS_HOST = System.getProperty("rss.host", "http://rss.example");
	/** Violation, find-my-car and trip statistics server; the setting api.host points it elsewhere (tests: this machine) */
	public static final String API_HOST = System.getProperty("api.host", "https://api.example");
	/** Group navigation server; the setting group.host points it elsewhere (tests: this machine) */
	public static final String GROUP_HOST = System.getProperty("group.host", "https://group.carlink.example");
	/** Send-to-car push server; the setting push.host points it elsewhere (tests: this machine) */
	public static final String PUSH_HOST = System.getProperty("push.host", "https://push.example");
	/** Short link server; the setting surl.host points it elsewhere (tests: this machine) */
	public static final String SURL_HOST = System.getProperty("surl.host", "http://surl.example");
	/** Mileage points server; the setting integral.host points it elsewhere (tests: this machine) */
	public static final String INTEGRAL_HOST = System.getProperty("integral.host", "https://integral.example");
	/** Traffic survey server; the setting open.host points it elsewhere (tests: this machine) */
	public static final String OPEN_HOST = System.getProperty("open.host", "http://open.navi.example");
	/** Violation layer server; the setting navmaps.host points it elsewhere (tests: this machine) */
	public static final String NAVMAPS_HOST = System.getProperty("navmaps.host", "http://w.navmaps.example");
	/** Ad server; the setting adlog.host points it elsewhere (tests: this machine) */
	public static final String ADLOG_HOST = System.getProperty("adlog.host", "https://ad-log.example");
	/** Download server list's server; the setting datamobile.host points it elsewhere (tests: this machine) */
	public static final String DATAMOBILE_HOST = System.getProperty("datamobile.host", "http://datamobile.example");
	/** TSP基础地址 */
	public static final String TSP_BASE_URL = TSP_HOST + "/car/tsp/";
	/** 注册接口地址 */
	public static final String TSP_REGISTER_URL = TSP_BASE_URL + "register";
	/** 上传车辆位置接口地址 */
	public static final String TSP_UPLOAD_LOCATION_URL = TSP_BASE_URL + "uploadLocation";
	/** 获取终点信息接口地址 */
	public static final String TSP_FETCH_DEST_URL = TSP_BASE_URL + "fetchDest";
	/** 查询产品信息接口地址 */
	public static final String TSP_QUERY_PRODUCT_URL = TSP_BASE_URL + "queryProduct";
	/** 创建订单接口地址 */
	public static final String TSP_CREATE_ORDER_URL = TSP_BASE_URL + "createOrder";
	/** 支付接口地址 */
	public static final String TSP_PAY_MONEY_URL = TSP_BASE_URL + "newpayMoney";
	/** 设备信息获取接口 */
	public static final String DEVICE_INFO_URL = WEB_BASE_URL + "weixin/deviceconnect/getDeviceInfo";
	/** 论坛地址 */
	public static final String BBS_URL = "http://bbs.navi.example";
	/** 网页加载 */
	public static final String LOAD_URL = WEB_BASE_URL + "load/";
	/** 获取天气预测新接口 */
	public static final String WEATHER_FORECAST_URL = "http://open.navi.example/opentsp/cms/api/weather/v2/forecastByLocation?";
	/** 三合一APP配置地址 */
	public static final String TRINITY_CONFIG_URL = "http://r.navi.example/3in1/onlineConfig/navi_trinity.txt";
	/** 三合一plist配置文件 */
	public static final String SERVERS_PLIST_URL = "http://data.navi.example/map/navigation/android/3in1/nbc06/servers.plist";
	/** WAP页面地址 */
	public static final String WAP_URL = "http://mobile.navi.example/wap";
	/** 车电信息 */
	public static final String CAR_POWER_INTRO_URL = "http://mobile.navi.example/carpower/introduce/";
	/** 导航map输入的接口 */
	public static final String NAVIGTW_GATEWAY_URL = WEB_BASE_URL + "navigtw/gateway/index";
	/** 检测应用是否存在接口 */
	public static final String APP_STORE_CHECK_URL = "http://service.navi.example/appstorewsapi/checkexistlist/";
	/** 获取城市的路况 */
	public static final String TMC_CITY_BOARD_URL = OPEN_HOST + "/opentsp/gis/api/tmc/cityboard";
	/** POI详情的Share */
	public static final String POI_SHARE_URL = "http://life.navi.example/w/poiShare/index.html";
	/** 此url为获取导航下poi搜索时相对应的按钮 */
	public static final String SEARCH_CONFIG_URL = WEB_BASE_URL + "market/config/searchConfigureDatePro";
	/** 限行功能 */
	public static final String CAR_LIMIT_URL = "http://w.navi.example/limit/search/carLimit/?tp=46_1&ch=utf-8";
	/**
	 * Has no trailing slash, unlike WEB_BASE_URL, so any path joined to it must start with '/'.
	 * User centre (favourites sync) server; the setting uc.host points it elsewhere (tests: this machine)
	 */
	public static final String UC_URL = System.getProperty("uc.host", "http://uc.navi.example");
	/** 目的地预测服务的url */
	public static final String DESTINATION_FORECAST_URL = "http://forecast.navi.example/ntd_destination/forecast/destination";
	/** 单点登录接口地址 */
	public static final String SSO_API_URL = "https://api.carlink.example/ssoapi";
	/** 目的地预测服务的url，带参数格式 */
	public static final String DESTINATION_FORECAST_FORMAT_URL = "http://forecast.navi.example/ntd_destination/forecast/destination?guid=%1$s&forecastLonLat=%2$s";
	/** 0车联网--效验token或获取车验证码地址 */
	public static final String WDSERVICE_SSO_URL = "https://service.navi.example/ssoapi";
	/** 0车联网--唯一通道 */
	public static final String SEND2CAR_URL = "https://service.carlink.example/project/3in1-send2car";
	
	/**
	 * Written out in full under the same ssoapi path as SSO_API_URL rather than built from it, so
	 * changing SSO_API_URL leaves this unchanged.
	 */
	public static final String CANCEL_SEND_CODE_URL = "https://api.carlink.example/ssoapi/user/cancelSendCode";
	/** 车后市场--连接服务器url */
	public static final String FMC_URL = "https://group.carlink.example/fmc/";
	/**
	 * Also written out in full, independent of SSO_API_URL.
	 */
	public static final String CANCEL_ACCOUNT_URL = "https://api.carlink.example/ssoapi/user/cancelAccount";   
	/** 车后市场--车辆安全信息 */
	public static final String FMC_QUERY_STATUS_URL = "https://group.carlink.example/fmc/queryStatus/";
	/** 车后市场--设置查询密码 */
	public static final String FMC_SET_QUERY_PASSWORD_URL = "https://group.carlink.example/fmc/setQueryPassword";
	/** 车后市场--发送验证码 */
	public static final String FMC_SEND_SMS_URL = "https://group.carlink.example/fmc/sendSmsCode";
	/** 导航地址 */
	public static final String NAVBAR_URL = WEB_BASE_URL + "navbar";
	/** 寻车地址 */
	public static final String FMC_FIND_CAR_URL = "https://group.carlink.example/fmc/findMyCar";
	/** 超级实况车辆--Json数据 **/
	public final static String SUPERLEVEL_RESULT_URL = WEB_BASE_URL + "superlevel/resultdata?";
	
	/** 获取路况城市列表 **/
	public final static String TMC_CITY_LIST_URL = OPEN_HOST + "/opentsp/gis/api/tmc/citylist?ak="+AppConstants.surveyKey;
	
	/**数据调取**/
	public final static String DATASTORE_DATA_LIST_URL = DATASTORE_HOST + "/datastore/rest/services/getDataList?_use_product="+AppConstants.androidTrinity;
	/**创建订单**/
	public final static String NEW_CREATE_ORDER_URL = "https://ds.navi.example/datastore/rest/services/authority/newCreateOrder?_use_product="+AppConstants.trinityAppName;
	/** 激活地址 **/
	public final static String ACTIVE_CODE_URL = "https://ds.navi.example/datastore/rest/services/authority/activeCodeService"
	+ "?_use_product="+AppConstants.androidTrinity+"&_phone=0&_active_code=";
	/**首页navbar*/
	public final static String NAVBAR_FRONTPAGES_URL = UrlConfig.NAVBAR_URL + "/frontpages/" 
			+"?channel=${channelName}&"
			+"city=${cityNameService}&"
			+"guid=${guid}&"
			+"imei=${imei}&"
			+"imsi=${imsi}&"
			+"longitude_latitude=${longitude}&"
			+"mac=${mac}&"
			+"pcode="+AppConstants.trinityAppId+"&"
			+"user_account=${user_account}&"
			+"user_id=${user_id}&"
			+"user_token=${user_token}&"
			+"ver=${ver}&"
			+"ver_name=${ver_name}";
	/**  支付方式   */
	public final static String PAYMENT_TYPE_URL = DATASTORE_HOST + "/datastore/rest/services/getPaymentType?_use_product="+AppConstants.androidTrinity;
	/** 公交应用包名 **/
	public static String RAINBOWBUS_PACKAGE = "com.ellaza.rainbowbus";
	
	/** 车联群聊 语音桌聊 **/
	/** WEBSOCKET地址; the setting group.websocket points it elsewhere (tests: this machine) **/
	public static String WEBSOCKET_URL = System.getProperty("group.websocket", "wss://group.carlink.example/websocket");

	/** 车联群聊--基础地址 **/
	private static String API_BASE_URL = GROUP_HOST + "/";
	/** 车联群聊--群组地址 **/
	private static String GROUP_API_URL = API_BASE_URL + "group/";
	/** 语音桌聊--基础地址 **/
	private static String VOICE_BASE_URL = GROUP_HOST + "/voice/";
	/** 用户接口--更新用户信息路径 **/
	public static String USER_UPDATE_URL = GROUP_API_URL + "user/update";
	/** 好友接口，获取好友列表 **/
	public static String FRIEND_LIST_URL = GROUP_API_URL + "friend/getList";
	/** 好友接口，更新好友备注路径 **/
	public static String FRIEND_UPDATE_NOTE_URL = GROUP_API_URL + "friend/updateNote";
	/** 群组--创建群组 **/
	public static String GROUP_CREATE_URL = GROUP_API_URL + "group/create";
	/** 群组--退出群组,群主"解散群聊"，群员"退出群聊"路径 **/
	public static String GROUP_QUIT_URL = GROUP_API_URL + "groupuser/quit";
	/** 好友接口，添加好友路径 **/
	public static String FRIEND_CREATE_URL = GROUP_API_URL + "friend/create";
	/** 好友接口，删除好友路径 **/
	public static String FRIEND_REMOVE_URL = GROUP_API_URL + "friend/remove";
	/** 好友接口，邀请好友路径 **/
	public static String FRIEND_INVITE_URL = GROUP_API_URL + "friend/invite";
	/** 群组--群排名路径 **/
	public static String GROUP_RANK_URL = GROUP_API_URL + "groupuser/getRank";
	/** 用户组接口--踢人路径 **/
	public static String GROUP_USER_REMOVE_URL = GROUP_API_URL + "groupuser/remove";
	/** 群组--解散群聊路径 **/
	public static String GROUP_DISSOLVE_URL = GROUP_API_URL + "group/dissolve";
	/** 群组--加入群聊路径 **/
	public static String GROUP_ENTER_URL = GROUP_API_URL + "groupuser/enter";
	/** 定位功能--上传用户自己个人信息 **/
	public static String SEND_LOCATION_URL = API_BASE_URL + "sendLocationData";
	/** 群组--群组行程信息 **/
	public static String GROUP_SEARCH_TRIP_URL = GROUP_API_URL + "groupuser/searchTrip";
	/**组队旅行--加入旅行路径**/
	public static String GROUP_JOIN_URL = GROUP_API_URL + "groupuser/join";
	/**组队旅行--更新团队信息**/
	public static String GROUP_UPDATE_URL = GROUP_API_URL + "group/update";
	
	/** 语音桌聊--获取websocket **/
	public static String WEBSOCKET_CODE_URL = VOICE_BASE_URL + "websocketCode";
	/** 语音桌聊--上传语音路径 **/
	public static String VOICE_UP_URL = VOICE_BASE_URL + "voiceUp";
	/** 语音桌聊--获取群内语音接口地址 **/
	public static String VOICE_BY_GROUP_URL = VOICE_BASE_URL + "voiceByGroup";
	/** 语音桌聊--根据语音ID获取单个语音接口 **/
	public static String VOICE_BY_ID_URL = VOICE_BASE_URL + "voiceById";
	
	/**IXT设备绑定**/
	public static String DEVICE_BIND_URL = API_BASE_URL + "ixt/device/bind";
	
	/**IXT解除绑定**/
	public static String DEVICE_UNBIND_URL = API_BASE_URL + "ixt/device/unBind";
	
	/**
	 * 单个订单
	 */
	public static final String ORDER_BY_ID_URL = "http://ds.navi.example/datastore/rest/services/getOrderById?_orderId=";
	
}
