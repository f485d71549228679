/*
 * Periodic upload job that StatisticsManager schedules every 10 seconds. It calls
 * MapbarStatistic.flushData unless the last page exit is newer than the last page start and more
 * than 30 seconds have passed since that exit.
 */
package com.ellaza.android.statistics;

import android.content.Context;

import com.ellaza.android.statistics.api.MapbarStatistic;

/**
 * 定时上传统计数据的任务
 */
final class StatisticsFlushTask implements Runnable {
    /**
     * 应用上下文
     */
    private Context context;

    /**
     * 构造函数
     * @param context 应用上下文
     */
    StatisticsFlushTask(final Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        // 如果当前页面已退出
        if (MapbarStatistic.pageStartTime < MapbarStatistic.lastPageExitTime) {
            long sinceExit = System.currentTimeMillis() - MapbarStatistic.lastPageExitTime;
            MapbarStatistic.getSessionTimeout();
            // For example, an exit at 100,000 ms and a current time of 131,000 ms give 31,000 ms,
            // so this tick skips the flush.
            if (sinceExit > 30000L) {
                // 页面退出超过30秒后不再上传
                return;
            }
        }
        MapbarStatistic.flushData(this.context, false);
    }
}
