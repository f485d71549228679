/*
 * Fires lowFrequency once, interval milliseconds after the last of a run of highFrequency calls.
 * Each call records its time, and only the first call of a run starts the timer. Each wake-up
 * works out how much of the interval is left since the latest call, then either sleeps that long
 * again or ends the run. State is guarded by the given lock object or by this instance, and every
 * instance of the class shares one scheduler thread.
 */
package com.ellaza.android.mapbarmap.util.reducer;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 持续频率变低时能触发事件缩减器
 */
public abstract class LastFrequencyReducer {
    /**
     * One thread for all instances, so a slow lowFrequency in one instance delays the timers of
     * every other.
     */
    private static final ScheduledExecutorService SHARED_EXECUTOR = Executors.newScheduledThreadPool(1);
    private LastTimeupRunnable timeRunnable = new LastTimeupRunnable();
    private ScheduledExecutorService executorService;
    private int interval;
    private long lastTime;
    private boolean timing;
    private Object synchronizedObject;

    /**
     * 创建一个持续频率变低时能触发事件缩减器
     *
     * @param interval
     *            时间间隔（毫秒），当小于该时间间隔的高频率触发会被缩减成一次低频率触发 ,如果
     *            <code>interval<=0</code>，则不起作用
     */
    public LastFrequencyReducer(int interval) {
        this(interval, null);
    }

    /**
     * 创建一个持续频率变低时能触发事件缩减器
     *
     * @param interval
     *            时间间隔（毫秒），当小于该时间间隔的高频率触发会被缩减成一次低频率触发
     * @param synchronizedObject
     *            同步对象，指定则为该指定同步对象，不指定时同步对象为当前对象
     */
    public LastFrequencyReducer(int interval, Object synchronizedObject) {
        executorService = SHARED_EXECUTOR;
        setInterval(interval);
        if (synchronizedObject != null) {
            this.synchronizedObject = synchronizedObject;
        } else {
            this.synchronizedObject = this;
        }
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

    /**
     * Values of 0 or less are ignored, leaving interval at its default of 0, so the first
     * highFrequency fires lowFrequency inside that very call.
     */
    private void setInterval(int interval) {
        if (interval > 0) {
            this.interval = interval;
        }
    }

    private void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    private void setTiming(boolean timing) {
        this.timing = timing;
    }


    /**
     * 低频触发前安全执行段，在synchronized块内执行
     */
    protected void safeBeforeLowFrequency() {
    }

    /**
     * Example with interval 300 and calls at 0, 100 and 250: the check at 0 sleeps 300. At 300 the
     * last call was 50 ms ago, so it sleeps 250, and at 550 nothing remains, so it fires.
     * lowFrequency runs after the lock block, but when reached from highFrequency the caller still
     * holds the lock, since monitors are reentrant.
     */
    private void timeupCheck() {
        boolean schedule = false;
        synchronized (synchronizedObject) {
            long currentTimeMillis = System.currentTimeMillis();
            long millis = getInterval() - (currentTimeMillis - getLastTime());
            schedule = (millis > 0);
            if (schedule) {
                executorService.schedule(timeRunnable, millis, TimeUnit.MILLISECONDS);
            } else {
                setTiming(false);
                safeBeforeLowFrequency();
            }
        }
        if (!schedule) {
            lowFrequency();
        }
    }

    /**
     * 执行高频率。
     */
    public void highFrequency() {
        synchronized (synchronizedObject) {
            setLastTime(System.currentTimeMillis());
            if (!isTiming()) {
                setTiming(true);
                timeupCheck();
            }
        }
    }

    protected abstract void lowFrequency();


    private final class LastTimeupRunnable implements Runnable {
        @Override
        public void run() {
            try {
                timeupCheck();
            } catch (Exception e) {
                if (Log.isLoggable(LogTag.GLOBAL, Log.WARN)) {
                    Log.e(LogTag.GLOBAL, " -->> ", e);
                }
            }
        }
    }
}
