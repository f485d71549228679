/*
 * Base listener with empty callbacks, plus a helper that folds many task results into one.
 */
package com.ellaza.android.sync.poi;

import java.util.List;

public abstract class SyncListener {

	/**
	 * Priority runs failed, then success, then cancelled, then none, whatever the order:
	 * [CANCELLED, SUCCESS] gives SUCCESS, [SUCCESS, FAILED] gives FAILED, and an empty list gives
	 * NONE.
	 */
	public static int aggregateStatus(List<SyncTask> tasks) {
		int result = SyncTask.RESULT_NONE;
		for (SyncTask task : tasks) {
			if (task.getResult() == SyncTask.RESULT_FAILED) {
				result = SyncTask.RESULT_FAILED;
			} else if (task.getResult() == SyncTask.RESULT_SUCCESS
					&& result != SyncTask.RESULT_FAILED) {
				result = SyncTask.RESULT_SUCCESS;
			} else if (task.getResult() == SyncTask.RESULT_CANCELLED
					&& result != SyncTask.RESULT_SUCCESS
					&& result != SyncTask.RESULT_FAILED) {
				result = SyncTask.RESULT_CANCELLED;
			}
		}
		return result;
	}
	
	public void onTasksChanged(List<SyncTask> tasks) {

	}

	public void onProgress(double progress) {

	}
	
}
