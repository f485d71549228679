package com.ellaza.android.manager;

import android.app.Activity;

/**
 * MainActivity unregisters itself here when it is destroyed. Nothing in the program registers an
 * activity with this manager, so there is nothing to drop.
 */
public class ActivityLifecycleManager {

	private static final class InstanceHolder {
		private static final ActivityLifecycleManager INSTANCE = new ActivityLifecycleManager();
	}

	public static ActivityLifecycleManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private ActivityLifecycleManager() {
	}

	public void unregister(Activity activity) {
	}
}
