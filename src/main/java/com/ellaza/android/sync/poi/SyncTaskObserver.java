/*
 * Callback that SyncTaskObservable invokes with the task passed to notifyChanged.
 */
package com.ellaza.android.sync.poi;

public interface SyncTaskObserver {

	public abstract void onChanged(SyncTask task);

}
