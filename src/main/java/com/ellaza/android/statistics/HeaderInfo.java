/*
 * Gathers a snapshot of device, locale, network, app and SDK settings once, in the constructor,
 * and renders it as the header part of an upload request through toJson. Values come from the
 * static fields of MapbarStatistic, from StatisticsHelper, from DeviceInfo and from stored
 * preferences, so those must be set up before a header is built. The preference "req_time" read
 * here holds the duration of the last successful upload, which LogUploader writes. Each header
 * therefore reports the cost of the previous request.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.ellaza.android.statistics.api.MapbarStatistic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HeaderInfo {
	private String appKey;
	private String mGuid;
	private long deviceTime;
	private long ntpTime;
	private String os;
	private String cpu;
	private String sdkVersion;
	private String resolution;
	private String brand;
	private String model;
	private String timeZone;
	private int timeZoneOffset;
	private String language;
	private HashMap<String, String> deviceInfo;
	private ArrayList<String> pinfo;
	private String country;
	private String carrierInfo;
	private String acs;
	private String appVersionCode;
	private String appName;
	private String sdkType;
	private String pkg;
	private String channel;
	private String osVersion;
	private long requestTime;
	private HashMap<String, String> pushIds;
	private String userId;
	private HashMap<String, String> extendInfo;

	// ------------------------------------------------------------------------------------------------
	public HeaderInfo(Context context) {
		// start is used only to log how long collecting the header took.
		long start = System.currentTimeMillis();

		// 准备数据
		this.appKey = MapbarStatistic.appKey;
		this.mGuid = MapbarStatistic.guid;
		this.deviceTime = System.currentTimeMillis();
		DeviceInfo di = DeviceInfo.getInstance(context);
		this.ntpTime = di.getNtpTime();
		this.os = "Android";
		this.cpu = StatisticsHelper.getCpuInfo();
		this.sdkVersion = "1.1.0";

		// 获取设备信息
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int w = metrics.widthPixels;
		int h = metrics.heightPixels;
		// Width and height in pixels are joined by "*", so a 1080 by 1920 screen gives
		// "1080*1920".
		this.resolution = w + "*" + h;

		this.brand = Build.MANUFACTURER;
		this.model = Build.MODEL;
		this.timeZone = TimeZone.getDefault().getID();
		// getRawOffset is in milliseconds and ignores daylight saving, so a zone eight hours east
		// of UTC gives 28800000 all year.
		this.timeZoneOffset = TimeZone.getDefault().getRawOffset();
		this.language = Locale.getDefault().getLanguage();
		this.deviceInfo = new HashMap<String, String>();
		this.deviceInfo.put("imei", StatisticsHelper.getDeviceId(context));
		this.deviceInfo.put("mac", MapbarStatistic.deviceInfo);
		this.deviceInfo.put("imsi", StatisticsHelper.getImsi(context));
		this.deviceInfo.put("serialno", StatisticsHelper.getSerialNumber());
		this.deviceInfo.put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		this.pinfo = new ArrayList<String>();
		// pinfo is an ordered pair: index 0 is the IMSI and index 1 the phone number, and the JSON
		// array keeps that order.
		this.pinfo.add(StatisticsHelper.getImsi(context));
		this.pinfo.add(StatisticsHelper.getPhoneNumber(context));
		this.country = Locale.getDefault().getCountry();
		this.carrierInfo = StatisticsHelper.getCarrierInfo(context);
		this.acs = StatisticsHelper.getNetworkType(context);
		// Only entries 1, 2 and 3 of the returned array are read, so it must hold at least four
		// entries or this constructor throws.
		String[] appinfo = StatisticsHelper
				.getAppInfo(context);
		this.appVersionCode = appinfo[3];
		this.appName = appinfo[2];
		this.sdkType = "Android";
		this.pkg = appinfo[1];

		this.channel = MapbarStatistic.channel;
		this.osVersion = Build.VERSION.RELEASE;

		// This is 0 until an upload has succeeded and stored its duration.
		this.requestTime = StatisticsHelper.getPreferences(context).getLong(
				"req_time", 0);
		// A missing push id map is replaced by an empty one, so push_ids is always written, at
		// least as "{}".
		if (MapbarStatistic.pushIds == null) {
			this.pushIds = new HashMap<String, String>();
		} else {
			this.pushIds = MapbarStatistic.pushIds;
		}
		// Falls back to "Unknown" when no user id has been stored.
		this.userId = StatisticsHelper.getPreferences(context).getString(
				"user_id", "Unknown");

		this.extendInfo = MapbarStatistic.customParams;

		long end = System.currentTimeMillis();
		if (StatLogger.isEnabled()) {
			StatLogger.log("Header数据初始化耗时" + (end - start));
		}
	}

	/**
	 * 转化为json字符串
	 * 
	 * @return json
	 */
	public final String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("app_key", this.appKey);
			json.put("m_guid", this.mGuid);
			json.put("device_time", deviceTime);
			json.put("ntp_time", ntpTime);
			json.put("os", os);
			json.put("cpu", cpu);
			json.put("sdkv", sdkVersion);
			json.put("rsln", resolution);
			json.put("brand", brand);
			json.put("dm", model);
			json.put("tm_name", timeZone);
			json.put("tm_offset", timeZoneOffset);
			json.put("lang", language);
			// device_info, push_ids and extend_info are sent as JSON text inside a string value,
			// not as nested objects. pinfo, by contrast, is a real nested array.
			json.put("device_info", new JSONObject(deviceInfo).toString());
			json.put("pinfo", new JSONArray(pinfo));
			json.put("country", country);
			json.put("carrier_info", carrierInfo);
			json.put("acs", acs);
			json.put("appc", appVersionCode);
			json.put("appn", appName);
			json.put("sdkt", sdkType);
			json.put("pkg", pkg);
			json.put("chne", channel);
			json.put("osv", osVersion);
			json.put("req_time", requestTime);
			json.put("push_ids", new JSONObject(pushIds).toString());
			json.put("user_id", userId);
			json.put("extend_info", new JSONObject(extendInfo).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String strjson = json.toString();
		StatLogger.log("jsonheader--" + strjson);
		return strjson;
	}

}
