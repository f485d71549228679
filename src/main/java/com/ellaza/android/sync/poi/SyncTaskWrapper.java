/*
 * Holds one SyncTask for subclasses whose execute decides how to run it.
 */
package com.ellaza.android.sync.poi;

public abstract class SyncTaskWrapper {

	protected SyncTask task = null;

	public SyncTaskWrapper(SyncTask task) {
		this.task = task;
	}

	public abstract void execute();

}
