/*
 * Holds one user action event (key, label, accumulator count and duration) with its session id and
 * two timestamps, and turns it into a flat JSON object through toJson. getType reports
 * StatKind.EVENT, so shared BaseEvent code can tell it apart from launch and terminate logs.
 */
package com.ellaza.android.statistics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户行为数据
 */
public final class EventLog extends BaseEvent {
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
	 * 事件标签(分类)
	 */
	public String lab;
	/**
	 * 事件累加器
	 */
	public int acc;
	/**
	 * 事件持续时长
	 */
	public long du;

	public EventLog() {
	}

	/*************************************************************************
	 * BaseEvent定义的接口
	 *************************************************************************/
	@Override
	public final String getSid() {
		return this.sid;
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
			// Null strings become "" because org.json drops a key whose value is null, so every
			// event always carries the sid, eid and lab keys.
			json.put("sid", sid == null ? "" : sid);
			json.put("eid", eid == null ? "" : eid);
			json.put("lab", lab == null ? "" : lab);
			json.put("acc", acc);
			json.put("du", du);
		} catch (JSONException e) {
			// A JSON failure is only printed, and the keys added before it are still returned.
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

}
