package com.ellaza.android.usersync;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.sync.poi.FavoriteSync;
import com.ellaza.android.sync.poi.FavoriteSyncTask;
import com.ellaza.android.sync.poi.HistoryTargetSync;
import com.ellaza.android.sync.poi.SearchSyncTask;
import com.ellaza.android.sync.poi.SyncListener;
import com.ellaza.android.sync.poi.SyncListenerHub;
import com.ellaza.android.sync.poi.SyncTask;
import com.ellaza.android.sync.poi.SyncTaskObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据同步管理类
 */
public class SyncManager {

	/**
	 * Runs one batch of four sync tasks. A start during a running batch becomes a single restart
	 * after it ends. The tasks end on the HTTP worker threads, so a start and each task's end take
	 * the manager's lock.
	 */
	private final SyncListenerHub observers = new SyncListenerHub();
	private static SyncManager instance;
	
	private long lastSyncTime = 0; //上一次同步的时间
	private List<SyncTask> tasks = new ArrayList<SyncTask>();
	
	/**
	 * Completions in the current batch; reset to 0 by finishBatch.
	 */
	private int completedCount = 0; //小任务完成的量
	/**
	 * Any number of start calls during a batch collapse into one rerun.
	 */
	private boolean pendingRestart;
	private boolean running = false; //当前同步状态，为终止是为true
	
	private SyncManager() {}

	public static synchronized SyncManager getInstance() {
		if (instance == null) {
			instance = new SyncManager();
		}
		return instance;
	}

	private void setRunning(boolean running) {
		if(Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)){
			Log.d(LogTag.USER_CENTER, "isRunning="+running);
		}
		this.running = running;
	}
	
	public long getLastSyncTime() {
		return lastSyncTime;
	}
	
	public boolean isRunning() {
		if(Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)){
			Log.d(LogTag.USER_CENTER, " -->> , isRunning = " + running);
		}
		return running;
	}
	
	private void addTask(SyncTask synchroTask) {
		if(Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)){
			Log.d(LogTag.USER_CENTER, "synchroTask="+synchroTask);
		}
		tasks.add(synchroTask);
		synchroTask.addObserver(new SyncTaskObserver() {
			
			@Override
			public void onChanged(SyncTask observable) {
				if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
					int outcomeCode = observable.getResult();
					Log.i(LogTag.USER_CENTER, observable.getClass().getSimpleName()+ ".complete()" + " outcomeCode=" + outcomeCode);
				}
				onTaskComplete();
			}
		});
	}
	
	private synchronized void onTaskComplete() {
		if(Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)){
			Log.d(LogTag.USER_CENTER, " -->> ");
		}
		completedCount += 1;
		// Fraction of the batch that is done. For example, 3 of 4 tasks gives 0.75.
		double d = (double)completedCount / tasks.size();
		notifyProgress(d);
		if (completedCount == tasks.size()) {
			finishBatch();
			// Checked after finishBatch has cleared running, so start passes its guard.
			if (pendingRestart) {
				pendingRestart = false;
				start();
			}
		}
	}
	
	/**
	 * 收集所有小任务的状态，确定任务整体的状态，通知所有observers变化，最后清空资源
	 */
	private void finishBatch() {
		if(Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)){
			Log.d(LogTag.USER_CENTER, " -->> ");
		}
		int status = SyncListener.aggregateStatus(tasks);
		// Only an overall status of 0 records the user sync time.
		if (status == 0) {
			UserPreferences.setSynchroUserTime(System.currentTimeMillis());
		}
		// The list is swapped out and running is cleared before observers are told. An observer
		// calling start then starts a fresh batch instead of being deferred.
		List<SyncTask> tasksBack = tasks;
		tasks = new ArrayList<SyncTask>();
		completedCount = 0;
		setRunning(false);
		observers.notifyTasksChanged(tasksBack);
		GlobalUtil.getHandler().post(new Runnable() {

            @Override
            public void run() {
            }
		});
		
	}
	
	private void notifyProgress(double d) {
		if(Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)){
			Log.d(LogTag.USER_CENTER, "d="+d);
		}
		observers.notifyProgress(d);
	}

	public void setLastSyncTime(long lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}
	
	public synchronized void start() {
		if (isRunning()) {
			pendingRestart = true;
			if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
				Log.i(LogTag.USER_CENTER, SyncManager.class.getSimpleName() + ".start() return");
			}
			return;
		}
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, SyncManager.class.getSimpleName() + ".start() pass");
		}
		pendingRestart = false;
		setRunning(true);
		// lastSyncTime marks the start of a batch, whatever its outcome.
		setLastSyncTime(System.currentTimeMillis());
		addTask(new FavoriteSync());
		addTask(new FavoriteSyncTask());
		addTask(new HistoryTargetSync());
		addTask(new SearchSyncTask());
		notifyProgress(0);
		// All four tasks are added before any starts, so an early completion already divides by 4.
		for (SyncTask task : tasks) {
			task.start();
		}
	}
	
	public void addObserver(SyncListener listener) {
		observers.registerObserver(listener);
	}

	public void removeObserver(SyncListener listener) {
		observers.unregisterObserver(listener);
	}
}
