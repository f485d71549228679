package com.ellaza.android.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Locates the device through the system's location providers, chosen by the option's priority
 * bits, and hands each position to its listeners.
 */
public class LocationClient {

	private static final long MIN_TIME_MS = 1000;

	private final LocationManager locationManager;

	private final CopyOnWriteArrayList<LocationListener> listeners = new CopyOnWriteArrayList<LocationListener>();

	private LocationClientOption option = new LocationClientOption();

	private boolean started;

	private final LocationListener dispatcher = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			for (LocationListener l : listeners) {
				l.onLocationChanged(location);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			for (LocationListener l : listeners) {
				l.onStatusChanged(provider, status, extras);
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
			for (LocationListener l : listeners) {
				l.onProviderEnabled(provider);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			for (LocationListener l : listeners) {
				l.onProviderDisabled(provider);
			}
		}
	};

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void addListener(LocationListener listener) {
		listeners.add(listener);
	}

	public void removeAllListener() {
		listeners.clear();
	}

	public void removeListener(LocationListener listener) {
		listeners.remove(listener);
	}

	public LocationClientOption getOption() {
		return option;
	}

	/** Takes effect at the next start or restart. */
	public void setOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	@SuppressLint("MissingPermission")
	public void start() {
		if (locationManager == null) {
			return;
		}
		int priority = option.getPriority();
		request(priority, LocationClientOption.GPS, LocationManager.GPS_PROVIDER);
		request(priority, LocationClientOption.NETWORK, LocationManager.NETWORK_PROVIDER);
		request(priority, LocationClientOption.PASSIVE, LocationManager.PASSIVE_PROVIDER);
		started = true;
	}

	public void reStart() {
		stop();
		start();
	}

	public void stop() {
		if (locationManager != null) {
			locationManager.removeUpdates(dispatcher);
		}
		started = false;
	}

	@SuppressLint("MissingPermission")
	private void request(int priority, int bit, String provider) {
		if ((priority & bit) == 0 || !locationManager.getAllProviders().contains(provider)) {
			return;
		}
		try {
			locationManager.requestLocationUpdates(provider, MIN_TIME_MS, 0, dispatcher, Looper.getMainLooper());
		} catch (SecurityException e) {
			// Without the location permission this source stays silent.
		}
	}
}
