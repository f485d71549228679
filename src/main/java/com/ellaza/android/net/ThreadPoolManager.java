/*
 * Keeps one thread pool per name, created on the first request for that name and reused
 * afterwards. Each pool has two threads and an unbounded queue. getExecutor and clearPool
 * synchronize on the class, so lookups and queue clears cannot interleave.
 */
package com.ellaza.android.net;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolManager {

	private static final int CORE_POOL_SIZE = 2;
	/**
	 * With an unbounded LinkedBlockingQueue, the pool never grows past its core size, so at most
	 * two tasks per pool run at once and the rest wait in the queue.
	 */
	private static final int MAX_POOL_SIZE = 2;
	/**
	 * Keep-alive applies only to threads beyond the core count, and this pool has none.
	 */
	private static final int KEEP_ALIVE_SECONDS = 10;
	private static final HashMap<String, PoolHolder> poolMap = new HashMap<String, PoolHolder>();

	private static class PoolHolder {
		LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
		ThreadFactory threadFactory;
		ThreadPoolExecutor executor;

		public PoolHolder(final String poolName) {
			threadFactory = new ThreadFactory() {
				private final AtomicInteger counter = new AtomicInteger(1);

				@Override
				public Thread newThread(Runnable r) {
					// Threads are named after their pool with a counter starting at 1; pool name P
					// gives "P #1", then "P #2".
					return new Thread(r, poolName + " #" + counter.getAndIncrement());
				}
			};
			this.executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, workQueue, threadFactory);
		}
	}

	public static synchronized ThreadPoolExecutor getExecutor(String poolName) {
		PoolHolder holder = poolMap.get(poolName);
		if (holder == null || holder.executor == null) {
			holder = new PoolHolder(poolName);
			poolMap.put(poolName, holder);
		}
		return holder.executor;
	}

	public static synchronized void clearPool(String poolName) {
		PoolHolder poolHolder = poolMap.get(poolName);
		if (poolHolder != null && poolHolder.workQueue != null) {
			// Drops tasks still waiting in the queue only. Running tasks continue, and the
			// executor stays usable.
			poolHolder.workQueue.clear();
		}
	}

}
