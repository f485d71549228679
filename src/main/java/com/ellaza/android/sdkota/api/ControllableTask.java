/*
 * Exposes PrefsStore's start and stop unchanged but marks them final, so subclasses of this type
 * cannot override them.
 */
package com.ellaza.android.sdkota.api;

import android.content.Context;

public class ControllableTask extends PrefsStore {

	public ControllableTask(Context context, TaskListener listener) {
		super(context, listener);
	}

	@Override
	public final void start() {
		super.start();
	}

	@Override
	public final void stop() {
		super.stop();
	}

}
