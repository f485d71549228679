/*
 * Node of a startup task tree. Each node runs its own doWork and may hold children that run one
 * after another on the main thread, or in parallel mode are all handed to TaskManager. Completion
 * moves upward: finish marks the node FINISHED and tells its parent, which starts the next child
 * or, when none is left, finishes itself. A root node instead asks TaskManager for the next task.
 * A doWork that does not call finish holds its parent until finish is called later.
 */
package com.ellaza.android.task;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.task.TaskManager.SkipTag;
import com.ellaza.android.task.TaskManager.TaskState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * <b>描述:</b><br>
 * 任务节点
 * <p>
 * <b>使用方法:</b><br>
 * 可使用{@link #addChild}添加子任务
 * </p>
 */
public abstract class TaskNode implements Callable<Object> {

	private TaskNode parent;
	private List<SkipTag> skipTags = new ArrayList<SkipTag>();
	private List<TaskNode> children = new ArrayList<TaskNode>();
	/**
	 * Index of the next child to run in sequential mode. It only moves forward.
	 */
	private int nextIndex = 0;
	private boolean parallel = false;
	private TaskState state = TaskState.UNSTART;

	private boolean runNextChild() {
		// With 3 children and nextIndex at 3, the test 2 >= 3 is false, so nothing runs and the
		// caller can finish. In parallel mode this always returns false.
		if (!parallel && children.size() - 1 >= nextIndex) {
			children.get(nextIndex++).runOnMainThread();
			return true ;
		}
		return false ;
	}

	private void setParent(TaskNode parent) {
		this.parent = parent;
	}

	public TaskNode addChild(final TaskNode child) {
		child.setParent(this);
		children.add(child);
		return this;
	}

	public TaskNode addSkipTags(SkipTag... tags) {
		skipTags.addAll(Arrays.asList(tags));
		return this;
	}

	/** Same as addSkipTags with one tag. */
	public TaskNode setSkipTag(SkipTag tag) {
		return addSkipTags(tag);
	}

	public abstract void doWork();

	public synchronized final void finish() {
		// The guard turns repeat calls into no-ops, so a parent is notified at most once per
		// child.
		if (TaskState.FINISHED != state) {
			state = TaskState.FINISHED;

			if (parent != null) {
				parent.onChildFinished(this);
			} else {
				if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
					Log.d(LogTag.LAUNCH, " -->> 通知下一个任务节点");
				}
				TaskManager.getInstance().notifyNext();
			}
		}
	}

	/** Same as finish(). */
	public final void complete() {
		finish();
	}

	@Override
	public Object call() throws Exception {
		runTask();
		return null;
	}

	protected boolean shouldSkip(SkipTag tag) {
		return skipTags.contains(tag);
	}

	public void start() {
		// start only launches children and never runs this node's own doWork. Parallel mode
		// submits each child still UNSTART. Sequential mode runs the first child, and the rest
		// follow from onChildFinished.
		if (children.size() >= 1) {
			if (parallel) {
				for (TaskNode taskNode : children) {
					if (TaskState.UNSTART == taskNode.getState()) {
						TaskManager.getInstance().submit(taskNode);
					}
				}
			} else {
				runNextChild();
			}
		}
	}

	/**
	 * 用于实际运行Task中的doWork
	 */
	protected void runTask() {
		if (Log.isLoggable(LogTag.TASK, Log.VERBOSE)) {
			Log.d(LogTag.TASK, "当前执行的任务名称:" + this.getClass().getSimpleName()
					+ "   当前线程名称：" + Thread.currentThread());
		}
		state = TaskState.RUNNABLE;
		doWork();
	}

	public List<TaskNode> getChildren() {
		return children;
	}

	public TaskNode getParent() {
		return parent;
	}

	public TaskNode getRoot() {
		return (parent == null) ? this : (parent.getRoot() == null) ? parent
				: parent.getRoot();
	}

	public TaskState getState() {
		return state;
	}

	public boolean isParallel() {
		return parallel;
	}

	protected synchronized void onChildFinished(TaskNode child) {
		// In parallel mode the node finishes once all children are FINISHED. In sequential mode it
		// starts the next child, or finishes when none is left.
		if (parallel ? allChildrenFinished() : !runNextChild()) {
			finish();
		}
	}

	private boolean allChildrenFinished() {
		for (TaskNode node : children) {
			if (TaskState.FINISHED != node.getState()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 当前任务是否并行执行
	 * 
	 * @param parallel
	 *            true：设置每个子任务并行执行
	 */
	public void setParallel(boolean parallel) {
		this.parallel = parallel;
	}

	/**
	 * 在主线程运行runTask方法
	 */
	public final void runOnMainThread() {
		if (GlobalUtil.isNotUIThread()) {
			GlobalUtil.getHandler().post(new Runnable() {
				@Override
				public void run() {
					runTask();
				}
			});
		} else {
			runTask();
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName();
	};

}
