package com.ellaza.android.statistics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错误日志：异常或崩溃的堆栈内容
 */
public final class ErrorEvent extends BaseEvent {
	/**
	 * 设备记录错误的时间戳
	 */
	public long timestamp;
	/**
	 * NTP校准后的时间
	 */
	public long ntpTime;
	/**
	 * 会话ID
	 */
	public String sid;
	/**
	 * 错误内容
	 */
	public String content;

	@Override
	public final String getSid() {
		return sid;
	}

	@Override
	public final void setSid(String sid) {
		this.sid = sid;
	}

	@Override
	public final long getDeviceTime() {
		return timestamp;
	}

	@Override
	public final long getNtpTime() {
		return ntpTime;
	}

	@Override
	public final StatKind getType() {
		return StatKind.ERROR;
	}

	@Override
	public final String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("device_time", timestamp);
			json.put("ntp_time", ntpTime);
			json.put("sid", sid == null ? "" : sid);
			json.put("content", content == null ? "" : content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
