package com.ellaza.android.task;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the start tasks one after the other, in the order they were added: each root task runs
 * on the main thread, and the next one starts when it calls finish(). A task that carries a
 * skip tag the manager has been given is finished without running.
 */
public class TaskManager {

	public enum SkipTag {
		/** Added when a resumed navigation or group breaks off the usual start. */
		TAG_BREAK
	}

	public enum TaskState {
		UNSTART, RUNNABLE, FINISHED
	}

	private final List<TaskNode> tasks = new ArrayList<TaskNode>();
	private final Set<SkipTag> skipTags = EnumSet.noneOf(SkipTag.class);
	private int nextIndex = 0;
	private TaskNode current;
	private ExecutorService executor;

	private static class InstanceHolder {
		private static final TaskManager INSTANCE = new TaskManager();
	}

	public static TaskManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public synchronized TaskManager add(TaskNode task) {
		tasks.add(task);
		return this;
	}

	/** Runs the first task. */
	public void start() {
		notifyNext();
	}

	/**
	 * Moves on to the next task not yet run, once the current one has finished. Tasks that
	 * already ran (through execute) or finished early are passed over.
	 */
	public synchronized void notifyNext() {
		if (current != null && current.getState() != TaskState.FINISHED) {
			return;
		}
		while (nextIndex < tasks.size()) {
			TaskNode task = tasks.get(nextIndex++);
			if (task.getState() != TaskState.UNSTART) {
				continue;
			}
			current = task;
			if (isSkipped(task)) {
				if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
					Log.d(LogTag.LAUNCH, " -->> skip " + task);
				}
				// finish() calls back here for the next one.
				task.finish();
			} else {
				task.runOnMainThread();
			}
			return;
		}
	}

	private boolean isSkipped(TaskNode task) {
		for (SkipTag tag : skipTags) {
			if (task.shouldSkip(tag)) {
				return true;
			}
		}
		return false;
	}

	/** The added task of this class, or null. */
	public synchronized TaskNode getTask(Class<? extends TaskNode> taskClass) {
		for (TaskNode task : tasks) {
			if (task.getClass() == taskClass) {
				return task;
			}
		}
		return null;
	}

	public synchronized void addSkipTag(SkipTag tag) {
		skipTags.add(tag);
	}

	public synchronized void addSkipTags(SkipTag... tags) {
		for (SkipTag tag : tags) {
			skipTags.add(tag);
		}
	}

	/** Makes the waiting task of this class the next one to run. */
	public synchronized void insertTask(Class<? extends TaskNode> taskClass) {
		for (int i = nextIndex; i < tasks.size(); i++) {
			if (tasks.get(i).getClass() == taskClass) {
				tasks.add(nextIndex, tasks.remove(i));
				return;
			}
		}
	}

	/** Drops the waiting task of this class, so that it never runs. */
	public synchronized void removeTask(Class<? extends TaskNode> taskClass) {
		for (int i = nextIndex; i < tasks.size(); i++) {
			if (tasks.get(i).getClass() == taskClass) {
				tasks.remove(i);
				return;
			}
		}
	}

	/** Runs the task of this class now, if it has not run yet. */
	public void execute(Class<? extends TaskNode> taskClass) {
		TaskNode task = getTask(taskClass);
		if (task != null && task.getState() == TaskState.UNSTART) {
			task.runOnMainThread();
		}
	}

	/** Runs a child of a parallel task on a worker thread. */
	public synchronized void submit(TaskNode task) {
		if (executor == null) {
			executor = Executors.newCachedThreadPool();
		}
		executor.submit(task);
	}
}
