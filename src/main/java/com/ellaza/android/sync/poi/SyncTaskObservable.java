/*
 * Delivers a task change to each registered SyncTaskObserver synchronously, holding the observer
 * list's lock for the whole loop.
 */
package com.ellaza.android.sync.poi;

import android.database.Observable;

public class SyncTaskObservable extends Observable<SyncTaskObserver> {

	public SyncTaskObservable() {
		super();
	}

	public void dispatchChanged(SyncTask task) {
		synchronized (mObservers) {
			for (SyncTaskObserver observer : mObservers) {
				observer.onChanged(task);
			}
		}
	}
}
