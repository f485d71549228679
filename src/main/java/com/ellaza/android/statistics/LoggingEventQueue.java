/*
 * Queue whose add writes a one-line summary of each LogRecord or BaseEvent to StatLogger when that
 * logger is enabled, then hands the element to LinkedBlockingQueue.add. Only add is overridden, so
 * elements inserted with offer or put are queued without any logging.
 */
package com.ellaza.android.statistics;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 可以打印所有添加进来的数据的消息队列
 *
 * @param <E> 元素类型
 */
public final class LoggingEventQueue<E> extends LinkedBlockingQueue<E> {

	@Override
	public final boolean add(E e) {
		if (StatLogger.isEnabled()) {
			if (e instanceof LogRecord) {
				LogRecord record = (LogRecord)e;
				if (StatLogger.isEnabled()) {
					StatLogger.log("类型:" + record.logType.name() 
						+ "; sid>" + record.sid + "; json>>" + record.eid);
				}
			}
			if (e instanceof BaseEvent) {
				BaseEvent event = (BaseEvent)e;
				StringBuilder msg = new StringBuilder();
				// Every BaseEvent line starts with type, sid and both times. The EventLog,
				// EventKvRecord and TerminateLog fields are each checked separately and appended
				// after them.
				msg.append("type：").append(event.getType().name());
				msg.append("; sid:").append(event.getSid());
				msg.append("; device time:").append(event.getDeviceTime());
				msg.append("; ntp time:").append(event.getNtpTime());
				if (event instanceof EventLog) {
					EventLog eventLog = (EventLog)event;
					msg.append("; lab:").append(eventLog.lab);
					msg.append("; eid:").append(eventLog.eid);
				}
				if (event instanceof EventKvRecord) {
					EventKvRecord kvRecord = (EventKvRecord)event;
					msg.append("; extra:").append(kvRecord.params);
					msg.append("; eid:").append(kvRecord.eid);
				}
				if (event instanceof TerminateLog) {
					TerminateLog terminate = (TerminateLog)event;
					msg.append("atvs:");
					JSONArray array = new JSONArray();
					// Each trace map becomes one JSONObject, so the traces print as JSON array
					// text such as [{"k":1},{"k":2}].
					for (HashMap<String, Long> map : terminate.traces) {
						array.put(new JSONObject(map));
					}
					msg.append(String.valueOf(array));
				}
				if (StatLogger.isEnabled()) {
					StatLogger.log(String.valueOf(msg));
				}
			}
				
		}
		// The element is enqueued here whether logging is on or off.
		return super.add(e);
	}
}
