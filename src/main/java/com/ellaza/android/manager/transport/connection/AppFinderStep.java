/*
 * Base for a per-device worker that runs its own step chain and reports to its finder: check
 * passes a connection check to the finder's listener, and notifyDone counts this worker as arrived
 * without adding a connection.
 */
package com.ellaza.android.manager.transport.connection;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.step.StepCollector;

/**
 * 连接处理者, 也用于自建连接
 */
public abstract class AppFinderStep<T extends AppFinderStep> extends StepCollector<T> {
	/**
	 * Set only by start; stays null when the chain is started some other way.
	 */
	protected DeviceFoundListener listener;
	private AppFinder finder;
	private boolean started = false;
	
	public AppFinderStep(AppFinder finder) {
		this.finder = finder;
	}

	public void check(ConnectionCheck connectionCheck) {
		finder.checkConnection(connectionCheck);
	}

	/**
	 * Sets started without a listener or running any step, so a later start call does nothing.
	 */
	public void markStarted() {
		if (started) {
			return;
		}
		this.started = true;
	}

	public void start(DeviceFoundListener listener) {
		if (started) {
			return;
		}
		this.started = true;
		this.listener = listener;
		nextStep();
	}

	public void notifyDone() {
		if (Log.isLoggable(LogTag.LINK, Log.VERBOSE)) {
			Log.d(LogTag.LINK, " -->> " + ", this = " + this);
		}
		finder.onConnectionDone();
	}

}
