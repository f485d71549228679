/*
 * Estimates the time left for a transfer from the average rate since startTime.
 */
package com.ellaza.android.manager.transport.data_download;

/**
 * 描述：预估剩余时间.
 */
public class TimeEstimator {
    private long startTime;
    private long totalSize;

    public TimeEstimator(long startTime, long totalSize) {
        this.startTime = startTime;
        this.totalSize = totalSize;
    }

    /**
     * Elapsed time times the remaining bytes, divided by the bytes done. For example, 10000 ms
     * elapsed with 250 of 1000 bytes done gives 10000/250*750 = 30000 ms.
     */
    public long estimateRemaining(long curBytes) {
        long remainingTime = (long) ((System.currentTimeMillis() - startTime) * 1.0 / curBytes *
                (totalSize - curBytes));
        return remainingTime;
    }
}
