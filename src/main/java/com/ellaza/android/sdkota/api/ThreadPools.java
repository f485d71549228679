package com.ellaza.android.sdkota.api;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Named pools are created lazily and kept for the life of the process. Each pool has exactly 2
 * threads and an unbounded queue, so extra tasks wait instead of being rejected.
 */
public class ThreadPools {

    private static final HashMap<String, PoolEntry> pools = new HashMap<String, PoolEntry>();

    private static class PoolEntry {

        ThreadPoolExecutor executor;

        private LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

        private ThreadFactory factory;

        public PoolEntry(final String name) {
            factory = new ThreadFactory() {

                private final AtomicInteger atomic = new AtomicInteger(1);

                public Thread newThread(Runnable r) {
                    // Threads are named after the key, for example "key #1" and "key #2".
                    return new Thread(r, name + " #" + atomic.getAndIncrement());
                }
            };
            this.executor = new ThreadPoolExecutor(2, 2, 10, TimeUnit.SECONDS, queue, factory);
        }
    }


    public static synchronized ThreadPoolExecutor getPool(String key) {
        PoolEntry poolEntry = pools.get(key);
        // An executor that has been shut down is still returned, because only a null executor is
        // replaced.
        if (poolEntry == null || poolEntry.executor==null) {
            poolEntry = new PoolEntry(key);
            pools.put(key, poolEntry);
        }
        return poolEntry.executor;
    }

}
