/*
 * Base of the sync tasks: start hands control to the subclass's execute, which moves through the
 * stage counter and reports back through setResult and notifyChanged to observers added with
 * addObserver.
 */
package com.ellaza.android.sync.poi;

public abstract class SyncTask {

	public static final int RESULT_FAILED = -2;
	public static final int RESULT_CANCELLED = -1;
	public static final int RESULT_NONE = 0;
	public static final int RESULT_SUCCESS = 1;

	private final SyncTaskObservable observable = new SyncTaskObservable();

	protected int stage = 0; // 0 init; 1 fetching; 2 uploading; 3 submitting;
								// 4 finishing

	private int result = -1;

	public void notifyChanged(SyncTask task) {
		observable.dispatchChanged(task);
	}

	/**
	 * The result starts at -1, the same value as RESULT_CANCELLED, until a subclass sets another.
	 */
	public int getResult() {
		return result;
	}

	public void addObserver(SyncTaskObserver o) {
		observable.registerObserver(o);
	}

	protected void setResult(int result) {
		this.result = result;
	}

	public void start() {
		execute();
	}

	public void removeObserver(SyncTaskObserver o) {
		observable.unregisterObserver(o);
	}

	protected abstract void execute();
}
