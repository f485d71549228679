/*
 * Shared executor of 3 to 8 threads with a 500-slot queue; a task rejected when both are full is
 * parked in pendingTasks instead of failing. A single scheduled thread retries at most one parked
 * task per second, so a burst drains slowly and a task rejected again goes back to the end of the
 * queue.
 */
package com.ellaza.android.sdkota.api;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {

	private static TaskScheduler instance = new TaskScheduler();

	private final ThreadPoolExecutor threadPool;
	private final ScheduledExecutorService scheduler;
	private final RejectedExecutionHandler rejectionHandler;
	private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<Runnable>();
	private final Runnable drainTask;

	private TaskScheduler() {
		rejectionHandler = new RejectedExecutionHandler() {
			@Override
			public void rejectedExecution(Runnable r,
					ThreadPoolExecutor executor) {
				pendingTasks.offer(r);
			}
		};
		drainTask = new Runnable() {
			@Override
			public void run() {
				if (!pendingTasks.isEmpty()) {
					threadPool.execute(pendingTasks.poll());
				}
			}
		};
		// The first drain runs immediately, before threadPool is assigned, but pendingTasks is
		// still empty then, so threadPool is not touched.
		scheduler = Executors.newScheduledThreadPool(1);
		scheduler.scheduleAtFixedRate(drainTask, 0, 1000L,
				TimeUnit.MILLISECONDS);
		threadPool = new ThreadPoolExecutor(3, 8, 5000L, TimeUnit.SECONDS,
				new ArrayBlockingQueue<Runnable>(500), rejectionHandler);
	}

	public static TaskScheduler getInstance() {
		return instance;
	}


	public final void execute(Runnable r) {
		threadPool.execute(r);
	}
	

}
