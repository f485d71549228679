/*
 * Holds app-wide constants: event names with their Chinese labels, preference and setting key
 * names, zoom and scale factors, request codes, and account, login and action strings. Most fields
 * are static final, but from trinityAppName on the fields are plain static and can be reassigned.
 * NaviApplication.initThirdPartyKeys overwrites several of them from string resources in the main
 * process, so any read made before that sees the initial values. pendingFlag, pendingText and
 * bandCarFlag are mutable state shared by the whole process.
 */
package com.ellaza.android;

import android.graphics.Point;

import com.ellaza.violation.config.ViolationConfig;

public class AppConstants {

	public static final String onlineStart = "onlinestart";
	public static final String offlineStart = "offlinestart";
	public static final String softwareOpen = "softwareopen";
	public static final String actEvent = "act_event";
	public static final String dataManageEvent = "datamanage_event";

	/**
	 * Labels for the three start events: software start, offline start and online start.
	 */
	public static final String softwareStartLabel = "软件启动";
	public static final String offlineStartLabel = "离线启动";
	public static final String onlineStartLabel = "在线启动";

	/**
	 * Label for an offline start that has both material and JSON present.
	 */
	public static final String offlineStuffAndJson = "离线有物料和JOSN";

	/**
	 * Each zoom level sits 0.01 above a whole level; for example, zoomScale13 is 13.01f, not 13f.
	 */
	public static final float zoomScale11 = 11.01f;
	public static final float zoomScale12 = 12.01f;
	public static final float zoomScale13 = 13.01f;
	public static final float zoomScale14 = 14.01f;
	public static final float zoomScale15 = 15.01f;

	/**
	 * All three equal zoomScale13 (13.01f), so a comparison against any of them gives the same
	 * result.
	 */
	public static final float zoomScale13Alt = 13.01f;
	public static final float zoomScale13Beta = 13.01f;
	public static final float zoomScale13Gamma = 13.01f;

	/**
	 * Status labels: display condition met; material missing, present or downloaded before; JSON
	 * present, downloaded before or missing.
	 */
	public static final String matchDisplayCondition = "符合展示条件";
	public static final String lackStuff = "缺少物料";
	public static final String hasStuff = "有物料";
	public static final String hasDownloadedStuff = "有下载过物料";
	public static final String hasJson = "有JSON";
	public static final String hasDownloadedJson = "有下载过JSON";
	public static final String lackJson = "缺少JSON";

	public static final String appKeyOne = "YOUR_APP_KEY_1";
	public static final String appKeyTwo = "YOUR_APP_KEY_2";
	public static final String appKeyThree = "YOUR_APP_KEY_3";

	public static final String tubaAppId = "YOUR_TUBA_APP_ID";

	public static final String platformName = "Android";
	public static final String actPath = "/act/";

	public static final String wqUserHasJson = "wq_user_has_json";

	// GIT版本
	public static final String gitVersionKey = "GIT_VERSION";

	public static final String umengChannelKey = "UMENG_CHANNEL";

	public static final int statusNone = 0;
	public static final int statusOne = 1;
	public static final int statusTwo = 2;

	/**
	 * Each key's string is its own field name, so lookups must use these exact spellings.
	 */
	public static final String haveDownloadJsonKey = "haveDownloadJsonKey";
	public static final String haveDownloadStuffKey = "haveDownloadStuffKey";

	public static final String realRoadPlay = "realroadplay";
	public static final String walkNaviRoadPlay = "walk_navi_road_play";
	public static final String locationNameKey = "LOCATION_NAME";
	public static final String barVolumePercent = "bar_volume_percent";
	public static final String barVolumePercentMuteBefore = "bar_volume_percent_mute_before";
	
	/**
	 * Plain static fields shared by the whole process; pendingFlag starts false and pendingText
	 * starts null.
	 */
	public static boolean pendingFlag;

	public static String pendingText;
	public static final String locationLonKey = "LOCATION_LON";
	public static final String locationLatKey = "LOCATION_LAT";
	public static final String rotateMap = "rotatemap";
	public static final String locationTypeKey = "LOCATION_TYPE";

	public static final String welcomeVoicePlay = "welcomevoiceplay";
	public static final String electronAutoSwitch = "electronautoswitch";
	public static final String carModelPath = "models/car_model.obj";
	public static final String electronRoadPlay = "electronroadplay";
	public static final String carPath = "models/car.obj";
	public static final String electronPlayFrequency = "electronplayfrequency";
	public static final String holidayLogoKey = "holiday_logo";
	public static final String electronSpeedLimit = "electronspeedlimit";
	public static final float scaleStep = 0.1F;
	public static final String electronLightPhoto = "electronlightphoto";
	public static final String lastUserTypeKey = "LastUserTypeKey";
	public static final String electronMonitor = "electronelectronmonitor";
	public static final String electronOtherBroad = "electronotherbroad";

	public static final String searchOnlineTypeKey = "searchOnlineTypeSharedpreference";
	
	/**
	 * Values are not in name order: requestFirst is 1010 while requestSecond is 1001, so go by the
	 * value when adding a code.
	 */
	public static final int requestBase = 1000;
	public static final int requestFirst  = 1010;
	public static final int requestSecond = 1001;
	public static final int requestThird = 1002;
	public static final int requestFourth = 1011;
	public static final int requestFifth = 1012;
	public static final int requestSixth = 1000;
	public static final int requestSeventh = 2000;

	public static final float zeroFloat = 0F;
	public static final int zeroInt = 0;
	/**
	 * Scale factors use the same 0.01 offset as the zoom levels; for example, scale4 is 4.01F.
	 */
	public static final float scale1 = 1.01F;
	public static final int one = 1;
	public static final float scale2 = 2.01F;
	public static final int two = 2;
	public static final float scale4 = 4.01F;
	public static final float scale5 = 5.01F;
	public static final float scale8 = 8.01F;
	public static final float scale9 = 9.01F;
	public static final float scale10 = 10.01F;

	/**
	 * android.graphics.Point stores these two ints as x and y.
	 */
	public static final Point defaultPoint = new Point(11639750, 3990850);

	//trinity
	public static String trinityAppName = "mapbar_trinity";
	/**
	 * Starts as ViolationConfig.platform when the class loads, then is replaced by the
	 * mapbar_trinity string resource in NaviApplication.initThirdPartyKeys.
	 */
	public static String trinityAppId = ViolationConfig.platform;
	/**
	 * Empty until initThirdPartyKeys assigns the android_trinity resource; mileageAppKey below is
	 * filled the same way.
	 */
	public static String androidTrinity = "";

	//mileage appKey
	public static String mileageAppKey = "";
	
	/**
	 * These dynamic strings stay empty until initThirdPartyKeys copies each one from its matching
	 * string resource.
	 */
	public static String dynamicAction = "";
	public static String dynamicRouteAd = "";
	public static String dynamicSearchAd = "";
	public static String dynamicAction1 = "";
	public static String dynamicAction2 = "";
	public static String cityNameKey = "cityName";
	
	//问题反馈接口
	public static String userFeedKey = "";
	/**
	 * initThirdPartyKeys fills userFeedKey and surveyKey before onCreate hands them to
	 * FeedbackAPI.init, so that order must be kept.
	 */
	public static String surveyKey = "";
	
	//动态显示的事件id
	public static String noneTypeId = "-1";
	/**
	 * Event type ids are Strings, with noneTypeId "-1" standing for no type.
	 */
	public static String typeId1001 = "1001";
	public static String typeId1002 = "1002";
	public static String typeId1003 = "1003";
	public static String typeId1004 = "1004";

	public static String isBandCarKey = "isBandCar";

	/**
	 * Mutable flag shared by the whole process; it starts false.
	 */
	public static boolean  bandCarFlag = false;

	public static String secretKey = "YOUR_SECRET_KEY";
	public static int sourceOne = 1;
	public static int sourceZero = 0;
	public static String platformAndroid = "android";
	public static String deviceTbox = "tbox";
	public static String jsonContentType = "application/json;charset=utf-8";
	public static String registerPath = "register";
	public static String findPasswordPath = "findPassword";
	public static String loginPath = "login";
	public static String quickLoginPath = "quickLogin";
	public static String vailAccountPath = "vailAccount";
	/**
	 * Account types are the strings "1" to "3"; accountTypeOneAlt below also holds "1".
	 */
	public static String accountTypeOne = "1";
	public static String accountTypeTwo = "2";
	public static String accountTypeThree = "3";
	/**
	 * Action names mix styles, for example resentRegister but resent_findPassword, so copy each
	 * exact string.
	 */
	public static String registerAction = "register";
	public static String resentRegisterAction = "resentRegister";
	public static String resentFindPasswordAction = "resent_findPassword";
	public static String resentBindAction = "resent_bind";
	public static String resentChangeBindAction = "resent_changeBind";
	public static String bindAction = "bind";
	public static String changeBindAction = "changeBind";
	public static String accountTypeOneAlt = "1";
	public static String voiceControlAbilityTxz = "voice_control_ability_txz";
	public static String mapbarInteractionAbility = "mapbar_interaction_ability";
	public static String naviSettingTrafficRestriction = "navi_setting_traffic_restriction";

	/**
	 * Renaming a field changes nothing at run time, but changing one of these strings makes
	 * lookups by the old key miss.
	 */
	public static final String settingOnlineRoutePrior = "setting_online_route_prior_931";
	public static final String settingRouteAndIncidentBroadcast = "setting_route_and_incident_broadcast";
	public static final String settingCarMode = "setting_c_car_mode";
    public static final String settingMainMapVoicePlay = "setting_main_map_voice_play";
	public static final String settingScreenPowerSwitch = "setting_screen_power_switch";
}
