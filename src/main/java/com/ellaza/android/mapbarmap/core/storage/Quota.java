package com.ellaza.android.mapbarmap.core.storage;

/**
 * 存储设备的配额：总空间与可用空间（字节）。
 */
public class Quota {
	private final long totalSpace;
	private final long freeSpace;

	public Quota(long totalSpace, long freeSpace) {
		this.totalSpace = totalSpace;
		this.freeSpace = freeSpace;
	}

	public long getTotalSpace() {
		return totalSpace;
	}

	public long getFreeSpace() {
		return freeSpace;
	}
}
