package com.ellaza.android.statistics;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带参数的用户行为数据
 */
public final class EventKvRecord extends BaseEvent {
	/**
	 * 设备发送日志的时间戳
	 */
	public long deviceTime;
	/**
	 * NTP校准后的时间
	 */
	public long ntpTime;
	/**
	 * 会话ID
	 */
	public String sid;
	/**
	 * 事件Key
	 */
	public String eid;
	/**
	 * 事件参数
	 */
	public HashMap<String, String> params;
	/**
	 * 事件持续时长
	 */
	public long du;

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
		return deviceTime;
	}

	@Override
	public final long getNtpTime() {
		return ntpTime;
	}

	@Override
	public final StatKind getType() {
		return StatKind.EVENT;
	}

	@Override
	public final String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("device_time", deviceTime);
			json.put("ntp_time", ntpTime);
			json.put("sid", sid == null ? "" : sid);
			json.put("eid", eid == null ? "" : eid);
			json.put("kv", params == null ? new JSONObject() : new JSONObject(params));
			json.put("du", du);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
