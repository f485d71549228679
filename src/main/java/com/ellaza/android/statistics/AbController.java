package com.ellaza.android.statistics;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The states of an UploadTask and the executor that runs the tasks, one at a time.
 */
public final class AbController {

	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	public static final Executor executor = Executors.newSingleThreadExecutor();
}
