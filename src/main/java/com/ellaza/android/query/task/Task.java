package com.ellaza.android.query.task;

/**
 * A unit of work that QueryTaskManager runs once, in submission order.
 */
public interface Task {
	/**
	 * 执行任务
	 */
	void execute();
}
