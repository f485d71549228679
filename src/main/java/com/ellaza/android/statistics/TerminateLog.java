/*
 * Describes the end of a session. init stamps the times and session id and works out how long the
 * session ran. setTraces keeps a copy of the per-activity usage maps. toJson writes the times,
 * session id and duration, plus the traces as the "atvs" array, and getType reports
 * StatKind.TERMINATE.
 */
package com.ellaza.android.statistics;

import android.content.Context;

import com.ellaza.android.statistics.api.MapbarStatistic;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "终端"事件日志，同一次启动并退出之间的行为
 */
public final class TerminateLog extends BaseEvent {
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
	 * 事件持续时长(自同一会话的启动日志起计算)
	 */
	public long duration = 0L;
	/**
	 * 事件行为类型
	 */
	public int state = 0;
	/**
	 * app持续使用信息
	 */
	public ArrayList<HashMap<String, Long>> traces;
	/**
	 * 该事件是否发生关闭行为
	 */
	public boolean closed = false;

	public TerminateLog() {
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
		return StatKind.TERMINATE;
	}

	@Override
	public final String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("device_time", deviceTime);
			json.put("ntp_time", ntpTime);
			json.put("sid", sid == null ? "" : sid);
			json.put("dt", duration);
			JSONArray arr = new JSONArray();
			// Null or empty traces still produce an empty "atvs" array, so the key is always
			// present.
			if (traces != null && traces.size() > 0) {
				for (int i = 0; i < traces.size(); i++) {
					// Each map becomes one JSON object that maps a name to a long value.
					JSONObject obj = new JSONObject(traces.get(i));
					arr.put(obj);
				}
			}
			json.put("atvs", arr);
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

	public final void setTraces(ArrayList<HashMap<String, Long>> ts) {
		if (ts == null) {
			this.traces = null;
			return;
		}
		// A new list is made so later changes to the caller's list do not reach this log, although
		// the maps inside are still shared.
		this.traces = new ArrayList<HashMap<String, Long>>();
		this.traces.addAll(ts);
	}

	/**
	 * 初始化一些字段
	 * 
	 * @param c
	 *            上下文
	 */
	public final void init(Context c) {
		this.deviceTime = System.currentTimeMillis();
		DeviceInfo di = DeviceInfo.getInstance(c);
		this.ntpTime = di.getNtpTime();
		this.sid = MapbarStatistic.sessionId;
		// Duration is set only when the stored launch record belongs to the current session,
		// otherwise it stays 0. For example, a launch at 1000 and init at 61000 give 60000 ms.
		if (MapbarStatistic.launchRecord != null
				&& MapbarStatistic.sessionId.equals(MapbarStatistic.launchRecord.sid)) {
			this.duration = this.deviceTime - MapbarStatistic.launchRecord.deviceTime;
		}
	}

}
