/*
 * Runs one search at a time for reachable apps. request sets a listener, resets state and starts
 * the step chain; a request made while a search is busy is parked as the single pending runnable,
 * replacing any earlier one. Each per-device worker reports through addConnection on success or
 * onConnectionDone on failure, and each report adds one arrival. When arrivals reach
 * expectedCount, the listener gets one EXIST event with the collected connections, or a NONE
 * event. Finishing then runs the pending request, or marks the finder idle when nothing is queued.
 */
package com.ellaza.android.manager.transport.connection;

import androidx.annotation.NonNull;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.step.StepCollector;

import java.util.ArrayList;

/**
 * App查找者.
 * <p>
 * 寻找可用的App。
 *
 * @param <T>  {@link StepCollector} 的类型
 * @param <SE> 自定义的事件的类型
 */
public abstract class AppFinder<T, SE extends Enum<?>> extends StepCollector<T> {
	/**
	 * Guards idle, pending and the connections list; arrived is guarded by the object's own
	 * monitor instead.
	 */
	private final Object lock = new Object();
	protected Listener.GenericListener<AppFinderEvent<SE>> listener;
	/**
	 * Reports counted in the current search, successful or not; e.g. with two devices the second
	 * report triggers the result.
	 */
	private int arrived = 0;
	/**
	 * @see #request(Listener.GenericListener)
	 */
	private Runnable pending;
	/**
	 * False from the start of a search until runPending finds nothing queued; while false, new
	 * requests only replace pending.
	 */
	private boolean idle = true;
	private ArrayList<AppFinderStep> connections;

	/**
	 * 获取预期的连接的数量
	 */
	protected abstract int expectedCount();

	/**
	 * Sends the single final event of a search, then always hands over to runPending.
	 */
	private void notifyResult() {
		// Read once, so a concurrent clearListener cannot null it between the check and the call.
		final Listener.GenericListener<AppFinderEvent<SE>> listener = this.listener;
		if (connections != null && connections.size() > 0) {
			if (listener != null) {
				AppFinderEvent<SE> event = new AppFinderEvent<SE>();
				event.setEvent(AppFinderEventType.EXIST);
				event.setConnections(connections);
				listener.onEvent(event);
			}
		} else {
			if (listener != null) {
				BaseEventInfo<AppFinderEventType> event = new AppFinderEvent<SE>();
				event.setEvent(AppFinderEventType.NONE);
				((Listener.GenericListener) listener).onEvent(event);
			}
		}
		// Runs even when there is no listener, so a queued request still starts after the result.
		runPending();
	}

	protected void runPending() {
		final Runnable runAgain;
		synchronized (lock) {
			if (pending == null) {
				if (Log.isLoggable(LogTag.LINK, Log.VERBOSE)) {
					Log.ds(LogTag.LINK, " -->> ");
				}
				// Only here does the finder become idle again, so every way a search can end must
				// reach runPending.
				idle = true;
				return;
			}
			runAgain = pending;
			pending = null;
		}
		if (Log.isLoggable(LogTag.LINK, Log.VERBOSE)) {
			Log.ds(LogTag.LINK, " -->> ");
		}

		// Runs outside the lock because the runnable resets state and starts the next search.
		runAgain.run();
	}


	private void tryNotify() {
		if (allArrived()) {
			notifyResult();
		}
	}

	/**
	 * 记录到达数量，并判断是否全部到达.
	 *
	 * @return 全部到达返回 {@code true}，否则返回{@code false}
	 */
	private synchronized boolean allArrived() {
		// Every call adds one, e.g. expectedCount 3 makes the third call return true and later
		// calls stay true until reset.
		arrived++;
		return arrived >= expectedCount();
	}


	/**
	 * 清理监听器
	 */
	public void clearListener() {
		if (Log.isLoggable(LogTag.LINK, Log.VERBOSE)) {
			Log.ds(LogTag.LINK, " -->> , listener = " + listener + ", runAgain = " + pending);
		}
		listener = null;
		// Also drops a queued request, but idle is left alone, so the running search still has to
		// end through runPending.
		synchronized (lock) {
			pending = null;
		}
	}

	/**
	 * 检查自建连接是否需要继续 .
	 *
	 * @param connectionCheck 自建连接，不能为null.
	 */
	public void checkConnection(ConnectionCheck connectionCheck) {
		Listener.GenericListener<AppFinderEvent<SE>> listener = this.listener;
		// With no listener nobody can judge the connection, so the check is answered with false at
		// once.
		if (listener == null) {
			connectionCheck.onChecked(false);
			return;
		}
		AppFinderEvent<SE> event = new AppFinderEvent<SE>();
		event.setEvent(AppFinderEventType.CHECK);
		event.setConnectionCheck(connectionCheck);
		listener.onEvent(event);
	}

	/**
	 * 通知异步任务完成.
	 *
	 * @param connection 已连接的执行者
	 */
	public void addConnection(AppFinderStep connection) {
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.VERBOSE)) {
			Log.d(LogTag.TRANSPORT_CLIENT, " -->> connected");
			LogUtil.printConsole(" -->> connected");
		}
		synchronized (lock) {
			if (connections == null) {
				connections = new ArrayList<AppFinderStep>();
			}
			connections.add(connection);
		}

		Listener.GenericListener<AppFinderEvent<SE>> listener = this.listener;
		if (listener != null) {
			AppFinderEvent<SE> event = new AppFinderEvent<SE>();
			event.setEvent(AppFinderEventType.CONNECTED);
			event.setConnection(connection);
			listener.onEvent(event);
		}
		// CONNECTED goes out before tryNotify, so listeners see each connection before the final
		// EXIST.
		tryNotify();
	}

	/**
	 * 请求查找PC Server App.
	 * <p>
	 * 请求查找PC Server App.通过监听器 {@link AppFinderEvent#getConnections()}返回结果
	 *
	 * @return 是否请求成功。如果在执行过程中，只会请求最后一个。
	 */
	public boolean request(final @NonNull Listener.GenericListener<AppFinderEvent<SE>> callback) {
		if (Log.isLoggable(LogTag.LINK, Log.VERBOSE)) {
			Log.ds(LogTag.LINK, " -->> ");
		}
		Runnable runAfter = new Runnable() {
			@Override
			public void run() {
				// reset clears listener, so the callback can only be set after it.
				reset();
				listener = callback;
				nextStep();
			}
		};
		synchronized (lock) {
			// Busy: the latest request overwrites any queued one and the caller gets false; it
			// runs when the current search ends.
			if (!idle) {
				if (Log.isLoggable(LogTag.LINK, Log.VERBOSE)) {
					Log.d(LogTag.LINK, " -->> ");
				}
				pending = runAfter;
				return false;
			}
			idle = false;
		}
		if (Log.isLoggable(LogTag.LINK, Log.VERBOSE)) {
			Log.d(LogTag.LINK, " -->> ");
		}
		// Starts the search synchronously on the caller's thread.
		runAfter.run();
		return true;
	}

	/**
	 * 是否没有任何监听器.
	 */
	public boolean hasNoListener() {
		boolean none = listener == null;
		if (Log.isLoggable(LogTag.LINK, Log.VERBOSE)) {
			Log.d(LogTag.LINK, " -->> " + none);
		}
		return none;
	}

	/**
	 * 通知异步任务完成.
	 */
	public void onConnectionDone() {
		tryNotify();
	}

	@Override
	public void reset() {
		super.reset();
		if (connections != null) {
			// Cleared in place, and EXIST events carry this same list, so a listener holding it
			// sees it emptied by the next request.
			connections.clear();
		}
		arrived = 0;
		listener = null;
	}
}
