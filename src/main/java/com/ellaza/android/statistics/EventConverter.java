package com.ellaza.android.statistics;

import com.ellaza.android.statistics.api.MapbarStatistic;

/**
 * Turns the events recorded before init into the LogRecords that the upload thread stores.
 */
public final class EventConverter {

	/** A null sid stays null. */
	public static String md5(String text) {
		return text == null ? null : HashUtil.hash(text);
	}

	/**
	 * sidHashed false means the event still carries the raw session id (is_last_sid_md5ed false),
	 * so it is hashed first, as startInit hashes the running session id. A closed terminate or a
	 * located launch replaces the stored row of its session (acc 1); other events are new rows.
	 */
	public static LogRecord convert(BaseEvent event, boolean sidHashed) {
		if (event == null) {
			return null;
		}
		if (!sidHashed) {
			event.setSid(md5(event.getSid()));
		}
		LogRecord record = new LogRecord();
		record.sid = event.getSid();
		if (event instanceof LaunchLog) {
			record.logType = MapbarStatistic.LogType.LAUNCH;
			record.launchLog = (LaunchLog) event;
			record.acc = ((LaunchLog) event).locationReady ? 1 : 0;
		} else if (event instanceof TerminateLog) {
			record.logType = MapbarStatistic.LogType.TERMINATE;
			record.terminateLog = (TerminateLog) event;
			record.acc = ((TerminateLog) event).closed ? 1 : 0;
		} else if (event instanceof EventKvRecord) {
			record.logType = MapbarStatistic.LogType.EVENTKV;
		} else if (event instanceof ErrorEvent) {
			record.logType = MapbarStatistic.LogType.ERROR;
		} else if (event instanceof EventLog) {
			record.logType = MapbarStatistic.LogType.EVENT;
		} else {
			return null;
		}
		record.eid = event.toJson();
		return record;
	}
}
