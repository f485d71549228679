/*
 * Fires lowFrequency once, interval milliseconds after the first highFrequency call of a run;
 * calls made while waiting are ignored, so the deadline never stretches. The lock choice, shared
 * single-thread scheduler, remaining-time check and hook run under the lock before firing all work
 * as in LastFrequencyReducer. The only difference is which call stamps the start time.
 */
package com.ellaza.android.mapbarmap.util.reducer;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 定时的频率缩减器，指定时间的延迟处理。
 */
public abstract class TimingFrequencyReducer {
    /**
     * Shared by every instance of this class, so long lowFrequency work in one instance delays all
     * the others.
     */
    private static final ScheduledExecutorService SHARED_EXECUTOR = Executors.newScheduledThreadPool(1);
    private TimingTimeupRunnable timeRunnable = new TimingTimeupRunnable();
    private ScheduledExecutorService executorService;
    private int interval;
    private long lastTime;
    private boolean timing;
    private Object synchronizedObject;

    /**
     * 创建一个定时的频率缩减器
     *
     * @param interval
     *            时间间隔（毫秒），当小于该时间间隔的高频率触发会被缩减成一次低频率触发
     */
    public TimingFrequencyReducer(int interval) {
        this(interval, null);
    }

    /**
     * 创建一个定时的频率缩减器
     *
     * @param interval
     *            时间间隔（毫秒），当小于该时间间隔的高频率触发会被缩减成一次低频率触发 ,如果
     *            <code>interval<=0</code>，则不起作用
     * @param synchronizedObject
     *            同步对象，指定则为该指定同步对象，不指定时同步对象为当前对象
     */
    public TimingFrequencyReducer(int interval, Object synchronizedObject) {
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
     * A value of 0 or less leaves interval at 0; the first highFrequency then fires synchronously
     * inside that call while still holding the lock.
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
     * Because lastTime stays at the run's first call, the wake-up normally finds no time left and
     * fires; the schedule branch mainly serves the initial call. Example with interval 300 and
     * calls at 0, 100 and 250: one fire at 300, and a call at 350 starts a new run that fires at
     * 650.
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
            if (!isTiming()) {
                // Only the first call of a run stamps the time, so later calls in the run neither
                // move nor extend the deadline.
                setLastTime(System.currentTimeMillis());
                setTiming(true);
                timeupCheck();
            }
        }
    }

    protected abstract void lowFrequency();

    private final class TimingTimeupRunnable implements Runnable {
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
