/*
 * Runs, per key, only the last runnable given during a burst, delayTime milliseconds after that
 * key's last call. Each key has a TokenReducer kept in tokens until it fires. The key object also
 * serves as that reducer's lock, so registering and firing for one key exclude each other, while
 * other keys proceed on the shared timer thread.
 */
package com.ellaza.android.mapbarmap.util.reducer;

import java.util.Hashtable;

/**
 * 互斥的最后频率缩减器,根据key分类的一类延迟处理器。
 */
public class MutexLastFrequencyReducer {
    public int delayTime;
    private final Hashtable<Object, TokenReducer> tokens = new Hashtable<Object, TokenReducer>();

    /**
     * 创建一个互斥的最后频率缩减器
     *
     * @param delayTime
     *            频率间隔时间
     */
    public MutexLastFrequencyReducer(int delayTime) {
        this.delayTime = delayTime;
    }

    /**
     * 根据键值延迟执行，不同键值之间无互斥性。<br>
     * 同一键值在间隔内重复调用时，只在最后一次调用后延迟执行最后设置的任务。
     *
     * @param key
     *            键值
     * @param runnable
     *            任务
     */
    public void runDelayed(Object key, Runnable runnable) {
        TokenReducer reducer;
        // Getting or making the reducer, restarting its timer and storing the runnable all happen
        // under the same lock that the firing check uses.
        synchronized (key) {
            reducer = tokens.get(key);
            if (reducer == null) {
                reducer = new TokenReducer(key);
                tokens.put(key, reducer);
            }
            reducer.highFrequency();
            reducer.setPendingRunnable(runnable);
        }
    }

    private class TokenReducer extends LastFrequencyReducer {
        private Runnable pendingRunnable;
        private Runnable runnable;
        private final Object key;

        public TokenReducer(Object key) {
            super(delayTime, key);
            this.pendingRunnable = null;
            this.runnable = null;
            this.key = key;
        }

        public void setPendingRunnable(Runnable pendingRunnable) {
            this.pendingRunnable = pendingRunnable;
        }

        @Override
        protected void lowFrequency() {
            Runnable runnable = this.runnable;
            if (runnable != null) {
                runnable.run();
            }
        }

        @Override
        protected void safeBeforeLowFrequency() {
            super.safeBeforeLowFrequency();
            // Takes the latest task and drops the map entry, so a later call for this key builds a
            // fresh reducer.
            this.runnable = pendingRunnable;
            tokens.remove(key);
        }
    }
}
