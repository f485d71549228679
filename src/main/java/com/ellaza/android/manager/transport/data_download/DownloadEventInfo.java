/*
 * Carries one download state change together with byte counts and a task id; getProgress turns the
 * counts into a fraction.
 */
package com.ellaza.android.manager.transport.data_download;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

public class DownloadEventInfo extends BaseEventInfo<DownloadEventInfo.DownloadState> {
	private long finished;
	private long totalSize;
	private int id;

	/**
	 * Uses double division, so 250 of 400 gives 0.625. A zero totalSize gives NaN or Infinity
	 * instead of throwing.
	 */
	public double getProgress() {
		return finished * 1d / totalSize;
	}

	public void setFinished(long finished) {
		this.finished = finished;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getFinished() {
		return finished;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		return "DownloadEventInfo{" + "total=" + totalSize + ", id=" + id
				+ ", finished=" + finished + ", getEvent()=" + getEvent() + '}';
	}

	public enum DownloadState {
		START, OVER, DOADLOADING, FAIL
	}
}
