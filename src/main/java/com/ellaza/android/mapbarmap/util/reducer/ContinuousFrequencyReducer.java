/*
 * Turns a stream of highFrequency calls into periodic lowFrequency callbacks. The first call
 * starts a timer on this instance's own single-thread scheduler. Each tick runs lowFrequency and
 * then checks when the latest call came. If that call was within interval milliseconds, another
 * tick is scheduled; otherwise timing is cleared and the next call starts afresh. The time check
 * and highFrequency lock on this instance, while lowFrequency runs unlocked on the scheduler
 * thread.
 */
package com.ellaza.android.mapbarmap.util.reducer;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 持续频率缩减器</br>
 * 频率控制，如果时间间隔较小地多次触发频率小到一定间隔才返回一次</br>
 * <b>时序：</b> 1,→highFrequency 2,→highFrequency...→highFrequency 4、
 * →lowFrequency（注意：此次的记录时间应该是在highFrequency的4的时间开始记录时间）
 */
public abstract class ContinuousFrequencyReducer {
    private ContinuousTimeupRunnable timeRunnable = new ContinuousTimeupRunnable();
    private ScheduledExecutorService executorService;
    private int interval;
    private long lastTime;
    private boolean timing;

    /**
     * 创建一个持续频率缩减器
     *
     * @param interval
     *            时间间隔（毫秒），当小于该时间间隔的高频率触发会被缩减成一次低频率触发
     */
    public ContinuousFrequencyReducer(int interval) {
        executorService = Executors.newScheduledThreadPool(1);
        setInterval(interval);
    }

    private int getInterval() {
        return interval;
    }

    private long getLastTime() {
        return lastTime;
    }

    private boolean isTiming() {
        return timing;
    }

    private void setInterval(int interval) {
        this.interval = interval;
    }

    private void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    private void setTiming(boolean timing) {
        this.timing = timing;
    }

    /**
     * With interval 500 and calls at 0 and 900, lowFrequency runs at 500, 1000 and 1500; after the
     * 1500 run the gap since 900 is 600, so timing stops. With an interval of 0 or less the
     * comparison fails at once and nothing is ever scheduled.
     */
    private synchronized void timeupCheck() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - getLastTime() < getInterval()) {
            executorService.schedule(timeRunnable, getInterval(), TimeUnit.MILLISECONDS);
        } else {
            setTiming(false);
        }
    }

    /**
     * 执行频、高频率。
     */
    public synchronized void highFrequency() {
        setLastTime(System.currentTimeMillis());
        if (!isTiming()) {
            setTiming(true);
            timeupCheck();
        }
    }

    protected abstract void lowFrequency();

    private final class ContinuousTimeupRunnable implements Runnable {
        @Override
        public void run() {
            try {
                lowFrequency();
            } catch (Exception e) {
                if (Log.isLoggable(LogTag.GLOBAL, Log.WARN)) {
                    Log.e(LogTag.GLOBAL, " -->> ", e);
                }
            } finally {
                // Kept in finally so that a throwing lowFrequency still reschedules or clears
                // timing.
                timeupCheck();
            }
        }
    }
}
