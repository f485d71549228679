/*
 * Records an app start for one session. init stamps the device time, the NTP-corrected time, the
 * first-use flag and the current session id from shared static state, and toJson emits these
 * together with the location fields. getType reports StatKind.LAUNCH so shared code can route it.
 */
package com.ellaza.android.statistics;

import android.content.Context;

import com.ellaza.android.statistics.api.MapbarStatistic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "启动"事件日志
 */
public final class LaunchLog extends BaseEvent {
	/**
	 * 设备发送日志的时间戳
	 */
	public long deviceTime;
	/**
	 * NTP校准后的时间
	 */
	public long ntpTime;
	/**
	 * 启动次数
	 */
	public int launchCounter = 0;
	/**
	 * 首次启动
	 */
	public int firstUse;
	/**
	 * 会话ID
	 */
	public String sid;
	/**
	 * 纬度
	 */
	public double lat;
	/**
	 * 经度
	 */
	public double lon;
	/**
	 * 定位精度
	 */
	public double accuracy;
	/**
	 * 海拔高度
	 */
	public double altitude;
	/**
	 * 定位时间
	 */
	public long locationTime;
	/**
	 * 城市
	 */
	public String city;
	/**
	 * 是否已经获取到定位信息，初始为false
	 */
	public boolean locationReady = false;

	public LaunchLog() {
	}

	@Override
	public final String getSid() {
		return sid;
	}

	@Override
	public final long getDeviceTime() {
		return deviceTime;
	}

	@Override
	public final long getNtpTime() {
		return ntpTime;
	}

	@Override
	public final StatKind getType() {
		return StatKind.LAUNCH;
	}

	/**
	 * 获取该对象关联的json格式字符串，它包含如下字段
	 * <ul>
	 * <li>deviceTime</li>
	 * <li>ntpTime</li>
	 * <li>firstUse</li>
	 * <li>sid</li>
	 * <li>lat</li>
	 * <li>lon</li>
	 * <li>accuracy</li>
	 * <li>altitude</li>
	 * <li>locationTime</li>
	 * <li>city</li>
	 * </ul>
	 * 
	 * @return any {@link String}
	 */
	@Override
	public final String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("device_time", deviceTime);
			json.put("ntp_time", ntpTime);
			json.put("first_use", firstUse);
			// sid and city fall back to "" so their keys are never dropped. The location numbers
			// are written as they are, 0 when nothing was assigned.
			json.put("sid", sid == null ? "" : sid);
			json.put("lat", lat);
			json.put("lon", lon);
			json.put("accuracy", accuracy);
			json.put("altitude", altitude);
			json.put("location_time", locationTime);
			json.put("city", city == null ? "" : city);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 设置"会话id"字段值
	 * 
	 * @param sid
	 *            会话id
	 */
	@Override
	public final void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * 初始化一些字段
	 * 
	 * @param context
	 *            上下文
	 */
	public final void init(Context context) {
		// init must run before toJson for the timestamps and session id to hold real values. It
		// leaves lat, lon, accuracy, altitude, locationTime and city untouched, so callers must
		// fill those separately.
		this.deviceTime = System.currentTimeMillis();
		DeviceInfo di = DeviceInfo.getInstance(context);
		this.ntpTime = di.getNtpTime();
		this.firstUse = MapbarStatistic.firstUse;
		this.sid = MapbarStatistic.sessionId;
	}

}
