/*
 * Sends task-list and progress updates to every registered SyncListener in registration order, on
 * the caller's thread, while holding the observer list's lock.
 */
package com.ellaza.android.sync.poi;

import android.database.Observable;

import java.util.List;

public class SyncListenerHub extends Observable<SyncListener> {

	public void notifyTasksChanged(List<SyncTask> tasks) {
		synchronized (mObservers) {
			for (SyncListener o : mObservers) {
				o.onTasksChanged(tasks);
			}
		}
	}

	public void notifyProgress(double progress) {
		synchronized (mObservers) {
			for (SyncListener o : mObservers) {
				o.onProgress(progress);
			}
		}
	}
}
