/*
 * Runs submitted tasks one at a time on one background thread that starts with the singleton on
 * first use. submit blocks while ten tasks wait; the worker takes them in FIFO order, prints any
 * RuntimeException from a task and continues, then pauses 100 ms.
 */
package com.ellaza.android.query.task;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * 在后台线程中按顺序执行队列里的任务
 */
public class QueryTaskManager {
	private static int MAX_QUEUE_SIZE = 10;

	public static QueryTaskManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public void submit(Task task) throws InterruptedException {
		queue.put(task);
	}

	/**
	 * Field initializers run before the constructor body, so the queue exists before the worker
	 * thread starts.
	 */
	private BlockingQueue<Task> queue = new ArrayBlockingQueue<Task>(MAX_QUEUE_SIZE);

	private QueryTaskManager() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					for (;;) {
						Task task = queue.take();
						try {
							task.execute();
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
						Thread.sleep(100);
					}
				} catch (InterruptedException e) {
					// An interrupt while waiting or sleeping ends the worker loop, and later tasks
					// are no longer run.
					throw new RuntimeException(e);
				}
			}
		}, "taskManagerThread").start();
	}

	/**
	 * The instance, and with it the worker thread, is created once, on the first getInstance call,
	 * by class initialization.
	 */
	private static final class InstanceHolder {
		private static final QueryTaskManager INSTANCE = new QueryTaskManager();
	}
}
