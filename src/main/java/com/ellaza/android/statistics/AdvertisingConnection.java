package com.ellaza.android.statistics;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Connection to the advertising-id service; hands the service's binder to the waiting caller.
 */
final class AdvertisingConnection implements ServiceConnection {
	/** Set once the binder was taken; a connection serves one retrieval. */
	boolean retrieved;
	final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);

	AdvertisingConnection(byte unused) {
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		binders.offer(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
