/*
 * A stored log entry that ties a log type, session id, event key and accumulated count to an
 * optional launch or terminate event. The nested Builder collects the same values and copies them
 * into a new record in build.
 */
package com.ellaza.android.statistics;

import com.ellaza.android.statistics.api.MapbarStatistic;

/**
 * 日志记录
 */
public final class LogRecord {
	/**
	 * 日志的类型
	 */
	public MapbarStatistic.LogType logType;
	/**
	 * 累计数量
	 */
	public int acc = 0;

	/**
	 * "启动"事件日志
	 */
	public LaunchLog launchLog;
	/**
	 * "终端"事件日志
	 */
	public TerminateLog terminateLog;

	/**
	 * 应用会话Id
	 */
	public String sid;
	/**
	 * 事件Key Id
	 */
	public String eid;
	/**
	 * 记录的时间戳
	 */
	public long timestamp;

	public LogRecord() {
	}

	/**
	 * 构建器类
	 */
	public static final class Builder {
		/**
		 * 应用会话Id
		 */
		public String sid;
		/**
		 * 事件Key Id
		 */
		public String eid;
		/**
		 * 日志类型
		 */
		public MapbarStatistic.LogType logType;
		/**
		 * 累计数量
		 */
		public int acc = 0;
		/**
		 * "启动"事件日志
		 */
		public LaunchLog launchLog;
		/**
		 * "终端"事件日志
		 */
		public TerminateLog terminateLog;

		public Builder() {
		}

		public final LogRecord build() {
			LogRecord record = new LogRecord();
			// Every built record starts with timestamp 0. The launch and terminate objects are
			// assigned by reference, so the builder and the record share them.
			record.timestamp = 0; // 设置成0
			record.sid = sid;
			record.logType = logType;
			record.eid = eid;
			record.acc = acc;
			record.launchLog = launchLog;
			record.terminateLog = terminateLog;
			return record;
		}

	}
}
