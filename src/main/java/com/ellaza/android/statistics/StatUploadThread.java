package com.ellaza.android.statistics;

import com.ellaza.android.statistics.api.MapbarStatistic;

import java.util.concurrent.BlockingQueue;

/**
 * Takes the records off the event queue in their order and stores them for upload: a record
 * with acc 1 replaces the stored row of the same session and type (a terminate with its new
 * times, a launch with its location), every other record is a new row.
 */
public final class StatUploadThread extends Thread {

	private final BlockingQueue<LogRecord> queue;

	/** Serves the event queue that MapbarStatistic holds when the thread is made. */
	public StatUploadThread() {
		super("StatUploadThread");
		this.queue = MapbarStatistic.eventQueue;
		setDaemon(true);
	}

	@Override
	public void run() {
		while (true) {
			LogRecord record;
			try {
				record = queue.take();
			} catch (InterruptedException e) {
				return;
			}
			try {
				if (record.acc == 1) {
					StatisticsHelper.updateLog(record);
				} else {
					StatisticsHelper.insertLog(record);
				}
			} catch (Exception e) {
				if (StatLogger.isEnabled()) {
					StatLogger.error("store " + record.eid + " : " + e);
				}
			}
		}
	}
}
